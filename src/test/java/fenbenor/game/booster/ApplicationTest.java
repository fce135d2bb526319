/*
 * Checks that starting the application registers the "exampleServiceChannel" notification channel,
 * which AutoBoostService builds its foreground notification on; Robolectric creates the
 * application before the test runs.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startRegistersTheServiceChannel() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("exampleServiceChannel"));
    }
}
