/*
 * Drives MainActivity on Robolectric: picking a game in the selector, launching listed games, the
 * separate known-games list, the battery panel and the overlay-permission dialog. setUp makes
 * AsyncTask work run inline and installs two user apps and one system app, so idling the main
 * looper after setup leaves every list loaded. Launches are read back from the started-activity
 * queue of the application, or of the activity when it starts the screen itself.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fenbenor.game.booster.model.AppInfo;
import fenbenor.game.booster.utils.BoosterDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Without this, app loading would wait on a background executor, and the lists would still
        // be empty after idling.
        TestDevice.runTasksInline();
        // The overlay permission is granted by default so the permission dialog stays away; the
        // last test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
        TestDevice.install("com.example.beta", "Beta", false);
        // The lower-case label shows that the picker sorts without regard to case: "alpha" still
        // comes before "Beta".
        TestDevice.install("com.example.alpha", "alpha", false);
        TestDevice.install("com.android.sys", "System", true);
    }

    private static MainActivity start() {
        // setup() runs create, start and resume; idling then runs the work those steps posted,
        // including the list loads.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that have been laid out have a holder; any other position gives null here and
        // a NullPointerException follows.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.Apk_Name)).getText().toString();
    }

    @Test
    public void aPickedGameIsListedAndLaunched() {
        MainActivity activity = start();
        RecyclerView games = activity.findViewById(R.id.games_list);
        RecyclerView picker = activity.findViewById(R.id.select_games_list);
        View hidingLayout = activity.findViewById(R.id.content_HidingRecyclerView);
        // With nothing picked, the games list already holds one row, and clicking that row is what
        // opens the picker.
        assertEquals(1, games.getAdapter().getItemCount());
        assertEquals(View.GONE, hidingLayout.getVisibility());

        row(games, 0).performClick();
        idle();
        assertEquals(View.VISIBLE, hidingLayout.getVisibility());
        // The booster itself is installed too; the system app is left out.
        assertEquals(3, picker.getAdapter().getItemCount());
        assertEquals("alpha", name(picker, 0));
        assertEquals("Beta", name(picker, 1));
        assertEquals("Game Booster", name(picker, 2));

        // A click ticks the row's box and stores the package as boosted at once, before the picker
        // closes.
        row(picker, 1).performClick();
        assertTrue(((CheckBox) row(picker, 1).findViewById(R.id.appSelect)).isChecked());
        assertTrue(new BoosterDatabase(activity).isBoosted("com.example.beta"));

        // Back closes the picker layout rather than the activity. The games list then reloads,
        // with the pick placed after the opening row.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, hidingLayout.getVisibility());
        assertEquals(2, games.getAdapter().getItemCount());
        assertEquals("Beta", name(games, 1));

        row(games, 1).performClick();
        // The game is launched through the application context, so its intent is in the
        // application's queue, not the activity's.
        Intent launch = shadowOf(TestDevice.app()).getNextStartedActivity();
        assertEquals("com.example.beta", launch.getComponent().getPackageName());
    }

    @Test
    public void aKnownGameIsListedApartAndLaunched() {
        // This package is on the known-games list. Once stored in boost it shows in
        // known_games_list, while games_list keeps only its opening row.
        TestDevice.install("com.dts.freefireth", "Free Fire", false);
        BoosterDatabase db = new BoosterDatabase(TestDevice.app());
        AppInfo game = new AppInfo();
        game.setPkgName("com.dts.freefireth");
        game.setInBoost(1);
        db.insertApp(game);

        MainActivity activity = start();
        RecyclerView known = activity.findViewById(R.id.known_games_list);
        assertEquals(1, known.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.games_list)).getAdapter().getItemCount());

        row(known, 0).performClick();
        Intent launch = shadowOf(TestDevice.app()).getNextStartedActivity();
        assertEquals("com.dts.freefireth", launch.getComponent().getPackageName());

        // The white-list screen is started by the activity itself, so its intent is read from the
        // activity's queue.
        activity.findViewById(R.id.white_list_button).performClick();
        assertEquals(WhiteListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBatteryReadingIsShown() {
        MainActivity activity = start();

        // Temperature arrives in tenths of a degree: 356 becomes "35", with the fraction dropped
        // by integer division.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 356)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        idle();

        assertEquals("35", ((TextView) activity.findViewById(R.id.temp_value)).getText().toString());
        assertEquals("80", ((TextView) activity.findViewById(R.id.level_value)).getText().toString());
        assertEquals("Good", ((TextView) activity.findViewById(R.id.health_value)).getText().toString());
    }

    @Test
    public void withoutTheOverlayPermissionTheDialogLeadsToItsSettings() {
        // Without the permission, start shows a SweetAlertDialog. Its confirm button opens the
        // overlay settings for this app's own package.
        ShadowSettings.setCanDrawOverlays(false);
        start();

        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent settings = shadowOf(TestDevice.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:fenbenor.game.booster"), settings.getData());
    }
}
