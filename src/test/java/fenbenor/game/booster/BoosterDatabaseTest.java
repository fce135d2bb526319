/*
 * Checks BoosterDatabase through its public methods, with apps installed through TestDevice.
 * Inserting a package that is already stored must change nothing, and flag updates must touch only
 * stored rows. The tests also check how the boosted and non-system lists split rows by install
 * state, system flag and package name.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoosterDatabaseTest {

    private BoosterDatabase db;

    @Before
    public void setUp() {
        db = new BoosterDatabase(TestDevice.app());
    }

    /**
     * Builds an AppInfo with the given flags; ignored and game stay 0.
     */
    private void insert(String packageName, int inBoost, int systemApp) {
        AppInfo app = new AppInfo();
        app.setPkgName(packageName);
        app.setInBoost(inBoost);
        app.setSystemApp(systemApp);
        db.insertApp(app);
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps)
            names.add(app.getPkgName());
        return names;
    }

    @Test
    public void rowsAreStoredOnceAndOnlyStoredRowsChange() {
        insert("com.example.alpha", 1, 0);
        // The second insert for the same package is dropped, so boosted stays 1 and system stays
        // 0.
        insert("com.example.alpha", 0, 1);
        assertTrue(db.isBoosted("com.example.alpha"));
        assertTrue(db.getSystemApps(TestDevice.app()).isEmpty());

        db.setIgnored("com.example.alpha", 1);
        db.setBoosted("com.example.alpha", 0);
        assertTrue(db.isIgnored("com.example.alpha"));
        assertFalse(db.isBoosted("com.example.alpha"));

        // Updates on a package that was never inserted add no row.
        db.setBoosted("com.example.missing", 1);
        db.setIgnored("com.example.missing", 1);
        assertFalse(db.hasPackage("com.example.missing"));
        assertFalse(db.isBoosted("com.example.missing"));
        assertFalse(db.isIgnored("com.example.missing"));
        assertTrue(db.hasPackage("com.example.alpha"));
    }

    @Test
    public void boostedRowsSplitIntoGamesAndKnownGames() {
        TestDevice.install("com.example.alpha", "Alpha", false);
        TestDevice.install("com.dts.freefireth", "Free Fire", false);
        insert("com.example.alpha", 1, 0);
        insert("com.dts.freefireth", 1, 0);
        // Boosted but not installed: absent from both game lists, yet still returned by
        // getBoostedPackageNames, which does not check what is installed.
        insert("com.example.removed", 1, 0);
        insert("com.example.beta", 0, 0);
        // Installed after its row was stored and not boosted, so it appears in neither list.
        TestDevice.install("com.example.beta", "Beta", false);

        assertEquals(List.of("com.example.alpha"), names(db.getBoostedApps(TestDevice.app())));
        // It has the same flags as alpha yet lands in known games, so the split depends on the
        // package name.
        assertEquals(List.of("com.dts.freefireth"), names(db.getIgnoredBoostedApps(TestDevice.app())));
        // The names come back in insertion order and include the uninstalled row.
        assertEquals(List.of("com.example.alpha", "com.dts.freefireth", "com.example.removed"), db.getBoostedPackageNames());
    }

    @Test
    public void knownGamesAreLeftOutOfTheNonSystemAppsOnly() {
        TestDevice.install("com.example.alpha", "Alpha", false);
        TestDevice.install("com.dts.freefireth", "Free Fire", false);
        TestDevice.install("com.android.sys", "System", true);
        insert("com.example.alpha", 0, 0);
        insert("com.dts.freefireth", 0, 0);
        insert("com.example.removed", 0, 0);
        insert("com.android.sys", 0, 1);
        // The known game, the uninstalled row and the system row all drop out of the non-system
        // list.
        assertEquals(List.of("com.example.alpha"), names(db.getNonSystemApps(TestDevice.app())));
        assertEquals(List.of("com.android.sys"), names(db.getSystemApps(TestDevice.app())));

        // Marked as system directly in SQL, since insertApp leaves a stored row unchanged.
        db.getWritableDatabase().execSQL("UPDATE apps SET isSystemApp = 1 WHERE pkgName = ?", new Object[]{"com.dts.freefireth"});
        // Once marked as system, the known game is listed among the system apps, so the known-game
        // filter applies only to the non-system list.
        assertEquals(List.of("com.dts.freefireth", "com.android.sys"), names(db.getSystemApps(TestDevice.app())));
    }
}
