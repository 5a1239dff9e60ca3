/*
 * Opens a named database at version 3 and creates three tables in it: authorized home targets,
 * alarms, and authority passwords keyed by target and server. The DAOs taking this helper read and
 * write those tables.
 */
package com.fenrirex.mergelife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class HomeDbHelper extends SQLiteOpenHelper {

    String createTargetSql = "CREATE TABLE HomeAuthorizedTarget(homeId varchar(15),homeName varchar(20),homeState INTEGER)";
    /**
     * read defaults to 0, and AlarmDao counts a row with read 0 as unread.
     */
    String createAlarmSql = "CREATE TABLE AlarmInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,user varchar(15),boxId varchar(20),devId varchar(20),devName varchar(20),timestamp INTEGER,read INTEGER DEFAULT 0)";
    String createAuthoritySql = "CREATE TABLE HomeAuthority(targetId varchar(15),serverId INTEGER,authPwd BLOB)";
    private String dbName;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(createTargetSql);
        db.execSQL(createAlarmSql);
        db.execSQL(createAuthoritySql);
        Log.d("HomeDataHelper", "HomeDataHelper onCreate");
    }

    /**
     * Any version change drops all three tables and recreates them empty, so stored alarms,
     * targets and passwords are lost.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("HomeDataHelper", "onUpgrade:oldVersion=" + oldVersion + " newVersion=" + newVersion);
        db.execSQL("DROP TABLE HomeAuthorizedTarget");
        db.execSQL("DROP TABLE AlarmInfo");
        db.execSQL("DROP TABLE HomeAuthority");
        onCreate(db);
    }

    public HomeDbHelper(Context context, String name) {
        // Passing null as the factory makes SQLiteOpenHelper use the default cursor factory.
        super(context, name, null, 3);
        this.dbName = name;
    }
}
