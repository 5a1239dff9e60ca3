/*
 * Cancel listener shared by WaitingDialog, which stores the caller's cancel code in cancelCode
 * before each show.
 */
package com.fenrirex.mergelife.dialog;

import android.content.DialogInterface;

final class CancelCodeListener
  implements DialogInterface.OnCancelListener
{
  int cancelCode = -1;

  public CancelCodeListener()
  {
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
  }
}
