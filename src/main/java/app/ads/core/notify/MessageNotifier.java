/*
 * Turns a MessageData into a notification on the "messages" channel by handing it to
 * NotificationHelper.post, with the message itself packed into the tap intent.
 */
package app.ads.core.notify;

import android.content.Context;
import android.content.Intent;

import com.videodownloader.forface.messenger.lite.R;

import app.ads.data.model.MessageData;

/**
 * Posts the notification of a message-center message.
 */
public class MessageNotifier {

    private static final String CHANNEL_ID = "messages";

    /**
     * Shows the message's title and content. A tap opens activityClass with the message as the
     * "MessageData" extra. Every message gets its own notification id, so an older notification
     * keeps its own message.
     */
    public static void showMessage(Context context, MessageData message, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("MessageData", message);
        // Casting the current time to int keeps only its low 32 bits, and the result may be
        // negative. post uses this value both as the notification id and as the PendingIntent
        // request code, so each message's intent keeps its own extra.
        NotificationHelper.post(context, CHANNEL_ID, R.string.channel_messages, (int) System.currentTimeMillis(),
                message.getTitle(), message.getContent(), null, intent);
    }
}
