/*
 * Marks the chosen mode button as selected and records its index in selectedModeIndex. It then
 * sends element 0 of that mode's modeList entry to sendModeExecute and shows the waiting layout.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

final class WorkModeConfirmListener implements View.OnClickListener {

    final WorkModeClickListener parent;
    private final Button button;

    WorkModeConfirmListener(WorkModeClickListener parent, Button button) {

        this.parent = parent;
        this.button = button;
    }

    public void onClick(View v) {

        int index = Integer.parseInt((String) button.getTag());
        // 取消之前选中的模式按钮
        Button selectBtn = (Button) parent.owner.modeLayout
                .getChildAt(parent.owner.selectedModeIndex * 2);
        // Mode buttons sit at even child positions of modeLayout; for example, index 3 is child 6.
        // getChildAt returns null when that index is out of range, hence the check. This runs
        // before selectedModeIndex changes, so it finds the old button.
        if (selectBtn != null) {
            selectBtn.setSelected(false);
        }

        button.setSelected(true);
        parent.owner.selectedModeIndex = index;
        parent.owner
                .sendModeExecute((String) ((ArrayList) HomeManageActivity.modeList
                        .get(index)).get(0));
        parent.owner.waitLayout.setVisibility(View.VISIBLE);
    }
}
