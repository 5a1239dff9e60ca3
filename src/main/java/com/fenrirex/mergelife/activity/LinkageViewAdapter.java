/*
 * Lists the ContactEntry items of a linkage. Each row shows a name and, for devices (type 0), a
 * timer field and an action button. The owner's inSetupMode makes timers editable and turns
 * deletion off. Delete clicks go to LinkageDeleteClickListener with the row position. Timer edits
 * flow through TimerTextWatcher into the owner's entryTimers, and TimerFocusListener swaps a 0 for
 * display text and back.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.model.ContactEntry;

import java.util.List;

final class LinkageViewAdapter extends BaseAdapter {

    final HomeManageActivity owner;
    Context context;
    List items;

    public LinkageViewAdapter(HomeManageActivity activity, Context context, List items) {

        this.owner = activity;
        this.context = context;
        this.items = items;
    }

    public void setItems(List items) {

        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {

        Log.d("HomeManageActivity", "LinkageViewAdapter getCount:"
                + items.size());
        return items.size();
    }

    public Object getItem(int i) {

        return items.get(i);
    }

    public long getItemId(int i) {

        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d("HomeManageActivity", "LinkageViewAdapter getView " + position);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.linkage_view_list_item, null);
        }

        TextView nameText = (TextView) view.findViewById(R.id.tvName);
        Button actionBtn = (Button) view.findViewById(R.id.btnAction);
        EditText timerEdit = (EditText) view.findViewById(R.id.etTimer);
        Button deleteBtn = (Button) view.findViewById(R.id.btnDelete);

        actionBtn.setClickable(false);
        // Delete works only when the owner is not in setup mode, and only then is a listener bound
        // to this position attached.
        deleteBtn.setClickable(!owner.inSetupMode);
        if (deleteBtn.isClickable()) {
            deleteBtn.setOnClickListener(new LinkageDeleteClickListener(this,
                    position));
        }

        // 获取ContactEntry
        ContactEntry entry = (ContactEntry) items.get(position);

        // Type 0 is a device, named from the owner's device table; any other type is a mode, named
        // from the static mode list. The id is turned into a string for both lookups.
        if (entry.getType() == 0) {
            // 设备
            nameText.setText(owner.getDeviceName(entry.getId() + ""));
        } else {
            // 模式
            nameText.setText(HomeManageActivity.getModeName(entry.getId() + ""));
        }

        if (entry.getType() == 0) {
            // 设备
            timerEdit.setVisibility(View.VISIBLE);
            actionBtn.setVisibility(View.VISIBLE);

            // The field keeps one watcher, for this position. The one from the row's earlier
            // position goes first, so that neither this text nor a later edit reaches its entry.
            TimerTextWatcher watcher = (TimerTextWatcher) timerEdit.getTag();
            if (watcher != null) {
                timerEdit.removeTextChangedListener(watcher);
            }

            // An order of 0 shows as an empty field, and any other value shows as its digits; for
            // example, 30 shows "30".
            if (entry.getOrder() != 0) {
                timerEdit.setText(entry.getOrder() + "");
            } else {
                timerEdit.setText("");
            }
            // The timer can be edited only in setup mode.
            timerEdit.setEnabled(owner.inSetupMode);
            // A new focus listener on each bind replaces the one set for the row's earlier
            // position.
            timerEdit.setOnFocusChangeListener(new TimerFocusListener(this, timerEdit));
            // The watcher is added after setText, so loading the entry's value does not write it
            // back into entryTimers.
            watcher = new TimerTextWatcher(this, position);
            timerEdit.setTag(watcher);
            timerEdit.addTextChangedListener(watcher);
        } else {
            // 模式
            actionBtn.setVisibility(View.INVISIBLE);
            timerEdit.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
