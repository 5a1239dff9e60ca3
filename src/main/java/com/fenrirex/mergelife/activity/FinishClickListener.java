/*
 * Click handler that closes the message-record screen by finishing it; unlike the delete flow, it
 * sets no result code.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

/**
 * 点击后关闭当前页面的事件监听接口实现类。
 * 
 *
 */
final class FinishClickListener implements View.OnClickListener {

	final MsgRecordActivity activity;

	/**
	 * 监听器连接指定的Activity。
	 * 
	 * @param activity
	 */
	FinishClickListener(MsgRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}

}
