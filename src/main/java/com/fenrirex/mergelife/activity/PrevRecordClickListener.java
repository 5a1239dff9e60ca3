/*
 * Moves the record view one page back, never below index 0. It then writes the one-based number
 * into the page box and loads that page.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 上一页按钮被点击的事件监听接口实现类。
 * 
 *
 */
final class PrevRecordClickListener extends com.fenrirex.mergelife.widget.ThrottledClickListener {

	final MsgRecordActivity activity;

	/**
	 * 监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	PrevRecordClickListener(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (com.fenrirex.mergelife.common.ClickThrottle.checkRapidAction())
			return;
		// On the first page the index stays 0, but the page is still reloaded.
		if (this.activity.currentPage > 0) {
			this.activity.currentPage--;
		}

		this.activity.pageInput.setText("" + (this.activity.currentPage + 1));
		this.activity.loadPage(this.activity.currentPage);
	}

}
