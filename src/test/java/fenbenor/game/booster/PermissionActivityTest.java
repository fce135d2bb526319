/*
 * Tests the PermissionActivity gate before the main screen. Accepting without the checkbox shows
 * an error. Existing usage access skips straight to MainActivity. Ticking the box without access
 * goes through PermissionInstructionsActivity to the system usage-access settings. The privacy
 * link opens a web page.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void acceptWithoutTheBoxShowsTheErrorAndStays() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        CheckBox box = activity.findViewById(R.id.PermissionCheckBox);
        TextView error = activity.findViewById(R.id.errorMessage);
        assertFalse(box.isChecked());
        assertEquals(View.GONE, error.getVisibility());

        // Accepting with the box unticked only reveals the error: nothing is started and the
        // activity stays open.
        activity.findViewById(R.id.btnAccept).performClick();

        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void grantedAccessGoesStraightToTheMainScreen() {
        TestDevice.allowUsageAccess(AppOpsManager.MODE_ALLOWED);
        // hasUsageAccess needs both the allowed mode and a recent use, so with both set the
        // activity forwards during setup and finishes itself.
        TestDevice.use("com.example.alpha");

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tickingTheBoxWithoutAccessLeadsToTheUsageAccessSettings() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The error is shown first so the test can see that ticking the box hides it again.
        activity.findViewById(R.id.errorMessage).setVisibility(View.VISIBLE);

        activity.findViewById(R.id.PermissionCheckBox).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.errorMessage).getVisibility());
        Intent instructions = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionInstructionsActivity.class.getName(), instructions.getComponent().getClassName());

        // Building the activity from the captured intent runs the instructions screen as it would
        // be launched. Its contin button opens the settings and finishes that screen.
        PermissionInstructionsActivity next = Robolectric.buildActivity(PermissionInstructionsActivity.class, instructions).setup().get();
        next.findViewById(R.id.contin).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(next).getNextStartedActivity().getAction());
        assertTrue(next.isFinishing());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPage() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        activity.findViewById(R.id.privacy_policy).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the scheme is checked, so the test does not depend on the exact address.
        assertEquals("https", page.getData().getScheme());
    }
}
