/*
 * Defines an alarm_log table through SQLiteOpenHelper at schema version 1. In that table, read
 * defaults to 0.
 */
package com.fenrirex.mergelife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AlarmLogHelper extends SQLiteOpenHelper
{
    protected AlarmLogHelper()
    {
        super(null, null, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        String str = "CREATE TABLE alarm_log(_id INTEGER PRIMARY KEY AUTOINCREMENT,user varchar(20),boxId varchar(20),devId varchar(20),devName varchar(20),timestamp INTEGER,read INTEGER DEFAULT 0)";
        db.execSQL(str);
        Log.d("MyDataBaseAdapter", "Create Database        " + str);
    }

    /**
     * Any version change drops alarm_log and rebuilds it empty, so every stored row is lost.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String str = "DROP TABLE alarm_log";
        db.execSQL(str);
        onCreate(db);
    }
}
