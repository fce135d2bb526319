/*
 * Shows usage-access instructions. The continue button opens the system usage-access settings
 * through GbUtils and finishes this screen, so leaving settings returns to PermissionActivity,
 * which then re-checks access in onResume.
 */
package fenbenor.game.booster;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import fenbenor.game.booster.utils.GbUtils;

public class PermissionInstructionsActivity extends AppCompatActivity {


    Button continueButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_instructions);

        continueButton = (Button) findViewById(R.id.contin);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GbUtils.openUsageAccessSettings(PermissionInstructionsActivity.this);
                finish();
            }
        });

    }
}
