/*
 * Checks AppListLoader and GameAppDatabase against apps installed through TestDevice. The picker
 * list must drop system apps and apps flagged ignored in BoosterDatabase, keep this app itself,
 * and sort by label regardless of case. Styled labels must come through as plain text, and a game
 * package lookup must match the whole name exactly, case included.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannedString;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.model.AppItem;
import fenbenor.game.booster.utils.AppListLoader;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GameAppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListLoaderTest {

    private static List<String> pickableLabels() {
        List<String> labels = new ArrayList<>();
        for (AppItem item : new AppListLoader(TestDevice.app()).getApps())
            labels.add(item.getLabel());
        return labels;
    }

    @Test
    public void pickableAppsLeaveOutSystemAndWhitelistedAppsAndSortByLabel() {
        TestDevice.install("com.example.beta", "beta", false);
        TestDevice.install("com.example.alpha", "Alpha", false);
        TestDevice.install("com.example.gamma", "Gamma", false);
        TestDevice.install("com.android.sys", "System", true);
        BoosterDatabase db = new BoosterDatabase(TestDevice.app());
        AppInfo gamma = new AppInfo();
        gamma.setPkgName("com.example.gamma");
        db.insertApp(gamma);
        db.setIgnored("com.example.gamma", 1);

        // Sorted regardless of case, so "beta" falls between "Alpha" and the last label, this
        // app's own. Gamma is gone because it is ignored, and System because it is a system app.
        assertEquals(List.of("Alpha", "beta", "Game Booster"), pickableLabels());
    }

    @Test
    public void anAppWithAStyledLabelIsListed() {
        TestDevice.install("com.example.styled", new SpannedString("Styled"), false);

        assertTrue(pickableLabels().contains("Styled"));
    }

    @Test
    public void aGamePackageMatchesExactly() {
        GameAppDatabase games = new GameAppDatabase(TestDevice.app());
        // Written straight into the table, so only the lookup is under test.
        games.getWritableDatabase().execSQL("INSERT INTO game_apps (packagename) VALUES (?)", new Object[]{"com.example.alpha"});

        assertTrue(games.isGamePackage("com.example.alpha"));
        // A change of case and a bare prefix must both miss.
        assertFalse(games.isGamePackage("com.example.Alpha"));
        assertFalse(games.isGamePackage("com.example"));
    }
}
