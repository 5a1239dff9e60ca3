/*
 * Draws a TextView's text and its left compound drawable as one group, centred horizontally within
 * its padding.
 */
package com.fenrirex.mergelife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView that centres its left drawable together with its text, as one group, across its width.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gravity is forced to LEFT, so super draws the group from the left padding, and onDraw's
        // shift then centres it. Only the left drawable is counted.
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float groupWidth = getPaint().measureText(getText().toString());
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            groupWidth += getCompoundDrawablePadding() + left.getIntrinsicWidth();
        }
        canvas.save();
        // The canvas is shifted by half the free width. For example, width 300, paddings 10 and
        // 10, and a group width of 200 give a shift of (300 − 20 − 200) / 2 = 40.
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - groupWidth) / 2, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
