/*
 * Click handler for CustomDialog's positive button: runs the stored positiveListener if there is
 * one, then dismisses unless autoDismiss was cleared, in which case it sets the flag back to true.
 */
package com.fenrirex.mergelife.dialog;

import android.view.View;

final class PositiveClickListener
  implements View.OnClickListener
{
  final CustomDialog dialog;

  PositiveClickListener(CustomDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void onClick(View view) {
    if (this.dialog.positiveListener != null) {
      this.dialog.positiveListener.onClick(view);
    }
    if (this.dialog.autoDismiss)
      this.dialog.dismiss();
    else
      this.dialog.autoDismiss = true;
  }
}
