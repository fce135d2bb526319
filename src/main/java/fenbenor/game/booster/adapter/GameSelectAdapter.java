/*
 * Lists apps so the user can mark which ones to boost. Tapping a row or its checkbox flips the
 * app's boost flag between 0 and 1, writes the new value to BoosterDatabase under its package
 * name, and updates the checkbox in place. onBindViewHolder rebuilds the same state from the list
 * when a row is recycled, so the click handler keeps the in-memory list and the database in step.
 * No header entry is added, so positions map straight onto list indices. The list and context are
 * static and shared by every instance.
 */
package fenbenor.game.booster.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fenbenor.game.booster.R;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;

public class GameSelectAdapter extends RecyclerView.Adapter<GameSelectAdapter.GameSelectHolder> {


    private static ArrayList<AppInfo> appList;
    private static Context appContext;


    public GameSelectAdapter(Context context, ArrayList<AppInfo> apps) {
        appContext = context.getApplicationContext();
        // Holds the caller's list as it is; unlike AppListAdapter, no header entry is inserted.
        appList = apps;


    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class GameSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameView, packageNameView;
        private ImageView iconView;
        private CheckBox checkBox;


        private GameSelectHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.Apk_Name);
            packageNameView = (TextView) v.findViewById(R.id.Apk_Package_Name);
            iconView = (ImageView) v.findViewById(R.id.packageImage);
            checkBox = (CheckBox) v.findViewById(R.id.appSelect);

            v.setOnClickListener(this);
            // The checkbox feeds into the same handler, so tapping it does the same toggle and
            // persist as tapping the row. The setChecked call there then sets the box's final
            // state.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int viewPosition = getAdapterPosition();

            // A new database helper is made on each click.
            final BoosterDatabase db = new BoosterDatabase(appContext);

            // Toggle the game flag and persist it
            if (appList.get(viewPosition).getInBoost() == 1) {

                // The list is updated first so later binds agree with the stored value. The view
                // is then changed directly instead of through a notify call.
                appList.get(viewPosition).setInBoost(0);

                String packageName = appList.get(viewPosition).getPkgName();
                db.setBoosted(packageName, 0);
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(false);

            } else if (appList.get(viewPosition).getInBoost() == 0) {

                // A flag that is neither 0 nor 1 matches neither branch, so the click changes
                // nothing.
                appList.get(viewPosition).setInBoost(1);

                String packageName = appList.get(viewPosition).getPkgName();
                db.setBoosted(packageName, 1);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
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
    public GameSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        v = LayoutInflater.from(appContext).inflate(R.layout.select_game_recyclerview_item, parent, false);
        return new GameSelectHolder(v);

    }

    @Override
    public void onBindViewHolder(final GameSelectHolder holder, int position) {

        String packageName = appList.get(position).getPkgName();
        Drawable icon = GbUtils.getAppIcon(packageName, appContext);
        String name = GbUtils.getAppLabel(packageName, appContext);
        holder.nameView.setText(name);
        holder.packageNameView.setText(packageName);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888. Disk caching is off
        // because the source is a drawable already in memory.
        RequestOptions options = new RequestOptions()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        com.bumptech.glide.Glide.with(appContext).load(icon).apply(options).into(holder.iconView);
        int inBoost = appList.get(position).getInBoost();

        // The checkbox is visible only for flagged apps, the same way onClick sets it.
        if (inBoost == 1) {

            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);

        }


    }


}
