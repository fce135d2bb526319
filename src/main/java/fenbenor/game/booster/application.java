/*
 * When the process starts, registers a notification channel on Android O and later. It then
 * initialises OneSignal push, showing messages that arrive while the app is in the foreground as
 * system notifications and unsubscribing when the user disables notifications.
 */
package fenbenor.game.booster;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.onesignal.OneSignal;

public class application extends Application {


    private void createNotificationChannel() {
        // Notification channels only exist from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Notifications posted with this channel id appear under the display name given here.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "exampleServiceChannel",
                    "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannel();



        OneSignal.Builder builder = OneSignal.startInit(this);

        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);

        builder.unsubscribeWhenNotificationsAreDisabled(true);
        // Every builder option is set before init, which starts the SDK with them.
        builder.init();
    }
}
