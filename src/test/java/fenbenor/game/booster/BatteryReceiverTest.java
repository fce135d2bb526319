/*
 * Calls BatteryReceiver.onReceive directly and reads back what it rebroadcasts. It checks the text
 * extras of the "batteryValue" intent, the words that health codes become, and that intents other
 * than battery changes send nothing.
 */
package fenbenor.game.booster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import fenbenor.game.booster.broadcasts.BatteryReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {

    /**
     * The temperature is given in tenths of a degree, as BatteryManager reports it.
     */
    private static Intent battery(int tenthsOfDegree, int level, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_HEALTH, health);
    }

    private static Intent lastSent() {
        List<Intent> sent = shadowOf(TestDevice.app()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void batteryChangesAreSentOnAsText() {
        BatteryReceiver receiver = new BatteryReceiver();

        receiver.onReceive(TestDevice.app(), battery(359, 80, 7));
        assertEquals("batteryValue", lastSent().getAction());
        // 359 tenths is 35.9 degrees, sent as "35": the tenths are dropped, not rounded.
        assertEquals("35", lastSent().getStringExtra("temp_value"));
        assertEquals("80", lastSent().getStringExtra("level_value"));
        // Health 7 is BatteryManager.BATTERY_HEALTH_COLD.
        assertEquals("Cold", lastSent().getStringExtra("health_value"));

        receiver.onReceive(TestDevice.app(), battery(300, 50, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        assertEquals("Over Heat", lastSent().getStringExtra("health_value"));
        receiver.onReceive(TestDevice.app(), battery(300, 50, 99));
        // Health 99 matches no known code, and the extra still reads "Over Heat", the value from
        // the call before.
        assertEquals("Over Heat", lastSent().getStringExtra("health_value"));

        int sent = shadowOf(TestDevice.app()).getBroadcastIntents().size();
        receiver.onReceive(TestDevice.app(), new Intent(Intent.ACTION_POWER_CONNECTED));
        // A power-connected intent must add no broadcast.
        assertEquals(sent, shadowOf(TestDevice.app()).getBroadcastIntents().size());
    }
}
