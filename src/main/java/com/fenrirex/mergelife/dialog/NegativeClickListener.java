/*
 * Click handler for CustomDialog's negative button: runs the stored negativeListener if there is
 * one, then dismisses unless autoDismiss was cleared, in which case it sets the flag back to true.
 */
package com.fenrirex.mergelife.dialog;

import android.view.View;

final class NegativeClickListener
  implements View.OnClickListener
{
  final CustomDialog dialog;

  NegativeClickListener(CustomDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void onClick(View view) {
    if (this.dialog.negativeListener != null)
      this.dialog.negativeListener.onClick(view);
    if (this.dialog.autoDismiss)
      this.dialog.dismiss();
    else
      this.dialog.autoDismiss = true;
  }
}
