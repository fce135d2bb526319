/*
 * Builds the whitelist screen: a toolbar with an up button above two swipeable tabs.
 * TabPagerAdapter holds InstalledAppsFragment and SystemAppsFragment together with their titles. A
 * TabLayout is bound to the ViewPager, so its tab labels come from getPageTitle and selecting a
 * tab changes the page.
 */
package fenbenor.game.booster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends AppCompatActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The order of the calls sets the tab order: position 0 is installed apps and position 1 is
     * system apps.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new InstalledAppsFragment(), "Installed Apps");
        adapter.addFragment(new SystemAppsFragment(), "System Apps");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar installed by the line above.
        getSupportActionBar().setTitle("White List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be attached before setupWithViewPager, which builds the tabs from the
        // adapter's count and titles.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * fragments and titles are parallel lists, so index i of each describes the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page count
        @Override
        public int getCount() {
            // Equals the number of addFragment calls, which is two here.
            return fragments.size();
        }

        // page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Appends to both lists together to keep their indices aligned; every call happens in
         * setupViewPager before the adapter is attached.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // page fragment
        @Override
        public Fragment getItem(int position) {
            // Returns the same instance that was added for this position.
            return fragments.get(position);
        }
    }
}
