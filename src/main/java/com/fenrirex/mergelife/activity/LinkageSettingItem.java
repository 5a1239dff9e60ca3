/*
 * One selectable row of the linkage settings list: a display name, the ContactEntry it stands for,
 * and a checked flag that starts false.
 */
package com.fenrirex.mergelife.activity;

import com.fenrirex.mergelife.model.ContactEntry;

final class LinkageSettingItem {

    final HomeManageActivity owner;
    public String name;
    public ContactEntry model;
    public boolean checked;

    public LinkageSettingItem(HomeManageActivity activity) {

        this.owner = activity;
        this.model = new ContactEntry();
        this.name = "";
        this.checked = false;
    }
}
