/*
 * Asks for confirmation before running a work mode. The button's tag is an index into the static
 * modeList, whose element 1 is the mode name shown in the dialog. OK hands the button to
 * WorkModeConfirmListener, and Cancel has no listener.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Button;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.ArrayList;

final class WorkModeClickListener extends ThrottledClickListener {

    final HomeManageActivity owner;

    WorkModeClickListener(HomeManageActivity parent) {

        owner = parent;
    }

    public void onClick(View v) {

        // Returns early when checkRapidAction reports a rapid repeat tap.
        if (ClickThrottle.checkRapidAction()) {
            return;
        }

        Button button = (Button) v;
        String message = "是否要执行模式["
                + (String) ((ArrayList) HomeManageActivity.modeList.get(Integer
                .parseInt((String) button.getTag()))).get(1) + "]";
        CustomDialog dialog = new CustomDialog(owner.getParent());
        dialog.setTitleText("工作模式");
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok,
                new WorkModeConfirmListener(this, button));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
