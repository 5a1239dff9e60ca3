/*
 * List adapter for the message-record page. SimpleAdapter binds each record map into
 * msg_record_item using the from/to keys, then getView replaces the message text with the
 * formatted form of that record's record_msg value.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.List;
import java.util.Map;

/**
 * 消息记录会话框的列表视图适配器。
 * 
 *
 */
public final class MsgRecordAdapter extends SimpleAdapter {

	final MsgRecordActivity	activity;

	Context					context;

	/**
	 * The same list given to the superclass, kept so getView can read the raw record_msg for a
	 * position.
	 */
	List					records;

	/**
	 * 适配器连接指定的Activity。
	 * 
	 * @param activity
	 * @param context
	 * @param data
	 * @param from
	 * @param to
	 */
	public MsgRecordAdapter(MsgRecordActivity activity, Context context, List data,
			String[] from, int[] to) {
		super(context, data, R.layout.msg_record_item, from, to);
		this.activity = activity;
		this.context = context;
		this.records = data;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View theView = super.getView(position, convertView, parent);
		View msgText = theView.findViewById(R.id.tvItemMsg);
		// If tvItemMsg is not found in the row, the view is returned exactly as SimpleAdapter
		// bound it.
		if (msgText != null) {
			((TextView) msgText).setText(com.fenrirex.mergelife.chat.ChatTextUtil.formatContent(this.context, (String) ((Map) this.records.get(position)).get("record_msg")));
		}
		return theView;
	}
}
