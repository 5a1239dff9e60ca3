/*
 * Switches the chat panel tab: each tab button's Integer tag is the index passed to
 * ChatGroup.switchTab, and the activity's selectedPanelTab tracks which button is marked selected.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Button;

final class ChatTabClickListener implements View.OnClickListener {
    final IMClientActivity activity;

    ChatTabClickListener(IMClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Button newTab = (Button) v;
        // Clicking the already selected tab skips the switch but still collapses the contact
        // panel.
        if (this.activity.selectedPanelTab != newTab) {
            // selectedPanelTab must already hold a button here, because it is deselected before
            // the new one is marked.
            ChatGroup.getInstance().switchTab(((Integer) newTab.getTag()).intValue());
            this.activity.selectedPanelTab.setSelected(false);
            newTab.setSelected(true);
            this.activity.selectedPanelTab = newTab;
        }
        this.activity.contactPanel.setOpen(false, true);
    }
}
