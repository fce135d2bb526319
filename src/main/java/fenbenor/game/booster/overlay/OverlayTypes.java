/*
 * Picks the window type for overlays, using TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE
 * on older versions.
 */
package fenbenor.game.booster.overlay;

import android.os.Build;
import android.view.WindowManager;

public final class OverlayTypes {
    public static int getWindowType(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
