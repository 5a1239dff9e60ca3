/*
 * Holds a contact's profile fields and extends BaseEntity. Every field has a setter, but only uid,
 * name, remark, groupName and signature have getters.
 */
package com.fenrirex.mergelife.database;

public final class ContactInfo extends BaseEntity
{
    public final String getUid()
    {
        return uid;
    }

    public final void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public final void setUid(String uid)
    {
        this.uid = uid;
    }

    public final String getName()
    {
        return name;
    }

    /**
     * The fields are package-private, so code in the same package can read groupId, status,
     * address, phone, email, note and faceId directly even though they have no getters.
     */
    String uid;
    int groupId;
    String name;
    int status;
    String remark;
    String groupName;
    String signature;
    String address;
    String phone;
    String email;
    String note;
    int faceId;

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setFaceId(int faceId)
    {
        this.faceId = faceId;
    }

    public final String getRemark()
    {
        return remark;
    }

    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    public final String getGroupName()
    {
        return groupName;
    }

    public final void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public final String getSignature()
    {
        return signature;
    }

    public final void setSignature(String signature)
    {
        this.signature = signature;
    }

    public final void setAddress(String address)
    {
        this.address = address;
    }

    public final void setPhone(String phone)
    {
        this.phone = phone;
    }

    public final void setEmail(String email)
    {
        this.email = email;
    }

    public final void setNote(String note)
    {
        this.note = note;
    }

}
