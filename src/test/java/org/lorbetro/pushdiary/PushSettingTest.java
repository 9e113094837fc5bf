/*
 * Drives the settings screen reached from the main screen's setting icon. It must show the stored
 * lock and reminder, ask before removing the lock, and store and schedule the daily reminder hour.
 * It also backs up or restores the database file through the Download folder of external storage.
 * The backup and restore tests first build a phone-like file layout with phoneStorage, so the
 * app's data also appears under Environment.getDataDirectory().
 */
package org.lorbetro.pushdiary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushSettingTest extends AppTestBase {
    PushSetting openSettings() {
        click(main, R.id.imageView_naviSetting);
        return opened(main, PushSetting.class);
    }

    @Test
    public void settingsShowTheStoredPasswordAndReminder() {
        launch();
        MainActivity.dbComm.setPassword(1, "123456");
        MainActivity.dbComm.setAlarmUse(1);
        // Set after launch but before the screen opens, so the screen must read them when it
        // starts.
        MainActivity.dbComm.setAlarmTime(15);
        PushSetting setting = openSettings();

        assertTrue(setting.checkBox_password.isChecked());
        assertTrue(setting.checkBox_alarm.isChecked());
        assertEquals(View.VISIBLE, setting.layout_timeSelect.getVisibility());
        // Hour 15 shows as item 3, with the afternoon label highlighted white and the morning
        // label black.
        assertEquals("3", setting.spinner_time.getSelectedItem());
        assertEquals(Color.WHITE, setting.textView_afternoon.getCurrentTextColor());
        assertEquals(Color.BLACK, setting.textView_morning.getCurrentTextColor());
    }

    @Test
    public void uncheckingThePasswordLockAsksFirst() {
        launch();
        MainActivity.dbComm.setPassword(1, "123456");
        PushSetting setting = openSettings();

        click(setting, R.id.checkBox_password);
        // Neutral is the cancel choice and positive confirms removing the lock.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(setting.checkBox_password.isChecked());
        assertEquals(1, MainActivity.dbComm.getPasswordUse());

        click(setting, R.id.checkBox_password);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(setting.checkBox_password.isChecked());
        assertEquals(0, MainActivity.dbComm.getPasswordUse());
    }

    @Test
    public void dailyReminderIsStoredAndScheduled() {
        launch();
        PushSetting setting = openSettings();
        assertEquals(View.GONE, setting.layout_timeSelect.getVisibility());

        click(setting, R.id.checkBox_alarm);
        assertEquals(1, MainActivity.dbComm.getAlarmUse());
        assertEquals(View.VISIBLE, setting.layout_timeSelect.getVisibility());
        // Turning the reminder on with no hour chosen schedules it for 20.
        assertEquals(20, alarmHour());

        // With afternoon active, spinner index 9 gives hour 21 and index 0 gives 12; switching to
        // morning takes 12 hours off, so 21 becomes 9 and 12 becomes 0.
        setting.spinner_time.setSelection(9);
        idle();
        assertEquals(21, MainActivity.dbComm.getAlarmSetting().getInt(1));
        assertEquals(21, alarmHour());

        click(setting, R.id.textView_morning);
        assertEquals(9, alarmHour());
        click(setting, R.id.textView_afternoon);
        assertEquals(21, MainActivity.dbComm.getAlarmSetting().getInt(1));
        assertEquals(21, alarmHour());

        click(setting, R.id.checkBox_alarm);
        assertEquals(0, MainActivity.dbComm.getAlarmUse());
        assertEquals(-1, alarmHour());
        // The force button schedules the stored hour even while the switch is off.
        click(setting, R.id.button_alarmForce);
        assertEquals(21, alarmHour());

        setting.spinner_time.setSelection(0);
        idle();
        assertEquals(12, alarmHour());
        click(setting, R.id.textView_morning);
        assertEquals(0, alarmHour());
    }

    /** The phone's layout: the app's data under Environment.getDataDirectory(), storage mounted. */
    void phoneStorage() throws IOException {
        // Environment.getDataDirectory follows the ANDROID_DATA variable, so a link at
        // ANDROID_DATA/data/<package> to the app's real data directory makes both paths reach the
        // same files.
        Path link = Paths.get(System.getenv("ANDROID_DATA"), "data", app.getPackageName());
        Files.createDirectories(link.getParent());
        // Removing an old link first keeps createSymbolicLink from failing when the path already
        // exists.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, app.getDataDir().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The backup is written here as diary_backup.db, so the folder is created in advance.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
    }

    @Test
    public void backupCopiesTheDatabaseToDownload() throws IOException {
        phoneStorage();
        launch();
        MainActivity.dbComm.insertDiary("2020-05", "2020-05-17", "2020-05-17(Sun)", "", "", "walk");
        click(openSettings(), R.id.button_backup);

        File backup = new File(Environment.getExternalStorageDirectory(), "Download/diary_backup.db");
        // Byte equality with the live database file shows that the backup is a plain copy of it.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("temp9").toPath()), Files.readAllBytes(backup.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup Success!!"));
    }

    @Test
    public void backupWithoutMountedStorageFails() {
        launch();
        click(openSettings(), R.id.button_backup);
        // Without phoneStorage, the backup must fail with this exact toast.
        assertEquals("Backup Failed!!(NO_PERMISSION / Contact the developer)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWithoutABackupKeepsTheDatabase() throws IOException {
        phoneStorage();
        launch();
        MainActivity.dbComm.insertDiary("2020-05", "2020-05-17", "2020-05-17(Sun)", "", "", "walk");
        // The bytes read before the restore must match those read afterwards, so a failed restore
        // may not touch the live file.
        byte[] before = Files.readAllBytes(app.getDatabasePath("temp9").toPath());
        click(openSettings(), R.id.button_restore);
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restore Failed!!"));
        assertArrayEquals(before, Files.readAllBytes(app.getDatabasePath("temp9").toPath()));
    }

    @Test
    public void restoreBringsBackTheBackedUpDiary() throws IOException {
        phoneStorage();
        launch();
        MainActivity.dbComm.insertDiary(today("yyyy-MM"), today("yyyy-MM-dd"), "x", "", "", "walk");
        PushSetting setting = openSettings();
        click(setting, R.id.button_backup);
        // Deleting by the display date x empties the live table, so only the restore can bring the
        // row back.
        MainActivity.dbComm.deleteDiary("x");

        click(setting, R.id.button_restore);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        click(setting, R.id.textView_backButton);
        returnResult(main, setting);
        // Moving a month forward and back reloads this month's rows from the restored file before
        // the count is read.
        click(main, R.id.textView_naviNext);
        click(main, R.id.textView_naviBack);

        assertEquals(1, main.diaryAdapter.getCount());
        assertEquals("x|||walk", shown(0));
    }
}
