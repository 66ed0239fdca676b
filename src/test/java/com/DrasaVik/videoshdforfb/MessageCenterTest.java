/*
 * Checks how messages flow from the remote config into PrefStore's saved list, the posted
 * notification, and MessageActivity's list and detail dialog. It also checks how MainActivity's
 * daily reminder alarms post a notification. PrefStore keeps the messages as a JSON array string,
 * which saved() parses back so each step can check order and read flags. The tests idle the main
 * looper after each load, broadcast and activity start because the work those trigger is posted
 * there. detail and detailText reach the dialog through the "Message_detail" fragment tag.
 */
package com.DrasaVik.videoshdforfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.DrasaVik.reciever.MessageCenterReceiver;
import com.DrasaVik.reciever.RemindReciever;
import com.DrasaVik.videoshdforfb.media.RemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videodownloader.forface.messenger.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ads.data.model.MessageData;
import app.ads.ui.dialog.MessageDetailDialog;
import app.ads2.PrefStore;
import stub.server.StubServer;

/**
 * Messages from the config, the message center screen, notifications and reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The single PrefStore from getInstance; tests write its message JSON directly to set the
     * starting list.
     */
    private final PrefStore store = PrefStore.getInstance(app);
    /**
     * Shadow of the system notification manager, read to find posted notifications by their title.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void configMessageIsNotifiedSavedAndOpensMessageActivity() throws Exception {
        // Thirty-one old entries, each of type 1 with time 1, so all of them are older than any
        // message the config brings.
        StringBuilder old = new StringBuilder("[");
        for (int i = 0; i < 31; i++) {
            old.append(i > 0 ? "," : "").append("{\"type\":1,\"title\":\"old").append(i).append("\",\"time\":1}");
        }
        store.setMessages(old.append("]").toString());
        StubServer.start(new File("stubs/data"));
        RemoteConfig.loadConfig(app);
        idle();

        List<MessageData> saved = saved();
        // After the config adds "Welcome" the list is still 31 long. The new message comes first,
        // the old ones follow in order, and the last one, old30, is dropped, so the saved list
        // keeps at most 31 entries.
        assertEquals(31, saved.size());
        assertEquals("Welcome", saved.get(0).getTitle());
        assertEquals("old0", saved.get(1).getTitle());
        assertEquals("old29", saved.get(30).getTitle());

        // The config's message is also posted as a notification, and tapping it opens
        // MessageActivity.
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Welcome", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

        // a newer message arrives before the first one's notification is tapped
        Bundle later = new Bundle();
        // Its time is one more than Welcome's, so it sorts ahead of it. MessageCenterReceiver gets
        // it as a parcelable inside a bundle under "MessageData".
        later.putParcelable("MessageData", new Gson().fromJson("{\"type\":1,\"title\":\"Later\",\"time\":"
                + (saved.get(0).getTime() + 1) + "}", MessageData.class));
        app.sendBroadcast(new Intent(app, MessageCenterReceiver.class).putExtra("MessageData", later));
        idle();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        idle();
        // The activity opened from Welcome's notification still shows Welcome's content even
        // though Later is now first, so the message is matched by the intent, not by list
        // position. Opening it marks Welcome, now at index 1, as read, while Later stays unread.
        assertEquals(saved.get(0).getContent(), detailText(activity));
        assertEquals("Later", saved().get(0).getTitle());
        assertFalse(saved().get(0).isRead());
        assertTrue(saved().get(1).isRead());
    }

    @Test
    public void messageListMarksReadAndEmptyListOffersScan() {
        // Two messages without time or type; only B has a url, which the detail dialog's positive
        // button opens.
        store.setMessages("[{\"title\":\"A\",\"content\":\"a\"},{\"title\":\"B\",\"content\":\"b\",\"url\":\"http://localhost:18080/news\"}]");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // Child 1 is B; clicking it shows "b" and marks only that entry as read.
        View row = list.getChildAt(1);
        assertEquals("B", ((TextView) row.findViewById(R.id.messageTitle)).getText().toString());
        row.performClick();
        idle();
        assertEquals("b", detailText(activity));
        assertFalse(saved().get(0).isRead());
        assertTrue(saved().get(1).isRead());
        // the detail's action opens the message's link
        detail(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:18080/news", link.getDataString());

        // The mark menu item sets the remaining unread entry, A, as read.
        shadowOf(activity).clickMenuItem(R.id.action_mark);
        assertTrue(saved().get(0).isRead());

        // An empty string counts as no messages, so the screen shows the scan prompt, whose button
        // starts MainActivity.
        store.setMessages("");
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myLayoutScanNow).getVisibility());
        activity.findViewById(R.id.tvScanNow).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a notified message that is not stored opens, with nothing stored or other ones stored
        Intent notified = new Intent(app, MessageActivity.class).putExtra("MessageData",
                new Gson().fromJson("{\"type\":1,\"title\":\"C\",\"content\":\"c\",\"time\":3}", MessageData.class));
        // The notified message C, with time 3, is shown from the intent whether the store is empty
        // or holds A. A stays unread afterwards, so showing C leaves the stored entries' read
        // flags alone.
        activity = Robolectric.buildActivity(MessageActivity.class, notified).setup().get();
        idle();
        assertEquals("c", detailText(activity));
        store.setMessages("[{\"title\":\"A\",\"content\":\"a\",\"time\":1}]");
        activity = Robolectric.buildActivity(MessageActivity.class, notified).setup().get();
        idle();
        assertEquals("c", detailText(activity));
        assertFalse(saved().get(0).isRead());
    }

    @Test
    public void mainActivitySchedulesRemindersThatRemindAfterADayAway() throws Exception {
        // Setting up MainActivity schedules two repeating alarms.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ScheduledAlarm> alarms = new ArrayList<>(
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        assertEquals(2, alarms.size());
        List<String> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms) {
            // Each alarm repeats every two days and next fires within the coming day, one at 7:30
            // and the other at 20:30 local time.
            assertEquals(2 * 86400000L, alarm.getIntervalMs());
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 86400000L);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            times.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        }
        assertTrue(times.contains("7:30") && times.contains("20:30"));

        long now = System.currentTimeMillis();
        // The first alarm's PendingIntent, which targets RemindReciever, is fired three times with
        // the last launch set to 0, to now and to one day ago; the receiver reads the stored value
        // to decide whether to notify.
        for (long lastLaunch : new long[] {0, now, now - 86400000L}) {
            store.setLastLaunchApp(lastLaunch);
            alarms.get(0).operation.send();
            idle();
        }
        // the config MainActivity loads in the background may add its own message notification
        List<Notification> quotes = new ArrayList<>();
        // Notifications are filtered by the app-name title so that any config message from
        // MainActivity is not counted. Exactly one of the three firings notifies, and tapping that
        // notification opens MainActivity.
        for (Notification posted : notifications.getAllNotifications()) {
            if (app.getString(R.string.app_name).equals(posted.extras.getString(Notification.EXTRA_TITLE))) {
                quotes.add(posted);
            }
        }
        assertEquals(1, quotes.size());
        Notification quote = quotes.get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(quote.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(RemindReciever.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    private List<MessageData> saved() {
        // Gson needs the TypeToken subclass to know the List<MessageData> element type at runtime.
        return new Gson().fromJson(store.getMessages(), new TypeToken<List<MessageData>>() {
        }.getType());
    }

    /** Text of the detail dialog MessageActivity shows. */
    private static String detailText(MessageActivity activity) {
        TextView text = detail(activity).findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** The detail dialog MessageActivity shows. */
    private static AlertDialog detail(MessageActivity activity) {
        return (AlertDialog) ((MessageDetailDialog)
                activity.getSupportFragmentManager().findFragmentByTag("Message_detail")).getDialog();
    }

    private static void idle() {
        // Runs every task posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
