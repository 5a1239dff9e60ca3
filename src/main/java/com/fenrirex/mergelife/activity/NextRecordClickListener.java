/*
 * Moves the record view one page forward, stopping at lastPageIndex. It then writes the one-based
 * page number into the page box and loads that page.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 下一页按钮被点击的事件监听接口实现类。
 * 
 *
 */
final class NextRecordClickListener extends com.fenrirex.mergelife.widget.ThrottledClickListener {

	final MsgRecordActivity activity;

	/**
	 * 监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	NextRecordClickListener(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (com.fenrirex.mergelife.common.ClickThrottle.checkRapidAction())
			return;
		if (this.activity.currentPage < this.activity.lastPageIndex) {
			this.activity.currentPage++;
		}

		// currentPage counts from zero while the box counts from one, so page index 2 is shown as
		// 3. On the last page the same page is reloaded.
		this.activity.pageInput.setText("" + (this.activity.currentPage + 1));
		this.activity.loadPage(this.activity.currentPage);
	}

}
