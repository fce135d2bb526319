/*
 * Shows the apps returned by BoosterDatabase.getNonSystemApps in a four-column grid. onCreate
 * stores the hosting activity as context, then onCreateView inflates the layout, attaches the
 * grid, creates the database helper and starts LoadInstalledAppsTask. The task shows the progress
 * bar, fills the shared apps field on a worker thread, then hides the bar and attaches a
 * WhitelistAdapter on the main thread.
 */
package fenbenor.game.booster;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fenbenor.game.booster.adapter.WhitelistAdapter;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;

import java.util.ArrayList;

public class InstalledAppsFragment extends Fragment {

    /**
     * Null until doInBackground assigns it on the worker thread; onPostExecute reads it only after
     * that step has finished.
     */
    ArrayList<AppInfo> apps;
    BoosterDatabase appListHelper;
    RecyclerView recyclerView;
    Context context;
    ProgressBar progressBar;
    GridLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_installed_apps, container, false);

        // context was set in onCreate, which runs before onCreateView, so the hosting activity is
        // used here.
        layoutManager = new GridLayoutManager(context, 4);
        recyclerView = (RecyclerView)layout.findViewById(R.id.recycleViewWhiteListNoSystemApps);
        progressBar = (ProgressBar)layout.findViewById(R.id.installedAppsProg);
        appListHelper = new BoosterDatabase(context);
        recyclerView.setLayoutManager(layoutManager);
        // The layout manager is set before the task starts, so the adapter attached later has a
        // grid to lay out into.
        new LoadInstalledAppsTask().execute();


        return layout ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    /**
     * None of the three type parameters carries data; the result travels through the apps field.
     */
    class LoadInstalledAppsTask extends AsyncTask<Integer , Integer, Integer>{

        @Override
        protected void onPostExecute(Integer num) {
            super.onPostExecute(num);
            progressBar.setVisibility(View.GONE);
            WhitelistAdapter recyclerViewAdapter = new WhitelistAdapter(context,apps);
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            apps = appListHelper.getNonSystemApps(context);
            // The returned value is always null and onPostExecute ignores it.
            return null;
        }
    }
}
