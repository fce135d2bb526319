/*
 * Tests WhiteListActivity's two tabs of stored apps, installed non-system apps and system apps.
 * Each tab is a grid in which a click toggles the package's ignored flag in BoosterDatabase. setUp
 * stores three installed apps plus a row for a package that was never installed, and neither tab
 * shows that row. The pickable helper checks the other side: an ignored package drops out of
 * AppListLoader's list.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.model.AppItem;
import fenbenor.game.booster.utils.AppListLoader;
import fenbenor.game.booster.utils.BoosterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    private BoosterDatabase db;

    @Before
    public void setUp() {
        TestDevice.runTasksInline();
        db = new BoosterDatabase(TestDevice.app());
        store("com.example.alpha", "Alpha", false);
        store("com.example.beta", "Beta", false);
        store("com.android.sys", "System", true);
        // This row's package is never installed, and the installed tab lists 2 apps rather than 3,
        // so stored rows without an installed package are left out.
        AppInfo removed = new AppInfo();
        removed.setPkgName("com.example.removed");
        db.insertApp(removed);
    }

    private void store(String packageName, String label, boolean system) {
        TestDevice.install(packageName, label, system);
        AppInfo app = new AppInfo();
        app.setPkgName(packageName);
        // The stored systemApp value, 1 or 0, decides which tab lists the package.
        app.setSystemApp(system ? 1 : 0);
        db.insertApp(app);
    }

    private static WhiteListActivity start() {
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView page(WhiteListActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((WhiteListActivity.TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
        // Both tabs use this same list id, so one lookup serves either page.
        return page.findViewById(R.id.recycleViewWhiteListNoSystemApps);
    }

    private static String name(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.Apk_Name)).getText().toString();
    }

    private static boolean pickable(String packageName) {
        // A new loader is built on each call, so the result follows the database as it is at that
        // moment.
        for (AppItem item : new AppListLoader(TestDevice.app()).getApps())
            if (item.getPackageName().equals(packageName))
                return true;
        return false;
    }

    @Test
    public void installedAppsTabStoresTheWhitelistFlag() {
        WhiteListActivity activity = start();
        assertEquals("White List", activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Installed Apps", tabs.getTabAt(0).getText());
        assertEquals("System Apps", tabs.getTabAt(1).getText());

        RecyclerView installed = page(activity, 0);
        // The installed tab lays its apps out in a grid four columns wide.
        assertEquals(4, ((GridLayoutManager) installed.getLayoutManager()).getSpanCount());
        assertEquals(2, installed.getAdapter().getItemCount());
        assertEquals("Alpha", name(installed, 0));
        assertEquals("Beta", name(installed, 1));
        View beta = installed.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(pickable("com.example.beta"));

        // The first click shows the tick, stores the package as ignored and removes it from the
        // loader's list; the second click undoes all three.
        beta.performClick();
        assertEquals(View.VISIBLE, beta.findViewById(R.id.appSelect).getVisibility());
        assertTrue(db.isIgnored("com.example.beta"));
        assertFalse(pickable("com.example.beta"));

        beta.performClick();
        assertEquals(View.GONE, beta.findViewById(R.id.appSelect).getVisibility());
        assertFalse(db.isIgnored("com.example.beta"));
        assertTrue(pickable("com.example.beta"));

        // Up navigation returns true and finishes the activity.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemAppsTabListsTheSystemApp() {
        RecyclerView system = page(start(), 1);

        assertEquals(1, system.getAdapter().getItemCount());
        assertEquals("System", name(system, 0));
        system.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A click on the system tab stores the ignored flag in the same way as on the installed
        // tab.
        assertTrue(db.isIgnored("com.android.sys"));
    }
}
