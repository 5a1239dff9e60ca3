/*
 * Mutable record for one contact-list entry, holding id, type, parent id, display order and
 * visibility. Ints start at 0 and visible starts true.
 */
package com.fenrirex.mergelife.model;

public final class ContactEntry 
{
    public ContactEntry()
    {
        
    }
    //联系人id
    int id = 0;
    //联系人类型
    int type = 0;
    
    /**
     * No accessor gives this field a meaning; it is only copied and set as a plain number.
     */
    int parentId = 0;
    
    //显示顺序
    int order = 0;
    
    public final int getType() {
		return type;
	}
	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * Copies all five fields, so afterwards both objects compare equal field by field. The entry
	 * passed in must be non-null.
	 */
	public final void copyFrom(ContactEntry entry) {
        id = entry.id;
        parentId = entry.parentId;
        type =entry.type;
        order = entry.order;
        visible = entry.visible;
    }
    public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	/**
	 * Although declared after methods, this initializer runs at construction, so every new entry
	 * starts visible.
	 */
	boolean visible = true;//是否显示
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }
    public final boolean isVisible(){
        return visible;
    }
    
}
