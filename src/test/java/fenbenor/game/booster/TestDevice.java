/*
 * Static helpers that shape Robolectric's fake device for the tests. They install launchable
 * packages in the shadow package manager, set the usage-stats app op, record app usage in the
 * shadow UsageStatsManager, and read the views added to the window manager. All state lives in
 * Robolectric's shadows for the current application, except lastUse, which orders the uses made
 * through use(String).
 */
package fenbenor.game.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** What the tests' device holds: installed apps, usage access and the used apps. */
final class TestDevice {

    private TestDevice() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs AsyncTask's background work inline, so that idling the main looper finishes a task. */
    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Installs a package with a launcher activity. */
    static void install(String packageName, CharSequence label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The package manager returns nonLocalizedLabel as the app's label, so labels show without
        // any string resources.
        info.applicationInfo.nonLocalizedLabel = label;
        if (system)
            info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.installPackage(info);
        // A plain gray icon gives every package a drawable for the lists that show icons.
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GRAY));
        // The launcher activity name is made up from the package. Its MAIN/LAUNCHER filter lets
        // launcher queries find the package and gives getLaunchIntentForPackage a target.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
    }

    static void allowUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // The mode is set for the test app's own uid and package, and the given mode constant is
        // passed through unchanged.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), mode);
    }

    /** The views added to the window manager, such as the FPS meter's. */
    static List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /**
     * The time stamped by the latest use(String), kept so that each call can stamp a strictly
     * later time.
     */
    private static long lastUse;

    /** Records packageName as used now, later than every earlier use. */
    static void use(String packageName) {
        // For example, with two calls in the same millisecond t and lastUse below t, the first
        // stamps t and the second max(t, t+1) = t+1.
        lastUse = Math.max(System.currentTimeMillis(), lastUse + 1);
        use(packageName, lastUse);
    }

    /** Records packageName as used last at time, in milliseconds since the epoch. */
    static void use(String packageName, long time) {
        UsageStatsManager usageStats = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Each use is one daily-interval record that ends at time and starts 1000 ms earlier, with
        // time as its last use.
        shadowOf(usageStats).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(time - 1000).setLastTimeStamp(time).setLastTimeUsed(time).build());
    }
}
