/*
 * Delete listener for an account row. It posts a Message with what = 0 and the account at the row
 * position as obj to the adapter's handler.
 */
package com.fenrirex.mergelife.adapter;

import android.os.Message;
import android.view.View;

final class AccountDeleteListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    private final int position;

    AccountDeleteListener(AccountListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        message.what = 0;
        message.obj = adapter.accounts.get(position);
        adapter.handler.sendMessage(message);
        // Removal runs after sending, and the message already holds the account object. The
        // adapter is not notified from here.
        adapter.accounts.remove(position);
    }
}
