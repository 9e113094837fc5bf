/*
 * Gives every UI test a Robolectric application and helpers that act as a user or the system
 * would. It launches from the launcher intent, clicks views and dialog buttons, follows started
 * screens and hands their results back. It then reads outcomes from the list adapter, the alarm
 * shadow and the diary table. launch stores the main screen in main, which shown reads, so shown
 * needs launch first. Each helper that causes work ends with idle, because tasks posted to the
 * main looper would otherwise still be pending when the test asserts.
 */
package org.lorbetro.pushdiary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app through its views, as a user and the phone do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    /** Starts the app as the launcher does. */
    MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless the manifest's launcher entry points at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the create, start, resume and visible steps before the activity is returned.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** The app's database, opened as the app opens it, before or beside a running screen. */
    DatabaseCommunicator database() {
        DatabaseCommunicator db = new DatabaseCommunicator(app);
        db.initDatabase();
        return db;
    }

    /**
     * Runs every task queued on the main looper, so work that a click or broadcast posted has
     * finished before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void dialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        idle();
    }

    /** Opens the screen that `from` started last, with the intent it was given. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // peek leaves the start recorded, so a later returnResult for the same start still finds
        // it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the result of the finished screen back to the one that started it. */
    static void returnResult(Activity from, Activity finished) {
        // This consumes the next recorded start, so call it once per opened screen and in the
        // order the screens were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** What the list's row at `position` shows: "date|people|location|main". */
    String shown(int position) {
        // Passing null as the recycled view makes the adapter build a new row view, so the result
        // does not depend on what the list has laid out.
        DiaryItemView view = (DiaryItemView) main.listView.getAdapter().getView(position, null, main.listView);
        return String.join("|", view.textView_itemDate.getText(), view.textView_itemPeople.getText(),
                view.textView_itemLocation.getText(), view.textView_itemMain.getText());
    }

    /** The hour of the one daily alarm for AlarmBroadcast, or -1 when none is set. */
    int alarmHour() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        if (alarms.isEmpty()) {
            return -1;
        }
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 86400000 ms is one day, so the alarm must repeat daily.
        assertEquals(86400000, alarm.getIntervalMs());
        assertEquals(AlarmBroadcast.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is read in the default time zone; a trigger at 20:00 local time returns
        // 20.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, at.get(Calendar.MINUTE));
        return at.get(Calendar.HOUR_OF_DAY);
    }

    static String today(String pattern) {
        // Locale.US makes the E pattern write short English day names such as Sun, whatever the
        // host's locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(System.currentTimeMillis());
    }

    /** Each stored diary as "month|realDate|date|people|location|main", in table order. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the table through a new DatabaseHelper rather than the app's communicator; rows
        // come out ordered by _id.
        Cursor cursor = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("select month,realDate,date,people,location,main from diary order by _id", null);
        while (cursor.moveToNext()) {
            rows.add(String.join("|", cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return rows;
    }
}
