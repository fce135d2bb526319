/*
 * Builds the list of installed apps a user can pick from. Each scan asks the PackageManager for
 * every installed application and drops the ones the booster database ignores, as well as system
 * apps. Each remaining app is wrapped with its label, its icon and a game flag from the game
 * database. The list is then sorted by label, ignoring case. The static label and icon helpers do
 * the same lookups with a context passed in by the caller, so they work without an instance.
 */
package fenbenor.game.booster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import fenbenor.game.booster.R;
import fenbenor.game.booster.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListLoader {
    private Context context;
    /**
     * This list is reused across scans. getApps clears and refills it, so every caller holds the
     * same list object.
     */
    private ArrayList<AppItem> apps;

    public AppListLoader(Context mContext){
        context = mContext;
        apps = new ArrayList<>();
    }

    private void loadApps() {
        // The game database is opened once per scan and checked for each package that passes the
        // filters.
        GameAppDatabase gameAppDatabase = new GameAppDatabase(context);

        List<ApplicationInfo> installedApplications = context.getPackageManager()
                .getInstalledApplications(0);

        for(ApplicationInfo appInfo : installedApplications)
            if(!(GbUtils.isRestrictedApp(appInfo.packageName, context) ||
                    GbUtils.isSystemApp(appInfo.packageName, context))) {

                AppItem appItem = new AppItem();

                appItem.setLabel(getAppLabel(appInfo.packageName));
                appItem.setPackageName(appInfo.packageName);
                appItem.setIcon(loadAppIcon(appInfo.packageName));

                // Only true is ever set here; packages missing from the game table keep whatever
                // default AppItem has.
                if(gameAppDatabase.isGamePackage(appInfo.packageName))
                    appItem.setGame(true);

                apps.add(appItem);

            }

        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem appItem1, AppItem appItem2) {
                // The order ignores case, so "apple" sorts before "Banana".
                return appItem1.getLabel().compareToIgnoreCase(appItem2.getLabel());
            }
        });
    }

    public static Drawable getAppIcon(String packageName, Context context){
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gets the launcher foreground drawable instead of an exception.
            return ContextCompat.getDrawable(context, R.drawable.ic_launcher_foreground);
        }
    }

    private Drawable loadAppIcon(String packageName){
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ContextCompat.getDrawable(context, R.drawable.ic_launcher_foreground);
        }
    }

    public static String getAppLabel(String packageName, Context ctx){
        PackageManager pm = ctx.getPackageManager();
        // The label stays "Unknown" when the package is not found.
        String packageLabel = "Unknown";
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (info != null) {
                packageLabel = pm.getApplicationLabel(info).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageLabel;
    }

    public String getAppLabel(String packageName){
        PackageManager pm = context.getPackageManager();
        String packageLabel = "Unknown";
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (info != null) {
                packageLabel = pm.getApplicationLabel(info).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageLabel;
    }

    public ArrayList<AppItem> getApps() {
        // Each call scans again into the same list, so a list returned before is refreshed.
        apps.clear();
        loadApps();
        return apps;
    }
}
