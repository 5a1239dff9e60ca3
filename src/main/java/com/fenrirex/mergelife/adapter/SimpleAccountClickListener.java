/*
 * Click listener for a row's account text. It posts what = 1001 with the row position in arg1 to
 * SimpleAccountListAdapter's handler.
 */
package com.fenrirex.mergelife.adapter;

import android.os.Message;
import android.view.View;

final class SimpleAccountClickListener implements View.OnClickListener {
    final SimpleAccountListAdapter adapter;
    private final int position;

    SimpleAccountClickListener(SimpleAccountListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        message.what = 1001;
        message.arg1 = position;
        adapter.handler.sendMessage(message);
    }
}
