/*
 * Shows installed apps in a RecyclerView, with a header row at position 0 and one row per app
 * showing its label, package name, icon and a checkbox for its boost flag. The constructor puts an
 * empty AppInfo at index 0 of the caller's list so list indices match adapter positions.
 * getItemViewType marks position 0 as the header, and onBindViewHolder branches on that same rule.
 * Tapping an app row starts that package's launch intent. The list and context are static, so
 * every instance and the static holder class share them.
 */
package fenbenor.game.booster.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenbenor.game.booster.R;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListHolder> {


    /**
     * This is the caller's own list, not a copy, and the header entry is inserted into it. The
     * holder reads it by adapter position.
     */
    private static ArrayList<AppInfo> appList;
    private static Context appContext;


    private RelativeLayout hiddenLayout;

    /**
     * Changes the caller's list: an app list of 3 becomes 4 entries, with the header at index 0.
     * Building another adapter on the same list adds another header.
     */
    public AppListAdapter(Context context, ArrayList<AppInfo> apps, int viewType, RelativeLayout recyclerView_hidingLayout) {
        appContext = context.getApplicationContext();
        appList = apps;
        hiddenLayout = recyclerView_hidingLayout;

        // Empty entry that backs the "add game" header row at position 0
        appList.add(0, new AppInfo());


    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an app's id changes when rows before it are added or removed.
        return position;
    }


    public static class AppListHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameView, packageNameView;
        private ImageView iconView;
        private CheckBox checkBox;
        private LinearLayout addButton;

        private AppListHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.Apk_Name);
            packageNameView = (TextView) v.findViewById(R.id.Apk_Package_Name);
            iconView = (ImageView) v.findViewById(R.id.packageImage);
            checkBox = (CheckBox) v.findViewById(R.id.appSelect);
            addButton = (LinearLayout) v.findViewById(R.id.addGame);


            // Only the row root gets this listener. The header's add button gets its own listener
            // in onBindViewHolder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Used directly as a list index, which works because the header entry keeps index and
            // position aligned.
            int viewPosition = getAdapterPosition();
            PackageManager mPackageManager = appContext.getPackageManager();
            Intent myIntent = mPackageManager.getLaunchIntentForPackage(appList.get(viewPosition).getPkgName());

            // getLaunchIntentForPackage gives null for a package with no launcher entry, and then
            // the tap does nothing.
            if (myIntent != null) {

                appContext.startActivity(myIntent);
            }
        }

        @Override
        public boolean onLongClick(View v) {


            return false;
        }

    }


    @Override
    public int getItemCount() {
        return appList.size();

    }

    @Override
    public int getItemViewType(int position) {


        // For a list of size 4 the types are 1, 2, 2, 2.
        if (position == 0) {
            return 1;
        }


        return 2;


    }

    @Override
    public AppListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        switch (viewType) {
            case 1:
                v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_first_item, parent, false);
                return new AppListHolder(v);
            case 2:
                v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_item, parent, false);
                return new AppListHolder(v);

        }

        // Any view type other than 1 or 2 falls back to the app row layout.
        v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_item, parent, false);
        return new AppListHolder(v);
    }

    @Override
    public void onBindViewHolder(final AppListHolder holder, int position) {

        // Switches on getItemViewType(position), not the holder, so header binding is tied to
        // position 0.
        switch (getItemViewType(position)) {
            case 1:
                // The listener is attached again on every bind and shows the layout that was
                // passed to this instance's constructor.
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        hiddenLayout.setVisibility(View.VISIBLE);


                    }
                });
                break;
            case 2:
                String packageName = appList.get(position).getPkgName();
                // Icon and label are looked up again on each bind, from the package name stored in
                // the list.
                Drawable icon = GbUtils.getAppIcon(packageName, appContext);
                String name = GbUtils.getAppLabel(packageName, appContext);
                holder.nameView.setText(name);
                holder.packageNameView.setText(packageName);


                com.bumptech.glide.Glide.with(appContext).load(icon).into(holder.iconView);
                int inBoost = appList.get(position).getInBoost();

                // Any flag value other than 1 shows as unchecked.
                if (inBoost == 1) {

                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);

                }
                break;
        }


    }


}
