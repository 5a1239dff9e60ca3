package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

public class ChatWindowActivity$MessageListView extends ListView
{

    public ChatWindowActivity$MessageListView(Context context)
    {
        super(context);
    }

    public ChatWindowActivity$MessageListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // Hides the soft keyboard when a touch on the list ends.
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Action 1 is ACTION_UP, "input_method" is the input method service, and flag 2 is
        // HIDE_NOT_ALWAYS.
        if (event.getAction() == 1) {
            InputMethodManager imm = ((InputMethodManager) this.getContext().getSystemService("input_method"));
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 2);
            }
        }
        // The event still reaches ListView, so scrolling and item clicks keep working.
        return super.onTouchEvent(event);
    }
}
