/*
 * Builds a themed dialog on the app_dialog layout with an optional title bar, an info area holding
 * either a message or views supplied by the caller, and up to two buttons in a bottom bar. Each
 * setter looks up its view by id and makes the section that holds it visible, so a section stays
 * hidden until it is used. Button clicks go through PositiveClickListener and
 * NegativeClickListener, which read the listeners and the autoDismiss flag kept here and dismiss
 * the dialog after the callback unless autoDismiss was cleared.
 */
package com.fenrirex.mergelife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

public class CustomDialog extends Dialog
  implements Window.Callback
{
  /**
   * Starts true; the click listeners set it back to true after skipping a dismissal, so
   * disableAutoDismiss keeps the dialog open for one click only.
   */
  boolean autoDismiss;
  ButtonSide buttonSide;
  private View topSeparator;
  private View bottomSeparator;
  private View contentView;
  private View titleLayout;
  private View bottomLayout;
  private View infoLayout;
  private RelativeLayout infoContainer;
  private TextView titleText;
  private Button positiveButton;
  private Button negativeButton;
  private TextView messageText;
  View.OnClickListener positiveListener;
  View.OnClickListener negativeListener;
  private final int defaultFlag = 1;
  private RelativeLayout infoView;

  public CustomDialog(Context context) {
	  // Callers outside this class always get RIGHT, so setNegativeButton then uses
	  // android.R.id.button1.
	  this(context, ButtonSide.RIGHT);
  }
  
  private CustomDialog(Context context, ButtonSide buttonSide) {
    super(context, R.style.custom_dialog);
    this.autoDismiss = true;

    setContentView(R.layout.app_dialog);
    // Every dialog starts with a default title, which makes the title layout visible until
    // hideTitleLayout or setTitleText changes it.
    setTitle(R.string.dialog_default_title);
    this.buttonSide = buttonSide;

    // Looked up once here because showSeparators uses both views directly.
    this.topSeparator = findViewById(R.id.app_dialog_separator_top);
    this.bottomSeparator = findViewById(R.id.app_dialog_separator_bottom);
  }

  private void setTitleLayoutVisible(boolean visible) {
    if (this.titleLayout == null) {
      this.titleLayout = findViewById(R.id.dialog_titlelayout);
    }
    this.titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void showBottomLayout() {
    if (this.bottomLayout == null) {
      this.bottomLayout = findViewById(R.id.dialog_bottomlayout);
    }
    this.bottomLayout.setVisibility(View.VISIBLE);
  }

  private void showInfoLayout() {
    if (this.infoLayout == null) {
      this.infoLayout = findViewById(R.id.dialog_infolayout);
    }
    this.infoLayout.setVisibility(View.VISIBLE);
  }

  public final void setClearAlarmMessage() {
    setMessage(getContext().getString(R.string.clear_alarm_info_text));
  }

  public final void setPositiveButton(int textId, View.OnClickListener listener) {
    setPositiveButton(getContext().getString(textId), listener);
  }

  /**
   * Replaces whatever the info layout held with this one view, full width and wrap-content height.
   */
  public final void setInfoView(View view) {
    this.infoContainer = ((RelativeLayout)findViewById(R.id.dialog_infolayout));
    this.infoContainer.setVisibility(View.VISIBLE);
    // Clears every child of dialog_infolayout before the new view is added.
    this.infoContainer.removeAllViews();

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    this.infoContainer.addView(view, layoutParams);
  }

  public final void addInfoView(View view, RelativeLayout.LayoutParams layoutParams) {
    showInfoLayout();
    if (this.infoView == null) {
      this.infoView = ((RelativeLayout)findViewById(R.id.dialog_infoview));
    }
    // Inserts at index 1, the slot that setMessage later removes; dialog_infoview must already
    // hold a child at index 0, or addView throws IndexOutOfBoundsException.
    this.infoView.addView(view, 1, layoutParams);
  }

  public final void setMessage(String message) {
    showInfoLayout();
    // Removes the child at index 1, where addInfoView inserts, on the first call after addInfoView.
    if (this.infoView != null) {
      this.infoView = ((RelativeLayout)findViewById(R.id.dialog_infoview));
      this.infoView.removeViewAt(1);
      this.infoView = null;
    }
    this.messageText = ((TextView)findViewById(android.R.id.text1));
    this.messageText.setVisibility(View.VISIBLE);
    this.messageText.setText(message);
  }

  public final void setPositiveButton(String text, View.OnClickListener listener) {
    showBottomLayout();
    // The positive button is android.R.id.button2; a null text keeps the label from the layout.
    this.positiveButton = ((Button)findViewById(android.R.id.button2));
    if (text != null) {
      this.positiveButton.setText(text);
    }
    this.positiveButton.setVisibility(View.VISIBLE);
    this.positiveListener = listener;
    // Each call installs a new PositiveClickListener, which reads positiveListener only when the
    // button is clicked.
    this.positiveButton.setOnClickListener(new PositiveClickListener(this));
  }

  public final void highlightPositiveButton() {
    // positiveButton is only set by setPositiveButton, so call that first.
    this.positiveButton.setBackgroundColor(Color.RED);
  }

  public final void setNegativeButton(int textId, View.OnClickListener listener) {
    String text = getContext().getString(textId);
    showBottomLayout();
    // LEFT selects android.R.id.button3 and RIGHT selects android.R.id.button1 for the negative
    // button.
    if (this.buttonSide == ButtonSide.LEFT) {
      this.negativeButton = ((Button)findViewById(android.R.id.button3));
    } else {
      this.negativeButton = ((Button)findViewById(android.R.id.button1));
    }

    if (text != null) {
      this.negativeButton.setText(text);
    }
    
    this.negativeButton.setVisibility(View.VISIBLE);
    this.negativeListener = listener;
    this.negativeButton.setOnClickListener(new NegativeClickListener(this));
  }

  @Override
  public void setTitle(int titleId) {
    setTitleText(getContext().getString(titleId));
  }

  public final void setTitleText(String title) {
    setTitleLayoutVisible(true);
    this.titleText = ((TextView)findViewById(android.R.id.title));
    this.titleText.setVisibility(View.VISIBLE);
    this.titleText.setText(title);
  }

  /**
   * Calling this inside a click callback keeps the dialog open for that click, because the
   * listener checks the flag after the callback returns; the next click dismisses again.
   */
  public final void disableAutoDismiss() {
    this.autoDismiss = false;
  }

  public final void hideTitleLayout() {
    setTitleLayoutVisible(false);
  }

  /**
   * Relies on the constructor's lookups having found both separator views.
   */
  public final void showSeparators() {
    this.topSeparator.setVisibility(View.VISIBLE);
    this.bottomSeparator.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the root view so that onWindowFocusChanged can set it again as the content view each
    // time focus changes.
    this.contentView = findViewById(R.id.dialog_view);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (this.contentView != null)
      setContentView(this.contentView);
  }
}
