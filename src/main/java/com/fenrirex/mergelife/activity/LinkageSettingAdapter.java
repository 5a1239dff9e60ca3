/*
 * Backs a checkable list that shows one of two lists of LinkageSettingItem: mode 0 shows the
 * primary list, and any other mode shows the secondary one. Rows toggle their item's checked flag
 * through LinkageSettingClickListener, which reads the row position from the view tag set in
 * getView.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.ArrayList;
import java.util.List;

final class LinkageSettingAdapter extends BaseAdapter {

	final HomeManageActivity owner;
	Context context;
	List primaryList;
	List secondaryList;
	List currentList;
	int mode;

	/**
	 * 构造方法
	 */
	public LinkageSettingAdapter(HomeManageActivity activity, Context context, int currentMode,
								 List l1, List l2) {
		this.owner = activity;
		this.context = context;
		this.mode = currentMode;
		// A null list becomes an empty one, so getCount never sees null. The locals l1 and l2 are
		// reassigned too, so the currentList choice below uses the replacements.
		if (l1 == null) {
			this.primaryList = l1 = new ArrayList();
		} else {
			this.primaryList = l1;
		}
		if (l2 == null) {
			this.secondaryList = l2 = new ArrayList();
		} else {
			this.secondaryList = l2;
		}

		this.currentList = (currentMode == 0) ? l1 : l2;
	}

	/**
	 * 获取当前列表
	 */
	public List getCurrentList() {
		return this.currentList;
	}

	/**
	 * 设置当前模式并刷新列表
	 */
	public void setMode(int buttonFlag) {
		this.mode = buttonFlag;
		// Any nonzero mode, such as 1 or 2, selects secondaryList.
		currentList = (mode == 0) ? primaryList : secondaryList;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.currentList.size();
	}

	public Object getItem(int i) {
		return this.currentList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.linkage_setting_list_item, null);
		}

		TextView nameText = (TextView) view.findViewById(R.id.tvName);
		CheckBox selectBox = (CheckBox) view.findViewById(R.id.cbSelect);

		LinkageSettingItem item = (LinkageSettingItem) currentList.get(position);

		// The position is stored as the tag on every bind, because a recycled view may now show
		// another position; the click listener reads it from here.
		view.setTag(position);
		view.setOnClickListener(new LinkageSettingClickListener(this));

		nameText.setText(item.name);
		selectBox.setChecked(item.checked);
		// The checkbox does not take taps itself. The whole row handles them, so the item's flag
		// and the box change together.
		selectBox.setClickable(false);

		return view;
	}
}
