package com.fenrirex.mergelife.database;

/**
 * One row of the Groups table. Fields are package-private so GroupDao reads and binds them
 * directly.
 */
public final class GroupRecord
{
    int id;
    String name;
    int friendCount;
    int onlineFriendCount;
    long datetime;

    public GroupRecord(int id, String name, int friendCount, int onlineFriendCount, long datetime)
    {
        this.id = id;
        this.name = name;
        this.friendCount = friendCount;
        this.onlineFriendCount = onlineFriendCount;
        this.datetime = datetime;
    }
}
