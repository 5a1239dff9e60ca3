/*
 * Stores friend rows in the Friends table of a UserDataHelper database and maps them to
 * FriendRecord. Reads take columns 1 to 7 by position and skip column 0; this matches the
 * constructor order uid, name, remark, groupId, status, faceId, datetime. saveFriend calls
 * findByUid first to choose between insert and update, so a uid has one row when every write goes
 * through saveFriend.
 */
package com.fenrirex.mergelife.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class FriendDao
{
    UserDataHelper database;

    public final FriendRecord findByUid(String uid)
    {
        final Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT * FROM Friends WHERE uid=?", new String[]{uid});

        FriendRecord friend = null;
        if (cursor.moveToNext())
        {
            friend=new FriendRecord(
                    cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getInt(4),
                    cursor.getInt(5),cursor.getInt(6),
                    cursor.getLong(7));
        }
        cursor.close();
        return friend;
    }

    /**
     * fieldName goes into the SQL text unbound, so it must be a column name of Friends. The value
     * comes back as a string, or null when no row matches.
     */
    public final String queryField(String fieldName, String uid)
    {
        final Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT " + fieldName + " FROM Friends WHERE uid=?", new String[]{uid});

        String val = null;
        if (cursor.moveToNext())
            val = cursor.getString(0);
        cursor.close();
        return val;
    }

    public final void deleteAll()
    {
        database.getReadableDatabase().execSQL("DELETE FROM Friends");
    }

    public final void delete(String uid)
    {
        database.getReadableDatabase().execSQL("DELETE FROM Friends WHERE uid=?", new Object[]{uid});
    }

    /**
     * Upsert keyed on uid. When findByUid returns null the record is inserted; otherwise every
     * other column of the rows with that uid is overwritten.
     */
    public final void saveFriend(FriendRecord record)
    {
        if (findByUid(record.uid) == null)
            database.getReadableDatabase()
                    .execSQL("INSERT INTO Friends(uid,name,remark,groupid,status,faceid,datetime) values(?,?,?,?,?,?,?)",
                            new Object[]{
                                    record.uid, record.name, record.remark, record.groupId, record.status, record.faceId,
                                    record.datetime
                            });
        else
            database.getReadableDatabase()
                    .execSQL("UPDATE Friends SET name=?,remark=?,groupid=?,status=?,faceid=?,datetime=? where uid =?",
                            new Object[]{
                                    record.name, record.remark, record.groupId, record.status, record.faceId,
                                    record.datetime, record.uid
                            });
    }

    /**
     * Matches uid as a substring, so "12" finds both "3124" and "120". A null uid is concatenated
     * as the text null, which gives the pattern %null%. Any % or _ inside uid acts as a LIKE
     * wildcard.
     */
    public final List searchByUid(String uid)
    {
        final Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT * FROM Friends WHERE uid like ?", new String[]{"%" + uid + "%"});
        ArrayList<FriendRecord> list = new ArrayList();

        while (cursor.moveToNext())
        {
            FriendRecord friend = new FriendRecord();
            friend.uid = cursor.getString(1);
            friend.name = cursor.getString(2);
            friend.remark = cursor.getString(3);
            friend.groupId = cursor.getInt(4);
            friend.status = cursor.getInt(5);
            friend.faceId = cursor.getInt(6);
            friend.datetime = cursor.getLong(7);
            list.add(friend);
        }
        cursor.close();
        return list;
    }

    public final void updateRemark(String uid, String remark)
    {
        database.getReadableDatabase().execSQL("UPDATE Friends SET remark=? WHERE uid=?", new Object[]{remark, uid});
    }

    public FriendDao(UserDataHelper database)
    {
        this.database = database;
    }
}
