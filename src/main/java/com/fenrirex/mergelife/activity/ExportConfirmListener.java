/*
 * Writes the exported chat text to the file chosen by ExportChatClickListener inside msgRecordDir,
 * then reports success or failure with a short toast.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

final class ExportConfirmListener implements View.OnClickListener {

	final ExportChatClickListener	owner;

	/**
	 * Holds only the file name; the directory is passed to writeFile separately as msgRecordDir.
	 */
	private final String					filePath;

	ExportConfirmListener(ExportChatClickListener owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		// The text is built when OK is tapped, so it reflects the records at that moment rather
		// than when the dialog opened.
		boolean result = com.fenrirex.mergelife.common.FileUtils.writeFile(this.filePath, com.fenrirex.mergelife.common.FileUtils.msgRecordDir, MsgRecordActivity.buildExportText(this.owner.activity));

		if (result)
			Toast.makeText(this.owner.activity, "聊天记录导出成功", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this.owner.activity, "聊天记录导出失败", Toast.LENGTH_SHORT).show();
	}
};
