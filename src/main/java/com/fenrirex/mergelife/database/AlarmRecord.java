/*
 * Holds the fields of one alarm. The fields are package-private, so AlarmDao.insertAlarm reads
 * them directly instead of through getters.
 */
package com.fenrirex.mergelife.database;

public final class AlarmRecord
{
    long timestamp;
    String boxId;

    public final String getUser()
    {
        return user;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public final void setUser(String user)
    {
        this.user = user;
    }

    public final String getBoxId()
    {
        return boxId;
    }

    /**
     * devId has a setter but no getter, so only code in the same package can read it.
     */
    String devName;
    String devId;
    String user;

    public final void setBoxId(String boxId)
    {
        this.boxId = boxId;
    }

    public final String getDevName()
    {
        return devName;
    }

    public final void setDevId(String devId)
    {
        this.devId = devId;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setDevName(String devName)
    {
        this.devName = devName;
    }
}
