/*
 * Switches the device tab. When a different type button is pressed, it moves the selected state,
 * stores the button's DeviceType tag as currentType and rebinds the device list. The left panel
 * closes on every click, including a click on the current tab.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Button;

final class TabClickListener implements View.OnClickListener {
    final HomeManageActivity activity;

    TabClickListener(HomeManageActivity homeManageActivity) {
        this.activity = homeManageActivity;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) view;
        Button typeButton = this.activity.getTypeButton(this.activity.currentType);
        if (button != typeButton) {
            typeButton.setSelected(false);
            button.setSelected(true);
            this.activity.currentType = (DeviceType) button.getTag();
            this.activity.bindDevices(this.activity.currentType);
        }
        this.activity.leftPanel.setOpen(false, true);
    }
}
