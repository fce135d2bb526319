/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into a "batteryValue" broadcast. The new broadcast
 * carries the temperature in whole degrees, the charge level and a readable health label, all as
 * strings. The fields keep the values from the last broadcast this instance handled.
 */
package fenbenor.game.booster.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Default values used until the first battery broadcast is handled.
     */
    int temperature = 0;
    /**
     * The default 1 equals BatteryManager.BATTERY_HEALTH_UNKNOWN.
     */
    int health = 1;
    int level = 0;


    String strHealth = "Unknown";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and nothing is sent.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            // reported in tenths of a degree
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) /10;
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);

            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            // Numbers are sent as strings. For example, a reading of 357 tenths is cut to 35 by
            // integer division and sent as "35".
            Intent batteryIntent = new Intent("batteryValue");
            batteryIntent.putExtra("temp_value",temperature+"");
            batteryIntent.putExtra("level_value",level+"");

            // A health code not listed below leaves strHealth unchanged, so it keeps the previous
            // label, or "Unknown" on the first broadcast.
            switch(health) {
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    strHealth = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    strHealth = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    strHealth = "Over Voltage";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    strHealth = "Over Heat";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    strHealth = "Unknown";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    strHealth = "Unspecified Failure";
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    strHealth = "Cold";
                    break;
            }
            batteryIntent.putExtra("health_value", strHealth);

            // The intent has only an action, so it reaches any receiver registered for
            // "batteryValue".
            context.sendBroadcast(batteryIntent);
        }

    }

}
