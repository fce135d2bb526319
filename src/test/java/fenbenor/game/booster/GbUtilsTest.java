/*
 * Robolectric tests of GbUtils's static helpers against a fake device built by TestDevice:
 * usage-access detection, picking the foreground app from usage stats, preference defaults and
 * round trips, system-app checks and the key decryptors. Each test sets up state through
 * TestDevice or BoosterDatabase and then reads it back through GbUtils. Robolectric gives each
 * test a fresh application, so preferences and database rows do not carry over between tests.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.content.Context;
import android.preference.PreferenceManager;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GbUtilsTest {

    private final Context context = TestDevice.app();

    @Test
    public void usageAccessNeedsTheAllowedOpAndRecentStats() {
        TestDevice.allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        // With the op allowed, a single use 11 seconds old still leaves hasUsageAccess false. Only
        // after a use stamped now does it report true, so access needs both the allowed mode and
        // recent stats.
        TestDevice.use("com.example.alpha", System.currentTimeMillis() - 11_000);
        assertFalse(GbUtils.hasUsageAccess(context));
        TestDevice.use("com.example.beta");
        assertTrue(GbUtils.hasUsageAccess(context));

        // Recent stats exist here, yet MODE_IGNORED and MODE_DEFAULT both give false; only
        // MODE_ALLOWED counts.
        TestDevice.allowUsageAccess(AppOpsManager.MODE_IGNORED);
        assertFalse(GbUtils.hasUsageAccess(context));
        TestDevice.allowUsageAccess(AppOpsManager.MODE_DEFAULT);
        assertFalse(GbUtils.hasUsageAccess(context));
    }

    @Test
    public void theForegroundAppIsTheMostRecentlyUsedOne() {
        // With no usage recorded, the result is the literal string "NULL", not a null reference.
        assertEquals("NULL", GbUtils.getForegroundApp(context));
        AppInfo beta = new AppInfo();
        beta.setPkgName("com.example.beta");
        // An inBoost of 1 is what makes beta count as restricted later, once it is the foreground
        // app.
        beta.setInBoost(1);
        new BoosterDatabase(context).insertApp(beta);

        TestDevice.use("com.example.beta");
        // Each use call stamps a strictly later time, so alpha, used after beta, is foreground
        // even if both fall in the same millisecond.
        TestDevice.use("com.example.alpha");
        assertEquals("com.example.alpha", GbUtils.getForegroundApp(context));
        assertFalse(GbUtils.isCurrentAppRestricted(context));

        // Using beta again makes it the newest; since it is stored in boost, the current app is
        // now restricted.
        TestDevice.use("com.example.beta");
        assertEquals("com.example.beta", GbUtils.getForegroundApp(context));
        assertTrue(GbUtils.isCurrentAppRestricted(context));
    }

    @Test
    public void preferencesHaveTheirDefaultsAndKeepWhatIsSet() {
        // On fresh preferences the three switches default to on, boost defaults to off, the time
        // to "00:00:00", and both last-app values to empty.
        assertTrue(GbUtils.isAutoBoost(context));
        assertTrue(GbUtils.isKeepBoostEnabled(context));
        assertTrue(GbUtils.isGameFocusEnabled(context));
        assertFalse(GbUtils.isBoostEnabled(context));
        assertEquals("00:00:00", GbUtils.getAutoBoostTime(context));
        assertEquals("", GbUtils.getLastBoostedApp(context));
        assertEquals("", GbUtils.getLastFgApp(context));

        GbUtils.setAutoBoost(false, context);
        GbUtils.setKeepBoost(false, context);
        GbUtils.setGameFocus(false, context);
        GbUtils.setBoostEnabled(true, context);
        GbUtils.setLastFgApp("com.example.alpha", context);
        assertFalse(GbUtils.isAutoBoost(context));
        assertFalse(GbUtils.isKeepBoostEnabled(context));
        assertFalse(GbUtils.isGameFocusEnabled(context));
        assertTrue(GbUtils.isBoostEnabled(context));
        assertEquals("com.example.alpha", GbUtils.getLastFgApp(context));

        // setAutoBoostTime stores the text that getCurrentTime returns.
        GbUtils.setAutoBoostTime(context);
        assertEquals(GbUtils.getCurrentTime(), GbUtils.getAutoBoostTime(context));
        // An unparsable stored time gives 0 elapsed seconds instead of an exception.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("autoBoostTime", "no time").apply();
        assertEquals(0, GbUtils.getAutoBoostElapsedSeconds(context));
    }

    @Test
    public void onlyAnInstalledSystemPackageIsASystemApp() {
        TestDevice.install("com.android.sys", "System", true);
        TestDevice.install("com.example.alpha", "Alpha", false);

        assertTrue(GbUtils.isSystemApp("com.android.sys", context));
        assertFalse(GbUtils.isSystemApp("com.example.alpha", context));
        // A package that was never installed is not a system app, and its label falls back to
        // "Unknown".
        assertFalse(GbUtils.isSystemApp("com.example.missing", context));
        assertEquals("Unknown", GbUtils.getAppLabel("com.example.missing", context));
    }

    @Test
    public void theHiddenKeysStayHidden() {
        // TextCipher.decrypt always throws in this build, so each decryptor returns null from its
        // own catch.
        assertEquals(null, GbUtils.decryptKeyB());
        assertEquals(null, GbUtils.decryptKeyI());
        assertEquals(null, GbUtils.decryptKeyV());
    }
}
