/*
 * Holds one simple account row's text and button, kept as the row's tag.
 */
package com.fenrirex.mergelife.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

final class SimpleAccountViewHolder {
    final SimpleAccountListAdapter adapter;
    TextView accountText;
    ImageButton deleteButton;

    SimpleAccountViewHolder(SimpleAccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
