/*
 * Main screen: binds three RecyclerViews to adapters, shows the battery temperature, level and
 * health from a local broadcast, starts AutoBoostService if it is not running, and asks for the
 * overlay permission. LoadAppsTask fills the lists. On its first run it records every installed
 * app in BoosterDatabase and builds the picker's list; on every run it reads the boosted games and
 * the known games and binds new adapters. The picker sits in hidingLayout, and closing it with
 * back runs the task again. Both receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
package fenbenor.game.booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenbenor.game.booster.adapter.AppListAdapter;
import fenbenor.game.booster.adapter.GameSelectAdapter;
import fenbenor.game.booster.adapter.RateUsAdapter;
import fenbenor.game.booster.broadcasts.BatteryReceiver;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.model.AppItem;
import fenbenor.game.booster.utils.AppListLoader;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;

/**
 * The boosted games, the picker that adds games (hidden until the header's add button shows it),
 * the known games, the battery reading and the way to the white list.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Written by LoadAppsTask on a background thread and read in onPostExecute on the main thread;
     * while pickableApps is null, the first load has not run yet.
     */
    ArrayList<AppInfo> games, knownGames, pickableApps;
    BoosterDatabase boosterDatabase;
    RecyclerView gamesList, selectGamesList, knownGamesList;
    RelativeLayout hidingLayout;
    TextView tempValue, levelValue, healthValue;
    /**
     * Turns ACTION_BATTERY_CHANGED into the "batteryValue" broadcast that batteryValueReceiver
     * shows.
     */
    BatteryReceiver batteryReceiver = new BatteryReceiver();

    // BatteryReceiver rebroadcasts each battery change as "batteryValue", with its values as text.
    BroadcastReceiver batteryValueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tempValue.setText(intent.getStringExtra("temp_value"));
            levelValue.setText(intent.getStringExtra("level_value"));
            healthValue.setText(intent.getStringExtra("health_value"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gamesList = (RecyclerView) findViewById(R.id.games_list);
        selectGamesList = (RecyclerView) findViewById(R.id.select_games_list);
        knownGamesList = (RecyclerView) findViewById(R.id.known_games_list);
        hidingLayout = (RelativeLayout) findViewById(R.id.content_HidingRecyclerView);
        tempValue = (TextView) findViewById(R.id.temp_value);
        levelValue = (TextView) findViewById(R.id.level_value);
        healthValue = (TextView) findViewById(R.id.health_value);
        gamesList.setLayoutManager(new LinearLayoutManager(this));
        selectGamesList.setLayoutManager(new LinearLayoutManager(this));
        knownGamesList.setLayoutManager(new LinearLayoutManager(this));
        // Opened here, before LoadAppsTask uses it off the main thread.
        boosterDatabase = new BoosterDatabase(this);

        findViewById(R.id.white_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, WhiteListActivity.class));
            }
        });

        registerReceiver(batteryValueReceiver, new IntentFilter("batteryValue"));
        // ACTION_BATTERY_CHANGED is sticky, so batteryReceiver gets the current state right after
        // registering and the labels fill without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (!GbUtils.isServiceRunning(AutoBoostService.class, this))
            startService(new Intent(this, AutoBoostService.class));
        // The FPS meter of the auto boost needs the overlay permission.
        GbUtils.showOverlayPermissionDialog(this);

        // onPostExecute binds the lists after the background work, including the first run's
        // database fill, has finished.
        new LoadAppsTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Closing the picker lists the games again, so a game just picked shows.
        if (hidingLayout.getVisibility() == View.VISIBLE) {
            hidingLayout.setVisibility(View.GONE);
            // With pickableApps already set, this run only rereads the two game lists.
            new LoadAppsTask().execute();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Both were registered against this activity in onCreate, so they must be unregistered
        // here.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(batteryValueReceiver);
        super.onDestroy();
    }

    /**
     * Records every installed app in BoosterDatabase, then reads the three lists off the main
     * thread and binds them on the main thread.
     */
    class LoadAppsTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Always returns null; the results are left in the activity's fields.
         */
        @Override
        protected Integer doInBackground(Integer... integers) {
            // The first load records the installed apps and the picker's list; the picker keeps
            // that list in step with the database, so later loads read only the games.
            if (pickableApps == null) {
                // insertApp leaves a row that is already stored as it is.
                for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
                    AppInfo app = new AppInfo();
                    app.setPkgName(info.packageName);
                    // Stored as 1 or 0, the flag form that AppInfo uses.
                    app.setSystemApp(GbUtils.isSystemApp(info.packageName, MainActivity.this) ? 1 : 0);
                    boosterDatabase.insertApp(app);
                }
                pickableApps = new ArrayList<>();
                for (AppItem item : new AppListLoader(MainActivity.this).getApps()) {
                    AppInfo app = new AppInfo();
                    app.setPkgName(item.getPackageName());
                    // Apps the database already has boosted get 1, all others 0.
                    app.setInBoost(boosterDatabase.isBoosted(item.getPackageName()) ? 1 : 0);
                    pickableApps.add(app);
                }
            }
            // Reread on every load, so games boosted in the picker appear once it closes.
            games = boosterDatabase.getBoostedApps(MainActivity.this);
            knownGames = boosterDatabase.getIgnoredBoostedApps(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Each load makes new adapters; only the games adapter gets hidingLayout, the view
            // that onBackPressed hides.
            gamesList.setAdapter(new AppListAdapter(MainActivity.this, games, 0, hidingLayout));
            selectGamesList.setAdapter(new GameSelectAdapter(MainActivity.this, pickableApps));
            knownGamesList.setAdapter(new RateUsAdapter(MainActivity.this, knownGames, 0));
        }
    }
}
