/*
 * Shows a modal progress dialog with a single line of text, driven entirely through static
 * methods. The show methods differ only in cancel handling and background dimming, and all of them
 * end in showDimmed. updateMessage, isWaitingShowing and dismissCurrent act on whichever instance
 * was shown last.
 */
package com.fenrirex.mergelife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

/**
 * Tracks one instance in current. Each show dismisses the one shown before and replaces it.
 */
public final class WaitingDialog extends Dialog
{
  String message = "";
  boolean cancelable = true;
  TextView messageView;
  static WaitingDialog current = null;
  /**
   * One listener object serves every showWithCancelCode call, so each call overwrites the code
   * left by the previous one.
   */
  static CancelCodeListener defaultCancelListener = new CancelCodeListener();

  private WaitingDialog(Context context, String message)
  {
    super(context, R.style.waiting_dialog);
    this.message = message;
  }

  public static void dismissCurrent()
  {
    // Dismissing leaves current pointing at the closed dialog; isWaitingShowing then returns false
    // through isShowing.
    if ((current != null) && (current.isShowing()))
      current.dismiss();
  }

  public static void showWithCancelCode(Context context, String message, int cancelCode)
  {
    defaultCancelListener.cancelCode = cancelCode;
    // Always cancelable and never dimmed.
    showWithCancelListener(context, message, true, defaultCancelListener);
  }

  public static void showWithCancelListener(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    showDimmed(context, message, cancelable, cancelListener, false);
  }

  public static void showDimmed(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener, boolean dimBackground) {
    // An earlier dialog still showing is dismissed before current is replaced.
    dismissCurrent();
    current = new WaitingDialog(context, message);
    current.setCancelable(cancelable);
    current.setOnCancelListener(cancelListener);
    if (dimBackground) {
      WindowManager.LayoutParams attributes = current.getWindow().getAttributes();
      // FLAG_DIM_BEHIND makes the 0.5 dim amount take effect.
      attributes.dimAmount = 0.5F;
      current.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    current.show();
  }

  public static void updateMessage(String message)
  {
    // messageView is assigned in onCreate, which runs when the dialog is first shown, so call this
    // only after a show.
    if (current != null)
      current.messageView.setText(message);
  }

  public static boolean isWaitingShowing()
  {
    if (current != null)
      return current.isShowing();
    return false;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.waiting_dialog);
    this.messageView = ((TextView)findViewById(R.id.waitTextView));
    this.messageView.setText(this.message);
  }
}
