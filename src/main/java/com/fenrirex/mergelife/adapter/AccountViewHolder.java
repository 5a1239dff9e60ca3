/*
 * Holds one account row's text and delete button, kept as the row's tag so the views are looked up
 * once.
 */
package com.fenrirex.mergelife.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

final class AccountViewHolder {
    final AccountListAdapter adapter;
    TextView accountText;
    ImageButton deleteButton;

    AccountViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }
}
