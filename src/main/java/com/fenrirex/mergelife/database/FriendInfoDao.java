/*
 * Stores detailed friend profiles in the FriendsInfo table of a UserDataHelper database. findByUid
 * maps columns 1 to 16 by position into the FriendInfo constructor and skips column 0.
 * saveFriendInfo uses findByUid to choose between insert and update. The column list in its insert
 * must therefore stay in the same order as that positional mapping.
 */
package com.fenrirex.mergelife.database;

import android.database.Cursor;

public final class FriendInfoDao
{
    UserDataHelper database;

    /**
     * Returns null when no row has this uid. When several rows match, only the first one the
     * cursor yields is used.
     */
    public final FriendInfo findByUid(String uid)
    {
        final Cursor cursor = database.getReadableDatabase()
                .rawQuery("SELECT * FROM FriendsInfo WHERE uid=?", new String[]{uid});

        FriendInfo info = null;
        if (cursor.moveToNext())
        {
            info = new FriendInfo(
                    cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
                    cursor.getInt(7), cursor.getInt(8), cursor.getString(9),
                    cursor.getString(10), cursor.getString(11), cursor.getString(12),
                    cursor.getString(13), cursor.getString(14), cursor.getLong(15), cursor.getString(16));
        }
        cursor.close();
        return info;
    }

    /**
     * Upsert keyed on uid. The address field is written to the column addr. On update, every
     * column except uid is overwritten, including with nulls from the passed FriendInfo.
     */
    public final void saveFriendInfo(FriendInfo info)
    {
        if (findByUid(info.uid) == null)
            database.getReadableDatabase()
                    .execSQL("INSERT INTO FriendsInfo(uid,name,gender,type,paytype,day,month,year," +
                                    "email,addr,city,province,nationality,language,datetime,signature)" +
                                    " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{
                                    info.uid, info.name, info.gender, info.type, info.payType, info.day,
                                    info.month, info.year, info.email, info.address, info.city, info.province,
                                    info.nationality, info.language, info.datetime, info.signature});
        else
            database.getReadableDatabase()
                    .execSQL("UPDATE FriendsInfo SET name=?,gender=?,type=?,paytype=?,day=?,month=?,year=?," +
                                    "email=?,addr=?,city=?,province=?,nationality=?,language=?,datetime=?,signature=? where uid =?",
                            new Object[]{
                                    info.name, info.gender, info.type, info.payType, info.day,
                                    info.month, info.year, info.email, info.address, info.city, info.province,
                                    info.nationality, info.language, info.datetime, info.signature,
                                    info.uid
                            });
    }

    public FriendInfoDao(UserDataHelper database)
    {
        this.database = database;
    }
}
