/*
 * Lists system apps so the user can add or remove them from the whitelist, which is kept as each
 * AppInfo's ignored flag. Tapping a row or its checkbox flips the flag between 0 and 1, saves it
 * to BoosterDatabase under the package name, and shows the checkbox only while the flag is 1.
 * onBindViewHolder draws the same state from the list when a row is bound or recycled, so the
 * click handler keeps the list and the database matching. Positions map straight onto list indices
 * because no header entry is added. The list and context are static and shared by every instance.
 */
package fenbenor.game.booster.adapter;

import android.content.Context;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fenbenor.game.booster.R;
import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;
import fenbenor.game.booster.utils.GbUtils;

import java.util.ArrayList;

public class SystemWhitelistAdapter extends RecyclerView.Adapter<SystemWhitelistAdapter.SystemWhitelistHolder> {


    private static ArrayList<AppInfo> appList;
    private static Context appContext;


    public SystemWhitelistAdapter(Context context, ArrayList<AppInfo> apps) {
        appContext = context.getApplicationContext();
        // Keeps a reference to the caller's list, so flag changes made here are visible to the
        // caller.
        appList = apps;


    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class SystemWhitelistHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView nameView, packageNameView;
        private ImageView iconView;
        private CheckBox checkBox;
        private RelativeLayout itemLayout, contentLayout;
        private LinearLayout addGameLayout;


        private  SystemWhitelistHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.Apk_Name);
            packageNameView = (TextView) v.findViewById(R.id.Apk_Package_Name);
            iconView = (ImageView) v.findViewById(R.id.packageImage);
            checkBox = (CheckBox) v.findViewById(R.id.appSelect);
            itemLayout = (RelativeLayout) v.findViewById(R.id.item);
            addGameLayout = (LinearLayout) v.findViewById(R.id.addGame);
            contentLayout = (RelativeLayout) v.findViewById(R.id.content_HidingRecyclerView);

            v.setOnClickListener(this);
            // The checkbox goes through the same handler as the row, and the setChecked call there
            // sets its final state.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int viewPosition = getAdapterPosition();

            // A new database helper is made on each click.
            final BoosterDatabase db = new BoosterDatabase(appContext);

            // Toggle the whitelist flag and persist it
            if (appList.get(viewPosition).getIgnored() == 1) {

                // The list is updated before the database so a later bind shows the new value. The
                // view is changed directly, without a notify call.
                appList.get(viewPosition).setIgnored(0);

                String packageName = appList.get(viewPosition).getPkgName();
                db.setIgnored(packageName, 0);
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(false);

            } else if (appList.get(viewPosition).getIgnored() == 0) {

                // A flag that is neither 0 nor 1 matches neither branch, and the click has no
                // effect.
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
    public SystemWhitelistHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        v = LayoutInflater.from(appContext).inflate(R.layout.recyclerview_whitelistsys_item, parent, false);
        return new SystemWhitelistHolder(v);

    }

    @Override
    public void onBindViewHolder(final SystemWhitelistHolder holder, int position) {

        String packageName = appList.get(position).getPkgName();
        Drawable icon = GbUtils.getAppIcon(packageName, appContext);
        String name = GbUtils.getAppLabel(packageName, appContext);
        holder.nameView.setText(name);
        holder.packageNameView.setText(packageName);
        // RGB_565 uses 2 bytes per pixel instead of 4. The disk cache is skipped because the icon
        // is already an in-memory drawable.
        RequestOptions options = new RequestOptions()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        com.bumptech.glide.Glide.with(appContext).load(icon).apply(options).into(holder.iconView);
        int ignored = appList.get(position).getIgnored();

        // Visibility follows the flag, the same way onClick sets it: shown and checked for 1,
        // hidden for anything else.
        if (ignored == 1) {

            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);

        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);

        }


    }


}
