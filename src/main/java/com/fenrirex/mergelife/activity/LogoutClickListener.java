package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.dialog.CustomDialog;

final class LogoutClickListener
    implements android.view.View.OnClickListener {

  LogoutClickListener(IMClientActivity activity, CustomDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    // The logout requests go out before the connectors shut down, and the activity finishes last;
    // both calls use the IMClientApp session.
    IMClientApp.getInstance().getSession().sendLogout();
    IMClientApp.getInstance().getSession().shutdownConnectors();
    activity.finish();
  }

  final IMClientActivity activity;
  private final CustomDialog dialog;
}
