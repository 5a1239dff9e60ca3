/*
 * Reads and writes alarm rows in the AlarmInfo table of the database that HomeDbHelper opens. Each
 * method gets a database from the shared helper on every call. Inserts leave read at its default
 * of 0, so a new alarm counts as unread until markAllRead sets read to 1.
 */
package com.fenrirex.mergelife.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class AlarmDao
{
    HomeDbHelper helper;

    /**
     * A null user returns every row in table order. Any other value returns only that user's rows,
     * newest timestamp first. The caller receives the open cursor and must close it.
     */
    public final Cursor queryByUser(String user)
    {
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();

        final String[] strings = {"_id", "boxId", "devName", "timestamp"};
        if (user == null)
            return sqLiteDatabase.query("AlarmInfo", strings, null,
                    null, null, null, null);

        return sqLiteDatabase.query("AlarmInfo", strings, "user=?",
                new String[]{user}, null, null, "timestamp DESC");
    }

    /**
     * Sets read to 1 on every row for all users, not only the current one.
     */
    public final void markAllRead()
    {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        helper.getWritableDatabase().update("AlarmInfo", values, null, null);
    }


    public final void insertAlarm(AlarmRecord record)
    {
        ContentValues values = new ContentValues();
        values.put("user", record.user);
        values.put("boxId", record.boxId);
        values.put("devId", record.devId);
        values.put("devName", record.devName);
        values.put("timestamp", record.timestamp);
        helper.getReadableDatabase().insert("AlarmInfo", null, values);
    }

    public final void deleteByUsers(String... user)
    {
        SQLiteDatabase sqLiteDatabase=helper.getReadableDatabase();
        for (String u:user) {
            // a null user matches no row
            if (u != null)
                sqLiteDatabase.delete("AlarmInfo", "user=?", new String[]{u});
        }
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table and
     * the result is 0.
     */
    public final long countUnread()
    {
        final Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from AlarmInfo where read=0", null);
        cursor.moveToFirst();
        final long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    public AlarmDao(HomeDbHelper helper)
    {
        this.helper = helper;
    }
}
