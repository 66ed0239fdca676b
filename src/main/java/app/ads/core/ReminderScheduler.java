/*
 * Schedules a repeating wake-up alarm that sends a broadcast to a given receiver class at a chosen
 * time of day.
 */
package app.ads.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * Repeating alarms that broadcast to a receiver class.
 */
public class ReminderScheduler {

    /**
     * Sets an alarm at the next hour:minute (today if still ahead, else tomorrow), repeating every
     * intervalMs. Each time of day has its own request code, so alarms at different times do not
     * replace each other; scheduling the same time again replaces the earlier alarm.
     */
    public static void schedule(Context context, int hour, int minute, long intervalMs, Class<?> receiver) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: asked for 9:30 at 10:00, today's 9:30 has passed, so the first alarm is
        // tomorrow at 9:30. The "<=" also pushes a time equal to now to tomorrow, and adding
        // DAY_OF_YEAR rolls over month and year ends.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Newer platform versions require a mutability flag on every PendingIntent; immutable
            // is enough because nothing fills in the intent later.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Intent intent = new Intent(context, receiver);
        // The request code is minutes since midnight, e.g. 9:30 gives 570, so valid times map to
        // 0..1439 without colliding.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour * 60 + minute, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMs, pendingIntent);
    }
}
