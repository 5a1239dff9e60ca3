/*
 * Asks before clearing stored security-device codes. A throttled click reads the receiver, account
 * and password passed in the activity's intent. With no receiver it shows a hint dialog. Otherwise
 * it shows a warning whose OK button runs ClearAlarmConfirmListener with those three values.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class ClearAlarmCodeListener extends ThrottledClickListener {
    final SelfInfoSettingActivity activity;

    ClearAlarmCodeListener(SelfInfoSettingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A click that ClickThrottle reports as too rapid is dropped, and no dialog opens.
        if(ClickThrottle.checkRapidAction()) {
            return;
        }

        String receiver = activity.getIntent().getStringExtra("receiver");
        String account = activity.getIntent().getStringExtra("account");
        String password = activity.getIntent().getStringExtra("password");
        // An empty receiver means no set-top box is selected, so only an informational dialog with
        // a single OK button is shown.
        if(receiver.equals("")) {
            CustomDialog hintDialog = new CustomDialog(activity);
            hintDialog.setTitleText("提示");
            hintDialog.setMessage("未选择机顶盒，无法执行该操作！");
            hintDialog.setNegativeButton(R.string.ok, null);
            hintDialog.show();
        }
        else {
            CustomDialog confirmDialog = new CustomDialog(activity);
            confirmDialog.setTitleText("警告");
            confirmDialog.setMessage("是否删除所有设置成功的安防设备码值？此操作无法还原！");
            // The intent values are captured now and passed to the confirm listener, which builds
            // the request when OK is pressed.
            confirmDialog.setPositiveButton(R.string.ok, new ClearAlarmConfirmListener(this, account, receiver, password));
            // The warning says the deletion cannot be undone, and OK is the highlighted button.
            confirmDialog.highlightPositiveButton();
            confirmDialog.setNegativeButton(R.string.cancel, null);
            confirmDialog.show();
        }
    }
}
