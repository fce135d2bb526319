/*
 * Shows an app list with the same row layout and launch-on-tap behaviour as AppListAdapter, plus a
 * header variant whose button opens this app's store listing. getItemViewType reports type 2 for
 * every position, and onBindViewHolder branches on that value, filling each row with the app's
 * label, package name, icon and a checkbox for its boost flag. The constructor inserts no header
 * entry, so positions equal list indices. The list and context are static and shared by every
 * instance and by the static holder.
 */
package fenbenor.game.booster.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fenbenor.game.booster.R;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;

public class RateUsAdapter extends RecyclerView.Adapter<RateUsAdapter.RateUsHolder> {


    private static ArrayList<AppInfo> appList;
    private static Context appContext;


    public RateUsAdapter(Context context, ArrayList<AppInfo> apps, int viewType) {
        appContext = context.getApplicationContext();
        // Stores the caller's list unchanged; no header entry is added here.
        appList = apps;


    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class RateUsHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameView, packageNameView;
        private ImageView iconView;
        private CheckBox checkBox;
        private LinearLayout addButton;

        private RateUsHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.Apk_Name);
            packageNameView = (TextView) v.findViewById(R.id.Apk_Package_Name);
            iconView = (ImageView) v.findViewById(R.id.packageImage);
            checkBox = (CheckBox) v.findViewById(R.id.appSelect);
            // Looked up in every row, but only read by the type 1 branch of onBindViewHolder.
            addButton = (LinearLayout) v.findViewById(R.id.addGame);


            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Indexes the list directly; without a header entry, position and index are the same.
            int viewPosition = getAdapterPosition();
            PackageManager mPackageManager = appContext.getPackageManager();
            Intent myIntent = mPackageManager.getLaunchIntentForPackage(appList.get(viewPosition).getPkgName());

            // A package with no launcher entry gives a null intent, and the tap then does nothing.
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




        // Every position is an app row, whatever the list holds.
        return 2;


    }

    @Override
    public RateUsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        switch (viewType) {
            case 1:
                // Type 1 uses the header layout that contains the store button.
                v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_first_item_ad, parent, false);
                return new RateUsHolder(v);
            case 2:
                v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_item, parent, false);
                return new RateUsHolder(v);

        }

        // Unknown view types fall back to the app row layout.
        v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_item, parent, false);
        return new RateUsHolder(v);
    }

    @Override
    public void onBindViewHolder(final RateUsHolder holder, int position) {

        // Switches on getItemViewType(position) rather than the holder, so the branch follows the
        // position rule above.
        switch (getItemViewType(position)) {
            case 1:
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Open the store app, falling back to the web listing
                        try {
                            // The market scheme is handled by an installed store app. If nothing
                            // handles it, startActivity throws ActivityNotFoundException and the
                            // catch block tries the web listing for the same id.
                            Uri uri = Uri.parse("market://details?id=examplestudio.game.booster");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK is needed because the activity is started from the
                            // application context, not from an Activity.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {

                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=examplestudio.game.booster");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(goToMarket);

                        }




                    }
                });
                break;
            case 2:
                // Icon and label are fetched again on each bind from the stored package name.
                String packageName = appList.get(position).getPkgName();
                Drawable icon = GbUtils.getAppIcon(packageName, appContext);
                String name = GbUtils.getAppLabel(packageName, appContext);
                holder.nameView.setText(name);
                holder.packageNameView.setText(packageName);


                com.bumptech.glide.Glide.with(appContext).load(icon).into(holder.iconView);
                int inBoost = appList.get(position).getInBoost();

                // Only a flag of exactly 1 shows as checked.
                if (inBoost == 1) {

                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);

                }
                break;
        }








    }


}
