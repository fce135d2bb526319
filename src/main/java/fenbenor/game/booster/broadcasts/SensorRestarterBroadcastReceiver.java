/*
 * Starts AutoBoostService whenever it receives any broadcast it is registered for, without
 * checking the intent's action.
 */
package fenbenor.game.booster.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fenbenor.game.booster.AutoBoostService;

public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AutoBoostService.class));
    }

}
