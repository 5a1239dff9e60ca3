package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.dialog.CustomDialog;

import java.util.HashMap;

/**
 * A long press on a home row asks whether to forget that home's saved authorization password;
 * confirming runs RevokeConfirmListener with the home id.
 */
final class RevokeLongClickListener implements AdapterView.OnItemLongClickListener {
    final SmartHomeActivity activity;

    RevokeLongClickListener(final SmartHomeActivity smartHomeActivity) {
        super();
        activity = smartHomeActivity;
    }

    @SuppressWarnings({"unchecked"})
	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent,
                                         final View view, final int position, final long id) {
        // As in HomeItemClickListener, the row is found by the id cast to int; an empty remark
        // under itemKeys[2] makes the prompt show the home id.
        HashMap item = (HashMap) activity.homeItems.get(((int)id));
        String homeId = ((String)item.get(activity.itemKeys[0]));
        String displayName = ((String)item.get(activity.itemKeys[2]));
        if(displayName.isEmpty()) {
            displayName = homeId;
        }

        CustomDialog dialog = new CustomDialog(activity.getParent());
        dialog.setTitleText("取消授权码");
        dialog.setMessage("确定要忘记[" + displayName + "]的授权码?");
        dialog.setPositiveButton(R.string.ok, new RevokeConfirmListener(this, homeId));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
        // Returning true consumes the long press, so the list does not also deliver it as an
        // ordinary item click.
        return true;
    }
}
