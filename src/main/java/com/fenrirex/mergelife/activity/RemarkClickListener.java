/*
 * Opens the remark editor for one home row when its head image is tapped. The dialog is prefilled
 * with the current remark from keys[2] and titled with the home id from keys[0]. Its OK button
 * passes the layout and the row to RemarkSaveListener.
 */
package com.fenrirex.mergelife.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.dialog.CustomDialog;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

import java.util.HashMap;

final class RemarkClickListener extends ThrottledClickListener {
    final HomeListAdapter adapter;
    private final int position;

    RemarkClickListener(final HomeListAdapter homeListAdapter, final int position) {
        super();
        this.adapter = homeListAdapter;
        this.position = position;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final void onClick(final View view) {
        // Taps that ClickThrottle.checkRapidAction flags are ignored before any dialog is built.
        if(ClickThrottle.checkRapidAction()) {
            return;
        }

        // position was captured when HomeListAdapter bound the row, and it indexes the adapter's
        // data list.
        HashMap item = (HashMap) this.adapter.data.get(this.position);
        LinearLayout remarkLayout = (LinearLayout) LayoutInflater.from(this.adapter.context)
                .inflate(R.layout.home_main_set_remark, null);
        ((EditText) remarkLayout.findViewById(R.id.etHomeRemark)).setText((CharSequence) (item.get
	            (this.adapter.keys[2])));
        // The dialog is attached to the activity's parent, not to SmartHomeActivity itself.
        CustomDialog dialog = new CustomDialog(this.adapter.activity.getParent());
        dialog.setTitleText("修改[" + (item.get(this.adapter.keys[0])) + "]备注");
        dialog.setInfoView(remarkLayout);
        dialog.setPositiveButton(R.string.ok, new RemarkSaveListener(this, remarkLayout, item));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }
}
