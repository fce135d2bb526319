/*
 * Keeps the user from reaching MainActivity until a consent checkbox is ticked, and ties that box
 * to usage access. If GbUtils.hasUsageAccess already reports access when the screen is created, it
 * moves straight on to MainActivity. Otherwise, ticking the box without access opens
 * PermissionInstructionsActivity. When this screen comes back, onStart and onResume reset the box
 * to the real access state, so a tick only stays once access is granted. The accept button
 * continues only while the box is ticked; if it is not, it shakes the container and shows an
 * error.
 */
package fenbenor.game.booster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import fenbenor.game.booster.utils.GbUtils;

public class PermissionActivity extends AppCompatActivity {

    Context context;
    AppCompatCheckBox permissionCheckBox;
    TextView errorMessage;
    RelativeLayout enableContainer;
    Button acceptButton;

    /**
     * Opens the policy URL with ACTION_VIEW, so whichever installed app handles web links shows
     * it.
     */
    public void gotPrivacyPolicy(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://policy.example/privacy/"));
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        setTheme(R.style.AppTheme_NoActionBar_Permission);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        context = this;
        permissionCheckBox = (AppCompatCheckBox) findViewById(R.id.PermissionCheckBox);
        acceptButton = (Button) findViewById(R.id.btnAccept);
        errorMessage = (TextView) findViewById(R.id.errorMessage);
        enableContainer = (RelativeLayout) findViewById(R.id.enableContainer);


        // onCreate keeps running after finish, so the listeners below are still attached. finish
        // only removes this screen from the back stack, so pressing back from MainActivity does
        // not return here.
        if (GbUtils.hasUsageAccess(this)) {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();

        }

        permissionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any tap clears an error left by an earlier failed accept.
                errorMessage.setVisibility(View.GONE);

                boolean checked = ((AppCompatCheckBox) view).isChecked();

                // Unticking does nothing, and ticking while access already exists does nothing.
                if (checked && !GbUtils.hasUsageAccess(context)) {


                    Intent intent = new Intent(getApplicationContext(), PermissionInstructionsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);

                }

            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because the box is reset to the access state whenever this screen becomes
                // visible again, a ticked box here normally means usage access was granted.
                if (permissionCheckBox.isChecked()) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Animation shake = AnimationUtils.loadAnimation(PermissionActivity.this, R.anim.shake_error);
                    enableContainer.startAnimation(shake);
                    errorMessage.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on return from the settings screen, so the box shows whether the user actually
        // granted access.
        permissionCheckBox.setChecked(GbUtils.hasUsageAccess(context));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume each time the screen becomes visible, so the box is already
        // correct when it first appears.
        permissionCheckBox.setChecked(GbUtils.hasUsageAccess(context));
    }
}
