/*
 * Keeps the record page in step with the page-number box. Each text change is parsed as a
 * one-based number, clamped to the range 0..lastPageIndex and loaded. An empty box changes
 * nothing.
 */
package com.fenrirex.mergelife.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 页码输入框内容改变的事件监听接口实现类。
 * 
 *
 */
final class PageInputWatcher implements TextWatcher {

	final MsgRecordActivity activity;

	/**
	 * 监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	PageInputWatcher(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String pageString = this.activity.pageInput.getText().toString();

		if (!pageString.equals("")) {
			try {
				// Typing 5 gives index 4; typing 0 gives -1, which the clamp below raises to 0.
				this.activity.currentPage = Integer.parseInt(pageString) - 1;
			} catch (NumberFormatException e) {
				// The field takes digits only, so this is a number too long for an int: past the end.
				this.activity.currentPage = this.activity.lastPageIndex;
			}

			// With lastPageIndex 9, typing 15 loads index 9, but the box keeps showing 15 because
			// only the index is clamped.
			if (this.activity.currentPage > this.activity.lastPageIndex) {
				this.activity.currentPage = this.activity.lastPageIndex;
			}
			else if (this.activity.currentPage < 0) {
				this.activity.currentPage = 0;
			}

			this.activity.loadPage(this.activity.currentPage);
		}
	}

}
