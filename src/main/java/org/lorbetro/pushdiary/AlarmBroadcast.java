/*
 * Turns two kinds of broadcast into the diary reminder. onReceive keeps the context and, for a
 * boot broadcast, opens the database into the static dbComm, reads alarmUse and the stored hour,
 * and passes the hour to AlarmSetting to schedule the repeating alarm again. Unless that branch
 * returns early, control falls through to sendNotification. sendNotification builds a
 * high-priority notification that opens MainActivity, creates the "AlarmDiary" channel on Android
 * O and later, and posts it. An exception in the boot branch is logged, and the notification is
 * still sent.
 */
package org.lorbetro.pushdiary;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Receives both the repeating reminder alarm and the boot broadcast. On boot it also registers the
 * daily alarm again, if the reminder is switched on; if it is off, a boot does nothing. In every
 * other case it posts the reminder notification.
 */
public class AlarmBroadcast extends BroadcastReceiver {
    /**
     * Static, and set only by initDatabase, which the boot branch calls before reading it. It is a
     * separate instance from MainActivity.dbComm.
     */
    public static DatabaseCommunicator dbComm;
    Context context;
    /**
     * Field default, used only until the boot branch overwrites it with the stored hour.
     */
    int time = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            String action = intent.getAction();
            // The alarm intent built by AlarmSetting has no action, so it skips this branch and
            // goes straight to the notification.
            if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                initDatabase(context);
                // With alarmUse 0, which is the seeded value, the method returns here, so a boot
                // posts no notification.
                if (dbComm.getAlarmUse() == 0) {
                    return;
                }
                // The reminder hour. The seeded default is 20.
                time = dbComm.getAlarmTime();
                AlarmSetting alarmSetting = new AlarmSetting(context, time);
                // AlarmSetting uses request code 0 with FLAG_CANCEL_CURRENT, so this replaces any
                // earlier pending intent for the same alarm. Alarms do not survive a reboot, so
                // this step restores the reminder.
                alarmSetting.setAlarmBroadcast();
            }
        } catch (Exception e) {
            Log.d("seb-now", "Exception!!", e);
        }

        // Reached for the alarm itself, after the boot branch has rescheduled, and after a logged
        // exception, so a boot with the reminder on also posts a notification.
        sendNotification(context, "Why don't you write a diary of what happened today:)");
    }

    private void sendNotification(Context context, String messageBody) {
        Log.d("seb-now", "sendNotification()");

        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        // NEW_TASK is needed to start an activity from outside one. CLEAR_TOP with SINGLE_TOP
        // brings an existing MainActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must match the id created below, or Android O and later will not show the
        // notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "AlarmDiary")
                .setSmallIcon(R.mipmap.ic_launcher) // 아이콘 설정
                .setContentTitle("Regular Alarm")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //Notification Channel 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset its settings, so repeating
            // this on every notification keeps the user's changes.
            String channelId = "AlarmDiary";
            String channelDescription = "AlarmDiary";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
            notificationManager.createNotificationChannel(channel);
        }
        // Id 0 is fixed, so a new reminder replaces one that is still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Each call builds a new DatabaseCommunicator and replaces the static one.
     */
    public void initDatabase(Context context) {
        dbComm = new DatabaseCommunicator(context);
        dbComm.initDatabase();
    }
}
