/*
 * Holds one Friends row. FriendDao builds it either through the seven-argument constructor or
 * field by field, and reads its package-private fields directly when saving.
 */
package com.fenrirex.mergelife.database;

public final class FriendRecord
{

    int status;
    String name;
    String uid;
    int groupId;
    int faceId;
    long datetime;
    String remark;

    public final String getUid()
    {
        return uid;
    }

    public final void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public final void setDatetime(long datetime)
    {
        this.datetime = datetime;
    }

    public final void setUid(String uid)
    {
        this.uid = uid;
    }

    public final String getName()
    {
        return name;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getRemark()
    {
        return remark;
    }

    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    public final int getStatus()
    {
        return status;
    }

    /**
     * Sets faceId back to 0, the value a new FriendRecord() starts with.
     */
    public final void resetFaceId()
    {
        this.faceId=0;
    }

    public FriendRecord()
    {
    }

    /**
     * The argument order mirrors columns 1 to 7 as FriendDao.findByUid reads them, so reordering
     * the parameters breaks that mapping.
     */
    public FriendRecord(String uid, String name, String remark, int groupId,int status, int faceId,
                        long datetime)
    {
        this.uid = uid;
        this.name = name;
        this.remark = remark;
        this.groupId = groupId;
        this.status = status;
        this.faceId = faceId;
        this.datetime = datetime;
    }
}
