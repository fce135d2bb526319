/*
 * Runs as a foreground service that polls on the main thread every three seconds. When the GbUtils
 * checks pass for an app in front that differs from the last boosted one, it records that app,
 * stamps the boost time, shows a toast and, given the overlay permission, opens an FPS meter. The
 * meter runs two loops that share the frames list: Choreographer frame callbacks fill it for half
 * a second, and a one-second handler task passes it to FpsMeterView and starts the next sample.
 * hideMeter stops both loops before it drops the view, and onDestroy stops the poll and asks the
 * restarter to start the service again.
 */
package fenbenor.game.booster;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.Choreographer;

import androidx.core.app.NotificationCompat;

import fenbenor.game.booster.broadcasts.SensorRestarterBroadcastReceiver;
import fenbenor.game.booster.meter.MeterSettings;
import fenbenor.game.booster.overlay.FpsMeterView;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the foreground app. When auto boost is on and a boosted game comes to the front, the
 * game is boosted and the FPS meter shows over it until the game leaves the front.
 */
public class AutoBoostService extends Service {

    /**
     * startForeground needs a non-zero id; this service always posts its notification under 1.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final long CHECK_INTERVAL_MS = 3000;
    private static final long METER_INTERVAL_MS = 1000;
    /**
     * At 60 frames a second, a half-second sample holds about 31 frame times.
     */
    private static final long FRAME_SAMPLE_NS = 500_000_000L;

    /**
     * The two runnables and the frame callback all run on the main thread, so frames is never
     * touched by two threads at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MeterSettings meterSettings = new MeterSettings();
    private final List<Long> frames = new ArrayList<>();
    /**
     * Null while no meter is shown, which hideMeter uses to skip a second hide.
     */
    private FpsMeterView fpsMeterView;

    /**
     * Reposts itself after each check, so polling goes on until onDestroy removes it.
     */
    private final Runnable checkForegroundApp = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Runs once a second while a meter is shown; by then the half-second sample has normally
     * ended.
     */
    private final Runnable updateMeter = new Runnable() {
        @Override
        public void run() {
            fpsMeterView.updateFps(meterSettings, frames);
            // Clearing after the update makes each period start empty, so frames.get(0) in the
            // callback is the first frame of the new sample.
            frames.clear();
            // The callback stops reposting itself after half a second, so each period has to start
            // it again.
            Choreographer.getInstance().postFrameCallback(frameCallback);
            handler.postDelayed(this, METER_INTERVAL_MS);
        }
    };

    // Each meter period takes the frame times of its first half second.
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            frames.add(frameTimeNanos);
            // Reposting stops once a frame lands at least 0.5 s after the first, and that frame is
            // still added, so a sample spans just over half a second.
            if (frameTimeNanos - frames.get(0) < FRAME_SAMPLE_NS)
                Choreographer.getInstance().postFrameCallback(this);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel is the one that the application registers.
        Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.auto_boost_on))
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        // Posted rather than called directly, so the first check runs after onCreate returns.
        handler.post(checkForegroundApp);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and never bound.
        return null;
    }

    private void checkForegroundApp() {
        // The empty string means no game is boosted; the else branch tests for it and resets to
        // it.
        String lastBoostedApp = GbUtils.getLastBoostedApp(this);
        if (GbUtils.isAutoBoost(this) && GbUtils.isCurrentAppRestricted(this)) {
            String foregroundApp = GbUtils.getForegroundApp(this);
            // Boosts once per app: later polls with the same app in front change nothing, and
            // moving straight from one game to another hides the old meter first.
            if (!foregroundApp.equals(lastBoostedApp)) {
                hideMeter();
                GbUtils.setLastBoostedApp(foregroundApp, this);
                GbUtils.setAutoBoostTime(this);
                GbUtils.showToast(this, getString(R.string.boosted));
                // Without the overlay permission the boost is still recorded; only the meter is
                // skipped.
                if (Settings.canDrawOverlays(this))
                    showMeter();
            }
        } else if (!lastBoostedApp.isEmpty()) {
            // The boosted game has left the front.
            hideMeter();
            // Clearing lets the same game be boosted again the next time it comes to the front.
            GbUtils.setLastBoostedApp("", this);
        }
    }

    private void showMeter() {
        fpsMeterView = new FpsMeterView(getApplication(), meterSettings);
        // Drops frame times left over from an earlier meter, so the first period starts empty.
        frames.clear();
        Choreographer.getInstance().postFrameCallback(frameCallback);
        handler.postDelayed(updateMeter, METER_INTERVAL_MS);
    }

    private void hideMeter() {
        if (fpsMeterView == null)
            return;
        // Both loops must stop before fpsMeterView is set to null, or updateMeter would call
        // updateFps on null.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        handler.removeCallbacks(updateMeter);
        fpsMeterView.hide();
        fpsMeterView = null;
    }

    @Override
    public void onDestroy() {
        hideMeter();
        // If the poll were not removed, the handler would keep calling checkForegroundApp on a
        // destroyed service.
        handler.removeCallbacks(checkForegroundApp);
        stopForeground(true);
        // The restarter starts this service again.
        sendBroadcast(new Intent(this, SensorRestarterBroadcastReceiver.class));
        super.onDestroy();
    }
}
