/*
 * Holds a group id and a group type together with a list of ContactEntry members. The list is
 * created by an instance initializer, so addEntry works straight after either constructor.
 * setEntries can swap the list, and isEmpty accepts a null list.
 */
package com.fenrirex.mergelife.model;

import java.util.ArrayList;
import java.util.List;

/*
 * 联系人分组
 */
public final class ContactGroup 
{
    public ContactGroup()
    {
    }
    
    public ContactGroup(int groupId, int groupType)
    {
        this.groupId = groupId;
        this.groupType = groupType;
    }
    
    
    
    /**
     * @return the groupId
     */
    public final int getGroupId() {
        return groupId;
    }

    /**
     * @param groupId the groupId to set
     */
    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 添加组员
     * @param entry
     */
    public final void addEntry(ContactEntry entry){
        entries.add(entry);
    }
    
    /**
     * 组员列表
     * @param entries
     */
    public final void setEntries(List entries){
        // The list is stored by reference, not copied. After passing null, addEntry throws
        // NullPointerException.
        this.entries = entries;
    }
    
    /**
     * 获取组员
     * entries
     */
    public final List getEntries(){
        // Returns the live list, so changes made through it change this group.
        return entries;
    }
    
    public final int getGroupType() {
        return groupType;
    }

    public final void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public final boolean isEmpty(){
        // Treats a null list and a list of size 0 as empty.
        return entries==null||entries.size()==0;
    }
    
    int groupId;//组id

    int groupType;//组类型

    List entries;//组成员
    {
        entries = new ArrayList();
    }

    
    
}
