package com.fenrirex.mergelife.widget;

import android.view.View;

/**
 * Base of the click listeners whose taps must not repeat too fast. Each subclass makes its own
 * ClickThrottle.checkRapidAction() check in onClick.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
}
