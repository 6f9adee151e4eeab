package mhc.com.mysundaymissal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

/**
 * NotificationChannel needs API 26 or higher, so this class must only be constructed on those
 * versions.
 */
class Notification_Helper extends ContextWrapper {
// Class objects needed to display message push notifications for Android API >=26.

    private NotificationManager mNotificationManager;

    public Notification_Helper(Context base) {
        super(base);

        // Channel IDs must match the IDs given to Notification.Builder. Once a channel exists,
        // Android keeps its importance, light and vibration settings and later calls only update
        // the name.
        NotificationChannel errorChannel = new NotificationChannel("ERROR",
                "Error Alert", NotificationManager.IMPORTANCE_HIGH);
        errorChannel.setLightColor(Color.BLUE);
        // The pattern alternates wait and vibrate times in milliseconds, starting with a 100 ms
        // wait. It lasts 3100 ms in total.
        errorChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 500, 200, 500});
        errorChannel.setShowBadge(true);

        getNotificationManager().createNotificationChannel(errorChannel);

        NotificationChannel updateChannel = new NotificationChannel("UPDATE",
                "Update Alert", NotificationManager.IMPORTANCE_DEFAULT);
        updateChannel.setLightColor(Color.GREEN);
        updateChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 500, 200, 500});
        // Update alerts use default importance and show no launcher badge, unlike the error and
        // message channels.
        updateChannel.setShowBadge(false);

        getNotificationManager().createNotificationChannel(updateChannel);

        NotificationChannel messageChannel = new NotificationChannel("MESSAGE",
                "Message Alert", NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setLightColor(Color.BLUE);
        messageChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 500, 200, 500});
        messageChannel.setShowBadge(true);

        getNotificationManager().createNotificationChannel(messageChannel);
    }

    /**
     * Construct the actual notification message to be displayed in the notification drawer.
     *
     * @param title The title of the notification
     * @param message Content text of the notification
     * @param intent Intent to be fired on notification tap
     *
     * @return notification_Builder Notification.Builder object
     */
    public Notification.Builder getNotificationMessage(String title, String message,
                                                       PendingIntent intent) {
        // Always posts to the "MESSAGE" channel. Auto-cancel removes the notification when it is
        // tapped.
        return new Notification.Builder(getApplicationContext(), "MESSAGE")
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true);
    }

    /**
     * Instantiate a <code>Notification</code> and display it in the notification drawer.
     *
     * @param id the notification id
     * @param notification_Builder Notification.Builder object returned by above function
     */
    public void notify(int id, Notification.Builder notification_Builder) {
        getNotificationManager().notify(id, notification_Builder.build());
    }

    private NotificationManager getNotificationManager() {
        // The manager is looked up once and cached for later calls.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    private int getSmallIcon() {
        return R.drawable.cross_blue_32x46;
    }

}
