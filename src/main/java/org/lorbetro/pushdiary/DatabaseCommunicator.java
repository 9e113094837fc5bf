/*
 * Wraps one writable SQLite database opened by DatabaseHelper and gives the app small calls for
 * the diary table and the setting table. initDatabase, through openDatabase, must run before any
 * other method, because every query uses the db field it fills. Writes go through execSQL, and
 * their exceptions are logged and swallowed, so the caller gets no sign of a failed write. Reads
 * return counts, ints or open Cursors. Setting updates have no where clause and change every row;
 * DatabaseHelper seeds exactly one.
 */
package org.lorbetro.pushdiary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;

public class DatabaseCommunicator implements Serializable {
    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public DatabaseCommunicator(Context context) {
        this.context = context;
    }

    public void initDatabase() {
        openDatabase();
    }

    /**
     * Always returns true. If getWritableDatabase fails, it throws instead of returning false.
     */
    public boolean openDatabase() {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return true;
    }

    public void insertDiary(String month, String realDate, String date, String people, String location, String main){
        try {
            // String.valueOf on a null argument yields the text "null", which is stored instead of
            // SQL NULL.
            db.execSQL( "insert into diary(month,realDate,date,people,location,main) " +
                    "values (?, ?, ?, ?, ?, ?)",
                    new Object[]{String.valueOf(month), String.valueOf(realDate), String.valueOf(date),
                            String.valueOf(people), String.valueOf(location), String.valueOf(main)} );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public void updateDiary(String month, String realDate, String date, String people, String location, String main){
        try {
            // Rows are matched by date, and date itself is never changed. Every row with that date
            // is rewritten; if none matches, nothing happens and no row is inserted.
            db.execSQL( "update diary set month=?, realDate=?, people=?, location=?, main=? " +
                    "where date=?",
                    new Object[]{String.valueOf(month), String.valueOf(realDate), String.valueOf(people),
                            String.valueOf(location), String.valueOf(main), String.valueOf(date)} );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public void deleteDiary(String date) {
        try {
            // Removes every row that has this date text.
            db.execSQL( "delete from diary where date=?", new Object[]{String.valueOf(date)} );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public void setPassword(int pwUse, String pw) {
        try {
            // The int is concatenated into the SQL, while the password is a bound argument.
            db.execSQL( "update setting set passwordUse=" + pwUse + ", password=?", new Object[]{String.valueOf(pw)} );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public int checkPassword(String pw) {
        // Counts setting rows whose password equals pw. With the single seeded row, the result is
        // 0 or 1.
        Cursor rs = db.rawQuery("select passwordUse,password from setting where password = ?", new String[]{String.valueOf(pw)});
        int count = rs.getCount();
        rs.close();
        return count;
    }

    public int getPasswordUse() {
        Cursor rs = db.rawQuery("select passwordUse from setting", null);
        // The moveToNext result is not checked. If setting has no row, getInt throws.
        rs.moveToNext();
        int passwordUse = rs.getInt(0);
        rs.close();
        return passwordUse;
    }

    public int getAlarmUse() {
        Cursor rs = db.rawQuery("select alarmUse from setting", null);
        rs.moveToNext();
        // Same single-row read as getPasswordUse. 0 means the reminder is off, which is how
        // AlarmBroadcast's boot branch reads it.
        int alarmUse = rs.getInt(0);
        rs.close();
        return alarmUse;
    }

    /**
     * The reminder hour stored by setAlarmTime, column 1 of getAlarmSetting.
     */
    public int getAlarmTime() {
        // getAlarmSetting has already moved to the first row. Column 1 is time.
        Cursor rs = getAlarmSetting();
        int time = rs.getInt(1);
        rs.close();
        return time;
    }

    public void setAlarmUse(int alarmUse) {
        try {
            db.execSQL( "update setting set alarmUse=" + alarmUse );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public void setAlarmTime(int time) {
        try {
            // The int hour is concatenated directly into the SQL.
            db.execSQL( "update setting set time=" + time);
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    public Cursor getAlarmSetting() {
        // The cursor is returned on its first row and still open, so the caller must close it.
        Cursor rs = db.rawQuery("select day,time from setting", null);
        rs.moveToNext();
        return rs;
    }

    public Cursor getDiary(String month) {
        // Month is matched exactly, for example against the yyyy-MM text MainActivity keeps.
        // Newest-first ordering holds only when realDate is text that SQLite date() can parse;
        // otherwise date() gives NULL.
        return db.rawQuery("select month,realDate,date,people,location,main from diary where month = ? order by date(realDate) desc", new String[]{String.valueOf(month)});
    }


    public Cursor checkExistDiary(String date) {
        // The cursor is unpositioned and open. getCount tells whether an entry exists for that
        // date, and the caller closes it.
        return db.rawQuery("select month,realDate,date,people,location,main from diary where date = ?", new String[]{String.valueOf(date)});
    }
}
