/*
 * Dismisses the dialog, sets the application's foreground flag to true and moves the whole
 * activity task to the back, so the app keeps running without being finished.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

import com.fenrirex.mergelife.dialog.CustomDialog;

final class ExitToBackgroundClickListener
    implements android.view.View.OnClickListener {

  ExitToBackgroundClickListener(IMClientActivity activity, CustomDialog dialog) {
    super();
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    activity.app.setForeground(true);
    activity.moveTaskToBack(true);
  }

  final IMClientActivity activity;
  private final CustomDialog dialog;
}
