/*
 * Posts a reminder notification when the app has not been opened today. It turns now and the
 * last-launch time from PrefStore into local day numbers and takes their difference. If the app
 * has never been launched, it stops. If at least one day has passed, it shows a notification with
 * the app name as title, the launcher icon as image and a random line from messages, opening
 * MainActivity. The 1–3 day and over-3 day branches currently do the same; a difference of zero or
 * less shows nothing.
 */
package com.DrasaVik.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateUtils;

import com.DrasaVik.videoshdforfb.MainActivity;
import com.videodownloader.forface.messenger.lite.R;

import app.ads2.PrefStore;
import app.ads.core.notify.NotificationHelper;

import java.util.Calendar;
import java.util.Random;

public class RemindReciever extends BroadcastReceiver {

    /**
     * The notification text is picked from these at random; any entry may be added or removed,
     * since the index always comes from the array length.
     */
    private final String[] messages = {
            "Life is so great, why don\"t we show!",
            "Life is a story, make yours the best seller.",
            "The roses of love glad the garden of life.",
            "It is not length of life, but depth of life.",
            "Life is trying things to see if they work.",
            "Life has no remote. Get up and change it yourself.",
            "Sometimes people are beautiful.",
            "If you sleep on life, all you will have are dreams.",
            "Love means you never have to say you’re sorry",
            "Love has no age, no limit; and no death.",
            "How can you love another if you don’t love yourself?",
            "Beauty is not the eyes of the beholder. Kant",
            "Love means you never have to say you are sorry.",
            "Love is to endure for others.",
            "Bried is life but love is long."
    };

    /**
     * Days since the epoch in the calendar's own time zone, so that the difference of two days
     * also holds across the turn of a year.
     */
    private static int localDay(Calendar cal) {
        // getTimeInMillis is UTC; adding the zone and DST offsets shifts it to local wall-clock
        // time before dividing by 86,400,000 ms. In a UTC+2 zone, 01:00 local is 23:00 UTC of the
        // day before, and adding 7,200,000 ms puts it back in the local day.
        return (int) ((cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Decoded on every broadcast, including those that end without a notification.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        PrefStore prefStore = PrefStore.getInstance(context);

        String title = context.getString(R.string.app_name);

        Calendar calToday = Calendar.getInstance();
        int dayToday = 0;
        int dayLastLaunch = 0;

        long lastLaunch = prefStore.getLastLaunchApp();
        // Zero means no launch time was ever recorded, so no reminder is shown.
        if (lastLaunch > 0) {
            Calendar calLastLaunch = Calendar.getInstance();
            calLastLaunch.setTimeInMillis(lastLaunch);
            dayToday = localDay(calToday);
            dayLastLaunch = localDay(calLastLaunch);
        } else {
            return;
        }

        // Example: last launch yesterday evening and now this morning gives 1, which falls in the
        // 1–3 branch.
        int offset = dayToday - dayLastLaunch;
        if (offset >= 1 && offset <= 3) {
            Random rand = new Random();
            // nextInt(n) returns 0 to n-1, so the index is always valid for messages.
            int index = rand.nextInt(messages.length);
            if (index < messages.length) {
                String message = messages[index];

                NotificationHelper.showNotification(context,title,message,bitmap, MainActivity.class);
            }
        } else if (offset > 3) {
            Random rand = new Random();
            int index = rand.nextInt(messages.length);
            if (index < messages.length) {
                String message = messages[index];

                NotificationHelper.showNotification(context,title,message,bitmap, MainActivity.class);
            }
        }
    }
}
