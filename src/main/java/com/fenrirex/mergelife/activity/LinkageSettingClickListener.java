/*
 * Toggles a row's checkbox on click and copies the new state into the LinkageSettingItem at the
 * position held in the row's tag.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.CheckBox;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class LinkageSettingClickListener extends ThrottledClickListener {

    final LinkageSettingAdapter adapter;

    LinkageSettingClickListener(LinkageSettingAdapter adapter) {

        this.adapter = adapter;
    }

    public void onClick(View v) {

        int index = (Integer) v.getTag();
        CheckBox selectBox = (CheckBox) v.findViewById(R.id.cbSelect);
        selectBox.setChecked(!selectBox.isChecked());
        // Reads from currentList, so the item comes from whichever list the adapter's mode selects
        // at click time.
        LinkageSettingItem item = (LinkageSettingItem) adapter.currentList
                .get(index);
        item.checked = selectBox.isChecked();
    }
}
