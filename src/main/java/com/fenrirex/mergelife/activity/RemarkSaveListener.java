/*
 * Checks and sends a new remark for a home. The editor text is trimmed and refused with a toast if
 * it is empty or if UiUtils.hasIllegalChars flags it. Otherwise it is sent as a HomeRemarkRequest
 * for the row's home id.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.request.HomeRemarkRequest;

import java.util.HashMap;

final class RemarkSaveListener implements View.OnClickListener {
    final RemarkClickListener remarkClick;
    private final LinearLayout layout;
    @SuppressWarnings("rawtypes")
	private final HashMap map;

    @SuppressWarnings("rawtypes")
	RemarkSaveListener(final RemarkClickListener remarkClickListener, final LinearLayout layout,
                              final HashMap map) {
        super();
        this.remarkClick = remarkClickListener;
        this.layout = layout;
        this.map = map;
    }

    @Override
    public final void onClick(final View view) {
        String remark = ((EditText) this.layout.findViewById(R.id.etHomeRemark))
                .getText().toString().trim();
        // Trimming happens first, so input made only of spaces counts as empty; neither rejection
        // path touches the dialog here.
        if(remark.equals("")) {
            Toast.makeText(this.remarkClick.adapter.activity, "备注不能为空", Toast.LENGTH_SHORT).show();
        }
        else if(UiUtils.hasIllegalChars(remark)) {
            Toast.makeText(this.remarkClick.adapter.activity, "备注含有保留字符", Toast.LENGTH_SHORT).show();
        }
        else {
            // keys[0] of the row map is the home id; the request carries the activity's userName,
            // that id and the remark.
            String homeId = ((String)this.map.get(this.remarkClick.adapter.keys[0]));
            HomeRemarkRequest request = new HomeRemarkRequest(this.remarkClick.adapter.activity
                    .userName, homeId, remark);
            this.remarkClick.adapter.activity.dispatch(this.remarkClick.adapter.activity.
	                getClientSession().getConnector(), request);
            // The list is not changed here. remarkHomeId and newRemark hold the pending edit on the
            // activity.
            this.remarkClick.adapter.activity.remarkHomeId = homeId;
            this.remarkClick.adapter.activity.newRemark = remark;
        }
    }
}
