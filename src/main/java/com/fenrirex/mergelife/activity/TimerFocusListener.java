/*
 * Shows a timer value of 0 as the text 无穷 while the field lacks focus, and turns it back into 0
 * when focus returns, so the user always edits a number.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.EditText;

final class TimerFocusListener implements View.OnFocusChangeListener {

    final LinkageViewAdapter adapter;
    private final EditText editText;

    TimerFocusListener(LinkageViewAdapter adapter, EditText timerEdit) {
        this.adapter = adapter;
        editText = timerEdit;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        String text = editText.getText().toString();

        if (!hasFocus) {
            // Any text that parses to 0, such as "00", becomes 无穷. Empty text stays empty.
            if (!text.equals("") && Integer.parseInt(text) == 0) {
                editText.setText("无穷");
            }
        } else {
            if (text.equals("无穷")) {
                editText.setText("0");
            }
        }
    }
}
