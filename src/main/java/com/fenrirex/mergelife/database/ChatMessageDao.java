/*
 * Reads and writes chat messages in one table, through a UserDataHelper. The table name is fixed
 * at construction and concatenated into every statement. The constructor calls
 * UserDataHelper.createMessageTable before any query runs. Both query methods copy columns 1 to 9
 * by position onto ChatMessage fields and skip column 0, so they depend on the table's column
 * order.
 */
package com.fenrirex.mergelife.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageDao {

    String tableName = "";

    UserDataHelper database;

    /**
     * Returns 0 when the cursor yields no row.
     */
    public final Integer count() {
        final Cursor cursor = database.getReadableDatabase().rawQuery("select count(*) from " + tableName, null);

        Integer count=0;
        if (cursor.moveToNext())
            count = Integer.valueOf(cursor.getInt(0));
        cursor.close();
        return count;
    }

    /**
     * SQLite reads limit ?, ? as offset and then count. For example, offset 20 and limit 10 skip
     * 20 rows and return up to 10. There is no order by, so pages follow the table's storage
     * order.
     */
    public final List queryPage(Integer offset, Integer limit) {
        ArrayList<ChatMessage> list = new ArrayList(0);

        final Cursor cursor = database.getReadableDatabase()
                .rawQuery("select * from " + tableName + " limit ?, ?", new String[]{String.valueOf(offset), String.valueOf(limit)});

        while (cursor.moveToNext()) {
            ChatMessage msg = new ChatMessage();
            msg.selfId = cursor.getString(1);
            msg.friendId = cursor.getString(2);
            msg.senderId = cursor.getString(3);
            msg.time = cursor.getLong(4);
            msg.msg = cursor.getString(5);
            msg.msgType = cursor.getInt(6);
            msg.isRead = (cursor.getInt(7) != 0);
            msg.isSend = (cursor.getInt(8) != 0);
            msg.isTroop = (cursor.getInt(9) != 0);

            list.add(msg);
        }
        cursor.close();
        return list;
    }

    /**
     * When desc is true, returns the newest limit messages, newest first. When desc is false,
     * returns the oldest limit messages, oldest first. For example, limit 20 with desc false gives
     * the first 20 messages by time.
     */
    public final List queryLatest(Integer limit, boolean desc) {
        ArrayList<ChatMessage> list = new ArrayList(0);
        Cursor cursor;
        if (desc) {
            cursor = database.getReadableDatabase()
                    .rawQuery("select * from " + tableName + " order by time DESC limit ?", new String[]{String.valueOf(limit)});
        } else {
            cursor = database.getReadableDatabase()
                    .rawQuery("select * from " + tableName + " order by time ASC limit ?", new String[]{String.valueOf(limit)});
        }
        while (cursor.moveToNext()) {
            ChatMessage msg = new ChatMessage();

            msg.selfId = cursor.getString(1);
            msg.friendId = cursor.getString(2);
            msg.senderId = cursor.getString(3);
            msg.time = cursor.getLong(4);
            msg.msg = cursor.getString(5);
            msg.msgType = cursor.getInt(6);
            msg.isRead = (cursor.getInt(7) != 0);
            msg.isSend = (cursor.getInt(8) != 0);
            msg.isTroop = (cursor.getInt(9) != 0);

            list.add(msg);
        }
        cursor.close();
        return list;
    }

    public final void insertMessage(ChatMessage msg) {
        // isTroop is not written here. isRead and isSend are bound as Java booleans.
        String s = "INSERT INTO " + tableName + "(selfid,friendid,senderid,time,msg,msgtype,isread,issend) values(?,?,?,?,?,?,?,?)";
        database.getReadableDatabase()
                .execSQL(s, new Object[]{msg.selfId, msg.friendId, msg.senderId, msg.time, msg.msg, msg.msgType, msg.isRead, msg.isSend});
    }

    public final void markAllRead() {
        String sql = "update " + tableName + " set isread=1 where isread=0";
        database.getReadableDatabase().execSQL(sql);
    }


    /**
     * Closes the UserDataHelper that was passed in, not only this DAO's use of it.
     */
    public final void close() {
        database.close();
    }


    /**
     * Deletes every row but keeps the table itself.
     */
    public final void clearTable() {
        String sql = "delete from " + tableName;
        database.getReadableDatabase().execSQL(sql);
    }

    public ChatMessageDao(UserDataHelper helper, String tableName) {
        this.tableName = tableName;
        database = helper;
        UserDataHelper.createMessageTable(this.database.getWritableDatabase(), tableName);
    }
}
