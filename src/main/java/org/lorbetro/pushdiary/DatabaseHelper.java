/*
 * Creates and opens the app's SQLite file through SQLiteOpenHelper. On first creation, onCreate
 * builds the diary and setting tables and seeds setting with one row: password off, reminder off,
 * hour 20. onOpen and onUpgrade do nothing, so raising DATABASE_VERSION leaves existing tables and
 * data as they are.
 */
package org.lorbetro.pushdiary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    //기존 데이터를 사용하려면 onUpgrade에 코드를 수정
    public static int DATABASE_VERSION = 1;
    /**
     * The file name on disk. Changing it opens a new, empty database.
     */
    public static String DATABASE_NAME = "temp9";

    public DatabaseHelper(Context context) {
        super( context, DATABASE_NAME, null, DATABASE_VERSION );
    }

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Nothing makes date unique, yet DatabaseCommunicator updates and deletes by date.
            db.execSQL("create table diary( "
                    + " _id integer PRIMARY KEY autoincrement, "
                    + " month text, "
                    + " realDate text, "
                    + " date text, "
                    + " people text, "
                    + " location text, "
                    + " main text)" );
            // No key or constraint; the table is meant to hold the single row inserted below.
            db.execSQL("create table setting( "
                    + " passwordUse integer, "
                    + " password text, "
                    + " alarmUse integer, "
                    + " day text, "
                    + " time integer)" );
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in CREATE_SQL", e );
        }

        try {
            // A separate try, so a failed CREATE is logged and this insert is still attempted.
            db.execSQL( "insert into setting(passwordUse,password,alarmUse,day,time) " +
                    "values (0,'', 0, '매일', 20);");
        } catch (Exception e) {
            Log.e( "seb-now", "Exception in insert SQL", e );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
