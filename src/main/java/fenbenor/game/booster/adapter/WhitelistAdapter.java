/*
 * Lists apps with a checkbox for their whitelist (ignored) flag, using its own row layout. A tap
 * on the row or the checkbox flips the flag between 0 and 1, writes it to BoosterDatabase by
 * package name, and shows or hides the checkbox to match. onBindViewHolder repaints the same state
 * from the list, so the list and the database stay in step through the click handler. There is no
 * header entry, so positions index the list directly. The list and context are static and shared
 * by every instance.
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

public class WhitelistAdapter extends RecyclerView.Adapter<WhitelistAdapter.WhitelistHolder> {


    private static ArrayList<AppInfo> appList;
    private static Context appContext;


    public WhitelistAdapter(Context context, ArrayList<AppInfo> apps) {
        appContext = context.getApplicationContext();
        // Keeps the caller's list itself, so toggles here change the caller's AppInfo objects.
        appList = apps;


    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class WhitelistHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameView, packageNameView;
        private ImageView iconView;
        private CheckBox checkBox;


        private WhitelistHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.Apk_Name);
            packageNameView = (TextView) v.findViewById(R.id.Apk_Package_Name);
            iconView = (ImageView) v.findViewById(R.id.packageImage);
            checkBox = (CheckBox) v.findViewById(R.id.appSelect);

            v.setOnClickListener(this);
            // Tapping the checkbox runs the same toggle as tapping the row, and setChecked there
            // sets its final state.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int viewPosition = getAdapterPosition();

            // A new database helper is made for each click.
            final BoosterDatabase db = new BoosterDatabase(appContext);

            // Toggle the whitelist flag and persist it
            if (appList.get(viewPosition).getIgnored() == 1) {

                // Memory is updated first, then storage, then the view, so a rebind shows the
                // value just saved.
                appList.get(viewPosition).setIgnored(0);

                String packageName = appList.get(viewPosition).getPkgName();
                db.setIgnored(packageName, 0);
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(false);

            } else if (appList.get(viewPosition).getIgnored() == 0) {

                // Values other than 0 or 1 skip both branches and nothing changes.
                appList.get(viewPosition).setIgnored(1);

                String packageName = appList.get(viewPosition).getPkgName();
                db.setIgnored(packageName, 1);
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
    public WhitelistHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_whitelist_item, parent, false);
        return new WhitelistHolder(v);

    }

    @Override
    public void onBindViewHolder(final WhitelistHolder holder, int position) {

        String packageName = appList.get(position).getPkgName();
        Drawable icon = GbUtils.getAppIcon(packageName, appContext);
        String name = GbUtils.getAppLabel(packageName, appContext);
        holder.nameView.setText(name);
        holder.packageNameView.setText(packageName);
        // Decodes at 2 bytes per pixel and skips the disk cache, since the drawable is already
        // loaded.
        RequestOptions options = new RequestOptions()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        com.bumptech.glide.Glide.with(appContext).load(icon).apply(options).into(holder.iconView);
        int ignored = appList.get(position).getIgnored();

        // Only a flag of 1 shows the checkbox; any other value hides it.
        if (ignored == 1) {

            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);

        }


    }


}
