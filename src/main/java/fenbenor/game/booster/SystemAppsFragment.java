/*
 * Shows the apps returned by BoosterDatabase.getSystemApps in a single-column list. onCreate
 * stores the hosting activity as context, then onCreateView inflates the layout, attaches the
 * list, creates the database helper and starts LoadSystemAppsTask. The task shows the progress
 * bar, fills the shared apps field on a worker thread, then hides the bar and attaches a
 * SystemWhitelistAdapter on the main thread.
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

import fenbenor.game.booster.adapter.SystemWhitelistAdapter;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;

import java.util.ArrayList;

public class SystemAppsFragment extends Fragment {

    /**
     * Null until doInBackground assigns it; onPostExecute reads it only after that step has
     * finished.
     */
    ArrayList<AppInfo> apps;
    BoosterDatabase appListHelper;
    ProgressBar progressBar;

    GridLayoutManager layoutManager;

    RecyclerView recyclerView;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_system_apps, container, false);

        // A span count of 1 makes the grid a plain vertical list, with one app per row.
        layoutManager = new GridLayoutManager(context,1);

        // This view id is looked up in fragment_system_apps, so it resolves to this fragment's own
        // list.
        recyclerView = (RecyclerView)layout.findViewById(R.id.recycleViewWhiteListNoSystemApps);
        progressBar = (ProgressBar)layout.findViewById(R.id.SystemAppsProg);

        appListHelper = new BoosterDatabase(context);


        recyclerView.setLayoutManager(layoutManager);
        // The layout manager is set before the task starts, so the adapter attached later has
        // somewhere to lay out.
        new LoadSystemAppsTask().execute();


        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }




    /**
     * None of the type parameters carries data; the result travels through the apps field.
     */
    class LoadSystemAppsTask extends AsyncTask<Integer,Integer,Integer>{

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            SystemWhitelistAdapter recyclerViewAdapter = new SystemWhitelistAdapter(context,apps);
            recyclerView.setAdapter(recyclerViewAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            apps = appListHelper.getSystemApps(context);
            // The returned value is always null and onPostExecute ignores it.
            return null;
        }
    }
}
