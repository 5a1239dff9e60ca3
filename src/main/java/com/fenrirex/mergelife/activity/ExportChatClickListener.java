/*
 * Builds an unused export file name from the chat's display name and id, then asks the user to
 * confirm exporting to that path. The name goes to ExportConfirmListener, which writes the file.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

/**
 * 导出按钮被点击的事件监听接口实现类。
 * 
 *
 */
final class ExportChatClickListener extends com.fenrirex.mergelife.widget.ThrottledClickListener {

	final MsgRecordActivity activity;

	/**
	 * 监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	ExportChatClickListener(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (com.fenrirex.mergelife.common.ClickThrottle.checkRapidAction())
			return;
		CustomDialog dialog = new CustomDialog(this.activity);
		// The base name is the display name followed by the id in parentheses, e.g. Tom(12345).
		String fileName = this.activity.getClientSession().getDisplayName(this.activity.isTroop, this.activity.friendId) + "(" + this.activity.friendId + ")";

		String realName = fileName + ".txt";

		int index = 1;
		// Tries suffixes until a name is free in msgRecordDir: if Tom(12345).txt exists,
		// Tom(12345)(1).txt is tried next, then (2), and so on.
		while (com.fenrirex.mergelife.common.FileUtils.existsIn(realName, com.fenrirex.mergelife.common.FileUtils.msgRecordDir)) {
			realName = fileName + "(" + index + ").txt";
			index++;
		}

		dialog.setTitleText("导出聊天记录");
		dialog.setMessage("确定将聊天记录导出到" + com.fenrirex.mergelife.common.FileUtils.msgRecordDir + realName);
		dialog.setPositiveButton(R.string.ok, new ExportConfirmListener(this, realName));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

}
