/*
 * Saves a GroupRecord into the Groups table of a UserDataHelper database. It inserts when no row
 * has the record's id and updates that row otherwise.
 */
package com.fenrirex.mergelife.database;

import android.database.Cursor;

public final class GroupDao
{
    UserDataHelper database;

    public final void saveGroup(GroupRecord group)
    {
        String s = "SELECT * FROM Groups WHERE id=?";
        // The id is bound as text because rawQuery only takes string arguments; for example, 7
        // becomes "7".
        String id = ""+group.id;
        final Cursor cursor = database.getReadableDatabase().rawQuery(s, new String[]{id});
        GroupRecord record;
        // The existing row is read only to test whether one exists; its values are not used
        // afterwards.
        if (cursor.moveToNext())
            record = new GroupRecord(
                    cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
                    cursor.getLong(5));
        else
            record = null;

        cursor.close();
        if (record == null)
        {
            database.getReadableDatabase()
                    .execSQL("INSERT INTO Groups(id,name,friend_count,online_friend_count,datetime) values(?,?,?,?,?)",
                            new Object[]{group.id, group.name, group.friendCount, group.onlineFriendCount, group.datetime});
            // The helper is closed after either write. A later call to getReadableDatabase reopens
            // it.
            database.close();
        }
        else
        {
            database.getReadableDatabase()
                    .execSQL("UPDATE Groups SET name=?,friend_count=?,online_friend_count=?,datetime=? where id =?",
                            new Object[]{group.name, group.friendCount, group.onlineFriendCount, group.datetime, group.id});
            database.close();
        }
    }

    public GroupDao(UserDataHelper database)
    {
        this.database = database;
    }
}
