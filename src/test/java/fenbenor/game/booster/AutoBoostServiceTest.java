/*
 * Drives AutoBoostService under Robolectric's paused main looper, with a boosted app in front and
 * usage access granted. Idling the looper runs the first poll, and idling for a set time runs the
 * meter and poll loops in simulated time. The tests cover the boost and its meter, a run without
 * the overlay permission, and the restart after destroy.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GbUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoBoostServiceTest {

    @Before
    public void setUp() {
        TestDevice.install("com.example.beta", "Beta", false);
        TestDevice.install("com.example.alpha", "Alpha", false);
        AppInfo beta = new AppInfo();
        beta.setPkgName("com.example.beta");
        beta.setInBoost(1);
        new BoosterDatabase(TestDevice.app()).insertApp(beta);
        // Grants usage access and puts beta in front, so the service's first poll finds a boosted
        // app.
        TestDevice.allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        TestDevice.use("com.example.beta");
    }

    @Test
    public void aBoostedGameInFrontIsBoostedAndMetered() {
        ShadowSettings.setCanDrawOverlays(true);
        // One frame every 20 ms works out to 50 frames a second on the meter.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));

        Robolectric.buildService(AutoBoostService.class).create();
        // Runs the poll that onCreate posted.
        shadowOf(Looper.getMainLooper()).idle();

        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(TestDevice.app().getString(R.string.boosted), toastText.getText().toString());
        assertEquals("com.example.beta", GbUtils.getLastBoostedApp(TestDevice.app()));
        assertEquals(1, TestDevice.windows().size());

        // One full meter period, after which the half-second sample is shown as "50".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50", ((TextView) TestDevice.windows().get(0)).getText().toString());

        TestDevice.use("com.example.alpha");
        // A full three-second poll interval with another app in front, so the next check removes
        // the meter and clears the last boosted app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(0, TestDevice.windows().size());
        assertEquals("", GbUtils.getLastBoostedApp(TestDevice.app()));
    }

    @Test
    public void withoutTheOverlayPermissionNoMeterIsShown() {
        ShadowSettings.setCanDrawOverlays(false);

        Robolectric.buildService(AutoBoostService.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.example.beta", GbUtils.getLastBoostedApp(TestDevice.app()));
        // The boost is still recorded; only the overlay window is skipped.
        assertEquals(0, TestDevice.windows().size());
    }

    @Test
    public void aDestroyedServiceIsStartedAgain() {
        ServiceController<AutoBoostService> service = Robolectric.buildService(AutoBoostService.class).create();

        service.destroy();
        // Destroying sends the restarter broadcast, and idling lets it be delivered and start the
        // service.
        shadowOf(Looper.getMainLooper()).idle();

        Intent restart = shadowOf(TestDevice.app()).getNextStartedService();
        assertEquals(AutoBoostService.class.getName(), restart.getComponent().getClassName());
    }
}
