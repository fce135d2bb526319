/*
 * Exercises FpsMeterView as an overlay window under Robolectric, reading the window list from
 * TestDevice. One test feeds made-up frame times and checks the number shown and the ring
 * background for each level. Another sends raw touch events to check dragging and a double tap
 * that fades the meter. The last checks placement from MeterSettings and that hide removes the
 * window only after a fade.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import fenbenor.game.booster.meter.MeterSettings;
import fenbenor.game.booster.overlay.FpsMeterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FpsMeterViewTest {

    private static TextView meter() {
        return (TextView) TestDevice.windows().get(0);
    }

    /**
     * Gives perSecond + 1 times spread evenly over exactly one second from 5 s, so calculateFps
     * returns perSecond: for 60, that is 61 times and 60 intervals.
     */
    private static List<Long> frames(int perSecond) {
        List<Long> frames = new ArrayList<>();
        for (int i = 0; i <= perSecond; i++)
            frames.add(5_000_000_000L + i * 1_000_000_000L / perSecond);
        return frames;
    }

    private static boolean shows(TextView meter, int drawable) {
        // Compares constant states, since getDrawable returns a new Drawable on each call while
        // the constant state is shared.
        return meter.getBackground().getConstantState() == TestDevice.app().getDrawable(drawable).getConstantState();
    }

    @Test
    public void theFpsLevelPicksTheBackground() {
        MeterSettings settings = new MeterSettings();
        FpsMeterView view = new FpsMeterView(TestDevice.app(), settings);
        TextView meter = meter();

        // 60 is at least GOOD_FPS, 40 falls between the two limits, and 20 is below MEDIUM_FPS.
        view.updateFps(settings, frames(60));
        assertEquals("60", meter.getText().toString());
        assertEquals(true, shows(meter, R.drawable.fpsmeterring_good));

        view.updateFps(settings, frames(40));
        assertEquals("40", meter.getText().toString());
        assertEquals(true, shows(meter, R.drawable.fpsmeterring_medium));

        view.updateFps(settings, frames(20));
        assertEquals("20", meter.getText().toString());
        assertEquals(true, shows(meter, R.drawable.fpsmeterring_bad));
    }

    private static void touch(View view, int action, float rawX, long downTime) {
        // Only rawX varies; y stays at 100, and the shared down time makes the events one gesture.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, rawX, 100, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDragMovesTheWindowAndADoubleTapFadesIt() {
        new FpsMeterView(TestDevice.app(), new MeterSettings());
        TextView meter = meter();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) meter.getLayoutParams();
        int startX = params.x;

        long down = SystemClock.uptimeMillis();
        touch(meter, MotionEvent.ACTION_DOWN, 300, down);
        touch(meter, MotionEvent.ACTION_MOVE, 340, down);
        touch(meter, MotionEvent.ACTION_UP, 340, down);
        // The 40-pixel move from 300 to 340 shifts the window's x by 40.
        assertEquals(startX + 40, ((WindowManager.LayoutParams) meter.getLayoutParams()).x);

        // A one-second pause keeps the drag apart from the two taps that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        down = SystemClock.uptimeMillis();
        touch(meter, MotionEvent.ACTION_DOWN, 340, down);
        touch(meter, MotionEvent.ACTION_UP, 340, down);
        // Two taps 50 ms apart form the double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        down = SystemClock.uptimeMillis();
        touch(meter, MotionEvent.ACTION_DOWN, 340, down);
        touch(meter, MotionEvent.ACTION_UP, 340, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Faded means hidden, not removed: the window stays attached.
        assertEquals(View.GONE, meter.getVisibility());
        assertEquals(1, TestDevice.windows().size());
    }

    private static WindowManager.LayoutParams placed(boolean freePosition, boolean dockEdge) {
        MeterSettings settings = new MeterSettings();
        settings.freePosition = freePosition;
        settings.dockEdge = dockEdge;
        // Non-zero offsets and a non-default edge gravity make each placement rule visible.
        settings.posX = 30;
        settings.posY = 40;
        settings.edgeGravity = Gravity.BOTTOM | Gravity.END;
        new FpsMeterView(TestDevice.app(), settings);
        List<View> windows = TestDevice.windows();
        return (WindowManager.LayoutParams) windows.get(windows.size() - 1).getLayoutParams();
    }

    @Test
    public void theMeterIsPlacedAsSetAndRemovedAfterItsFade() {
        // Free position wins even when docking is on, and with neither set the offsets still apply
        // with defaultGravity.
        for (WindowManager.LayoutParams params : List.of(placed(true, true), placed(false, false))) {
            assertEquals(30, params.x);
            assertEquals(40, params.y);
            assertEquals(MeterSettings.defaultGravity, params.gravity);
        }
        // Docked only when not free: the offsets are dropped and edgeGravity is used.
        WindowManager.LayoutParams docked = placed(false, true);
        assertEquals(0, docked.x);
        assertEquals(0, docked.y);
        assertEquals(Gravity.BOTTOM | Gravity.END, docked.gravity);

        FpsMeterView view = new FpsMeterView(TestDevice.app(), new MeterSettings());
        view.hide();
        // The three placed meters plus this one, since windows stay in the list across calls
        // within the test.
        assertEquals(4, TestDevice.windows().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // hide removes the window only after its fade, within one second.
        assertEquals(3, TestDevice.windows().size());
    }
}
