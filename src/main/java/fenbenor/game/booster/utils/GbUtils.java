/*
 * Collects static helpers used across the booster. It checks usage access and finds the foreground
 * app through UsageStatsManager. It keeps flags and a timestamp in the default SharedPreferences
 * under fixed keys. It looks up packages through PackageManager and shows custom toasts and the
 * overlay-permission dialog. It also returns strings from a native library, decrypted with a key
 * that library supplies. Each setter pairs with the getter that uses the same key and default.
 * setAutoBoostTime must run before getAutoBoostElapsedSeconds for the count to mean time since a
 * boost. With nothing stored, the default 00:00:00 makes it the seconds since midnight.
 */
package fenbenor.game.booster.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fenbenor.game.booster.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class GbUtils {

    static {
        // This runs when the class is first used, so every helper here, even the preference ones,
        // depends on that library loading.
        System.loadLibrary("keys");
    }

    public static boolean hasUsageAccess(Context context){
        // Before Lollipop there is no usage-stats permission to check, so access is reported as
        // granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return true;

        AppOpsManager aom = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);

        if(aom == null)
            return false;

        // checkOpNoThrow reports the mode without throwing. Any mode other than MODE_ALLOWED,
        // including the default mode, counts as no access.
        if(aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED)
            return false;

        long time = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Besides the app-op, the last 10 seconds (10,000 ms) of daily stats must return at least
        // one entry for access to count.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

        return stats != null && !stats.isEmpty();
    }

    public static void openUsageAccessSettings(Context context) {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);

        context.startActivity(intent);
    }

    /**
     * These four strings come from the native library. The value from getNativeKey1 is the key for
     * decrypting the other three below.
     */
    public native static String getNativeKey1();
    public native static String getB();
    public native static String getI();
    public native static String getV();

    public static String decryptKeyB() {
        String result = null;
        try {
            // If decryption throws anything, the result stays null, so callers must handle null.
            result = crypto.core.text.TextCipher.decrypt(getNativeKey1(), getB());
        }catch (Exception e){}

        return result;
    }

    public static String decryptKeyI() {
        String result = null;
        try {
            result = crypto.core.text.TextCipher.decrypt(getNativeKey1(), getI());
        }catch (Exception e){}

        return result;
    }

    public static String decryptKeyV() {
        String result = null;
        try {
            result = crypto.core.text.TextCipher.decrypt(getNativeKey1(), getV());
        }catch (Exception e){}

        return result;
    }

    public static int randomInt(int max)
    {
        // Math.random is in [0,1), so for max 6 the result runs from (int)1.0 = 1 to (int)6.99 =
        // 6. A max of 0 gives 1.
        return (int) (Math.random() * max + 1);
    }

    public static String getForegroundApp(Context context){
        // When no app is found, the text "NULL" is returned, not a null reference.
        String fg = "NULL";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            UsageStatsManager mUsageStatsManager  =
                    (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // We get usage stats for the last 1000 seconds
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, time - 1000*1000, time);
            // Sort the stats by the last time used
            if(stats != null && stats.size() > 0) {
                SortedMap<Long,UsageStats> mySortedMap = new TreeMap<Long,UsageStats>();
                for (UsageStats usageStats : stats) {
                    // The map is keyed by last-used time, so its last key is the most recent app.
                    // If two entries share a time, only the later one in the list is kept.
                    mySortedMap.put(usageStats.getLastTimeUsed(),usageStats);
                }
                if(!mySortedMap.isEmpty()) {
                    fg = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
        } else{
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            // Before Lollipop, the first running process is taken as the foreground app.
            if(!tasks.isEmpty())
                fg = tasks.get(0).processName;
        }

        return fg;

    }

    public static void setLastBoostedApp(String lastBoostedApp, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastBoostedApp", lastBoostedApp);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getter sees the new value right away.
        editor.apply();
    }

    public static void setLastFgApp(String lastFgApp, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("lastFgApp", lastFgApp);
        editor.apply();
    }

    public static String getLastFgApp(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This returns an empty string if no foreground app was ever stored.
        return sharedPref.getString("lastFgApp", "");
    }

    public static void setBoostEnabled(Boolean val, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("boostEnabled", val);
        editor.apply();
    }

    public static void setKeepBoost(Boolean val, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("keepBoost", val);
        editor.apply();
    }

    public static void setGameFocus(boolean val, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("gameFocus", val);
        editor.apply();
    }

    public static String getAutoBoostTime(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This returns 00:00:00 when no boost time has been stored.
        String time =  sharedPref.getString("autoBoostTime", "00:00:00");
        Log.d("quietfern", "get - " + time);
        return time;
    }

    public static void setAutoBoostTime(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("autoBoostTime", getCurrentTime());
        editor.apply();
        // The log calls getCurrentTime again, so across a second boundary it can show a time one
        // second later than the one stored.
        Log.d("quietfern", "set - " + GbUtils.getCurrentTime());
    }

    public static void setAutoBoost(Boolean val, Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("autoBoost", val);
        editor.apply();
    }

    public static boolean isSystemApp(String packageName, Context context){
        ApplicationInfo packageInfo = null;
        try{
            packageInfo  =  context.getPackageManager().getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is a bit in flags. An unknown package is reported as not a system app.
            return (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0;
        }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); return false;}
    }

    public static boolean isRestrictedApp(String packageName, Context context){
        // A new database helper is opened on every call, and AppListLoader calls this once per
        // installed package.
        BoosterDatabase boosterDatabase = new BoosterDatabase(context);
        if(boosterDatabase.isIgnored(packageName)) {
            Log.d("adapter", "restricted app : " + packageName);
            return true;
        } else
            return false;
    }

    public static boolean isGameApp(String packageName){
        // This is a fixed one-entry list, so only that exact package name returns true.
        List<String> gamePackages = Arrays.asList(
                "com.dts.freefireth"
        );

        if(gamePackages.contains(packageName))
            return true;

        return false;
    }

    public static String getCurrentTime()
    {
        Calendar calendar = Calendar.getInstance();

        // The format is a 24-hour clock with no date, so times from different days cannot be told
        // apart.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(calendar.getTime());
    }

    public static Drawable getAppIcon(String packageName, Context context){
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return ContextCompat.getDrawable(context, R.drawable.ic_launcher_foreground);
        }
    }

    public static void showToast(Context context, String message) {
        // This value is passed on as the color int for the toast background.
        int background = -2901478;
        int icon = R.drawable.toast_background;
        showCustomToast(context, message, background, icon);
    }

    public static void showCustomToast(Context context, String message, int bg, int icon) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent because the toast, not a view group, holds it.
        @SuppressLint("ViewHolder") View view = inflater.inflate(R.layout.custom_toast_pubg_layout, null);
        TextView text = view.findViewById(R.id.toast_text);
        text.setText(message);
        // The icon resource goes to the left of the text; the zeros leave the other three sides
        // empty.
        text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.setBackgroundColor(bg);
        toast.setView(view);
        // The toast is pinned to the top center with no offset.
        toast.setGravity( Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static void showOverlayPermissionDialog(final Context context)
    {
        // Below Marshmallow the check is skipped and no dialog is shown.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
            sweetAlertDialog.setTitleText("Display Over - Permission");
            sweetAlertDialog.setContentText("Permission is needed to show fps on your screen!");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    // The package: URI opens this app's own settings page instead of the full
                    // list.
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            sweetAlertDialog.show();
        }
    }

    public static String getAppLabel(String packageName, Context context){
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

    public static boolean isAutoBoost(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // When never set, autoBoost, keepBoost and gameFocus all read as true; boostEnabled alone
        // defaults to false.
        return sharedPref.getBoolean("autoBoost", true);
    }

    public static boolean isKeepBoostEnabled(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean("keepBoost", true);
    }

    public static boolean isGameFocusEnabled(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        return sharedPref.getBoolean("gameFocus", true);
    }

    public static boolean isBoostEnabled(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("boostEnabled", false);
    }

    public static boolean isPackageInstalled(String packageName, Context context)
    {
        PackageManager pm = context.getPackageManager();
        try{
            // Only whether the lookup throws matters; the activity list it asks for is not used.
            pm.getPackageInfo(packageName , PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAutoBoostElapsedSeconds(Context context)
    {
        String autoBoostTime = getAutoBoostTime(context);
        String currTime = getCurrentTime();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        // This starts at 10 ms, so if either time fails to parse, the result is 10 / 1000 = 0
        // seconds.
        long differentialTime = 10;

        try {

            Date abt = format.parse(autoBoostTime);
            Date ct = format.parse(currTime);

            // Both strings parse to times on the same base day. A stored 10:00:00 and a current
            // 10:01:30 give 90,000 ms, or 90 seconds. Across midnight, 23:59:50 then 00:00:10
            // gives -86,380 seconds.
            differentialTime = ct.getTime() - abt.getTime();
        }catch (Exception e){}

        int seconds = (int) (differentialTime / 1000);
        Log.d("quietfern", "difference - " + seconds);
        return seconds;
    }

    public static String getLastBoostedApp(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // This returns an empty string if no app was ever boosted.
        return sharedPref.getString("lastBoostedApp", "");
    }

    public static boolean isCurrentAppRestricted(Context context)
    {
        BoosterDatabase boosterDatabase = new BoosterDatabase(context);
        List<String> boostedApps = boosterDatabase.getBoostedPackageNames();
        String currApp = GbUtils.getForegroundApp(context);

        // The database is closed as soon as the names are read, before the comparison.
        boosterDatabase.close();

        // This is true when the foreground package is among the boosted package names.
        if(boostedApps.contains(currApp))
            return true;

        return false;
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
