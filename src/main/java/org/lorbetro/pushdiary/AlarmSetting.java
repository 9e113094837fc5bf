package org.lorbetro.pushdiary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily reminder at minute 0 of hour `time`, as PushSetting stores it: the hour on
 * the 12-hour clock, plus 12 in the afternoon, so 12 is midnight and 24 is noon. The intent and
 * request code are fixed, so every instance refers to the same alarm.
 */
public class AlarmSetting {
    final Calendar calendar = Calendar.getInstance();

    Context context;
    AlarmManager alarmManager;
    Intent intent;
    PendingIntent pendingIntent;
    int time = 20;

    /**
     * The reminder repeats every day.
     */
    public final long ALARM_REPEAT_MILLIS = AlarmManager.INTERVAL_DAY;

    public AlarmSetting(Context context, int time) {
        this.context = context;
        this.time = time;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent = new Intent(context, AlarmBroadcast.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void setAlarmBroadcast() {
        // Seconds and milliseconds keep the current clock values.
        calendar.set(Calendar.HOUR_OF_DAY, time % 12 + (time > 12 ? 12 : 0));
        calendar.set(Calendar.MINUTE, 0);
        // An hour already past today starts tomorrow; a past trigger time would fire at once.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), ALARM_REPEAT_MILLIS, pendingIntent);
    }

    public void setAlarmCancel() {
        try {
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
