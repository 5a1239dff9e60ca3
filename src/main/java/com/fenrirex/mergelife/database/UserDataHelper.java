/*
 * Opens or creates a per-user SQLite database through SQLiteOpenHelper, which calls onCreate once,
 * when the file is new, to build the Friends, FriendsInfo and Groups tables. Message tables are
 * made separately by the static createMessageTable on a database that is already open, so any
 * number of conversation tables can be added at runtime without changing the schema version.
 */
package com.fenrirex.mergelife.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Per-user database at schema version 1. onCreate builds the three fixed tables. Message tables
 * are added later, one per conversation, by createMessageTable.
 */
public final class UserDataHelper extends SQLiteOpenHelper {
	private String dbName;

	/**
	 * SQLite does not enforce the varchar lengths in these statements; they only give the columns
	 * text affinity.
	 */
	String friendsTableSql = "CREATE TABLE Friends(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid varchar(15),name varchar(50),remark varchar(30),groupid INTEGER,status INTEGER,faceid INTEGER,datetime INTEGER)";
	String friendsInfoTableSql = "CREATE TABLE FriendsInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid varchar(15),name varchar(50),gender varchar(2),type INTEGER,paytype INTEGER,day INTEGER,month INTEGER,year INTEGER,email varchar(30),addr varchar(50),city varchar(20),province varchar(20),nationality varchar(30),language varchar(15),datetime INTEGER,signature varchar(50))";
	String groupsTableSql = "CREATE TABLE Groups(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,name varchar(20),friend_count INTEGER,online_friend_count INTEGER,datetime INTEGER)";

    public UserDataHelper(Context context, String dbName) {
        // Version 1 with a null cursor factory; the helper runs onCreate only when the database
        // file does not exist yet.
        super(context, dbName, null, 1);
        this.dbName = dbName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	db.execSQL(friendsTableSql);
    	db.execSQL(friendsInfoTableSql);
    	db.execSQL(groupsTableSql);
        Log.d("UserDataHelper", "UserDataHelper onCreate");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * tableName goes through quoteIdentifier, so names with spaces or quotes still form a single
     * identifier.
     */
    public static void createMessageTable(SQLiteDatabase db, String tableName) {
    	// IF NOT EXISTS makes repeated calls for the same table harmless.
    	String str = "CREATE TABLE IF NOT EXISTS " + quoteIdentifier(tableName) + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,selfid varchar(15),friendid varchar(15),senderid varchar(15),time INTEGER,msg varchar(8092),msgtype INTEGER,isread INTEGER,issend INTEGER,istroop INTEGER)";
    	db.execSQL(str);
    }

    /**
     * Doubles each embedded double quote and wraps the result in quotes, so a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
    	return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
