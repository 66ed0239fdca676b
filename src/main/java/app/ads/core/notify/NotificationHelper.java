/*
 * Builds and posts notifications. showNotification serves reminders on a fixed id. post, which
 * MessageNotifier shares, creates the channel when needed, wraps the tap intent in a PendingIntent
 * and posts the notification. Channel, request code and id all come from the caller, so each
 * caller decides which notifications replace one another.
 */
package app.ads.core.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.videodownloader.forface.messenger.lite.R;

/**
 * Posts the reminder notification, and the notifications of MessageNotifier.
 */
public class NotificationHelper {

    /**
     * Reminders have their own channel apart from messages, so the two can be muted separately.
     */
    private static final String CHANNEL_ID = "reminders";
    /** One id: a new reminder replaces the one still shown. */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Shows title and message with bitmap as the large icon; a tap opens activityClass.
     */
    public static void showNotification(Context context, String title, String message, Bitmap bitmap,
                                        Class<?> activityClass) {
        post(context, CHANNEL_ID, R.string.channel_reminders, NOTIFICATION_ID, title, message, bitmap,
                new Intent(context, activityClass));
    }

    /**
     * Posts one notification under id on its channel; a tap starts intent, with id as the request
     * code so that notifications of other ids keep their own intent.
     */
    static void post(Context context, String channelId, int channelName, int id, String title, String text,
                     Bitmap largeIcon, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8.0. Creating a channel that already exists does
            // not add a second one, so calling this on every post makes sure the channel exists
            // before its first use.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(channelName), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // NEW_TASK is needed because the tap starts the activity from outside any task; CLEAR_TOP
        // brings an existing instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // With FLAG_UPDATE_CURRENT, a later post with the same id replaces the extras of the
        // earlier PendingIntent. That is why notifications that must keep their own data need
        // different ids.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        // BigTextStyle shows the whole text when expanded instead of one cut line, and auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
