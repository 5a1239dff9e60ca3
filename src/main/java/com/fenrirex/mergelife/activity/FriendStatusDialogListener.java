/*
 * Applies a status picked in a dialog: the chosen item's position becomes a status code, which is
 * sent as a SetStatusRequest for the current account when it differs from the session's status,
 * and shown at once in stateText.
 */
package com.fenrirex.mergelife.activity;

import android.content.DialogInterface;
import android.util.Log;

import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.request.SetStatusRequest;

final class FriendStatusDialogListener implements
    android.content.DialogInterface.OnClickListener {

  FriendStatusDialogListener(InfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Item positions start at 0 and status codes at 1, so picking the third item (which = 2)
    // requests status 3.
    int state = which + 1;
    if (state != activity.getClientSession().getStatus()) {
      SetStatusRequest pkt = new SetStatusRequest(
          activity.getClientSession().getAccount().getId(), state);
      pkt.setRetryCount(1);
      activity.dispatch(activity.getClientSession().getMainConnector(), pkt);
      // The label changes before any reply arrives.
      activity.stateText.setText(StatusUtil.statusName(state));
      Log.d("FriendInfoActivity", "setStatePacket.");
    }
    dialog.dismiss();
  }

  final InfoActivity activity;
}
