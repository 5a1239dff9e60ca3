/*
 * Keeps password bytes for each target and server pair in the HomeAuthority table of a
 * HomeDbHelper database. The pair targetId and serverId identifies a row. saveAuthority looks the
 * pair up first, then inserts a new row or replaces only authPwd.
 */
package com.fenrirex.mergelife.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class HomeAuthorityDao {
    HomeDbHelper helper;

    public final void saveAuthority(HomeAuthority record) {
        String targetId = record.targetId;
        int serverId = record.serverId;
        // serverId is bound as text because rawQuery only accepts string arguments; for example, 3
        // becomes "3".
        final Cursor cursor = helper.getReadableDatabase()
                .rawQuery("SELECT * FROM HomeAuthority WHERE targetId=? and serverId=?", new String[]{targetId, "" + serverId});

        HomeAuthority dbRecord;
        if (cursor.moveToNext())
            dbRecord = new HomeAuthority(cursor.getString(0), cursor.getInt(1), cursor.getBlob(2));
        else
            dbRecord = null;
        cursor.close();
        if (dbRecord == null) {
            helper.getReadableDatabase()
                    .execSQL("INSERT INTO HomeAuthority(targetId,serverId,authPwd) values(?,?,?)",
                            new Object[]{record.targetId, record.serverId, record.authPwd});
        } else {
            helper.getReadableDatabase()
                    .execSQL("UPDATE HomeAuthority SET authPwd=? where targetId =? and serverId=?",
                            new Object[]{record.authPwd, record.targetId, record.serverId});
        }
    }


    public final void deleteAuthority(String targetId, int serverId) {
        helper.getReadableDatabase().execSQL("DELETE FROM HomeAuthority WHERE targetId=? and serverId=?", new Object[]{targetId, serverId});
    }

    /**
     * Deletes every row of each listed target on all servers. A target with no rows deletes
     * nothing and raises no error.
     */
    public final void deleteByTargets(String... ids) {
        SQLiteDatabase sqLiteDatabase=helper.getReadableDatabase();
        for (String id : ids) {
            sqLiteDatabase.execSQL("DELETE FROM HomeAuthority WHERE targetId=?", new Object[]{id});
        }
    }


    /**
     * Returns null when no row matches the pair. Otherwise returns the stored bytes of the first
     * matching row.
     */
    public final byte[] getAuthPwd(String targetId, int serverId) {
        final Cursor cursor = helper.getReadableDatabase()
                .rawQuery("SELECT authPwd FROM HomeAuthority WHERE targetId=? and serverId=?", new String[]{targetId, "" + serverId});

        byte[] authPwd = null;
        if (cursor.moveToNext())
            authPwd = cursor.getBlob(0);
        cursor.close();
        return authPwd;
    }

    public HomeAuthorityDao(HomeDbHelper helper) {
        this.helper = helper;
    }
}
