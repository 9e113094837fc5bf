/*
 * Checks the daily reminder end to end. An alarm set through AlarmSetting is fired by
 * Robolectric's alarm shadow and must leave exactly one notification. A boot broadcast must
 * schedule the alarm again at the stored hour, but only while the stored switch is on. Both tests
 * use assertReminderPosted for what the notification must carry.
 */
package org.lorbetro.pushdiary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmBroadcastTest extends AppTestBase {
    /** The one reminder posted, checked for its title, its channel and the screen it opens. */
    void assertReminderPosted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Regular Alarm", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("AlarmDiary", notification.getChannelId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheReminder() {
        new AlarmSetting(app, 20).setAlarmBroadcast();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // fireAlarm sends the scheduled PendingIntent, and idle lets the receiver run on the main
        // looper before the notification is looked up.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).peekNextScheduledAlarm());
        idle();
        assertReminderPosted();
    }

    @Test
    public void bootSchedulesTheAlarmAgainAtTheStoredHourOnlyWhenItIsOn() {
        DatabaseCommunicator db = database();
        db.setAlarmTime(7);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Hour 7 is stored but the switch is still off, so the boot broadcast must leave no alarm
        // and post nothing.
        assertEquals(-1, alarmHour());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        db.setAlarmUse(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(7, alarmHour());
        assertReminderPosted();
    }
}
