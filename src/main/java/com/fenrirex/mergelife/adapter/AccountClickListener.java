/*
 * Click listener for an account row's text. It posts a Message with what = 1 and the row position
 * in arg1 to the adapter's handler.
 */
package com.fenrirex.mergelife.adapter;

import android.os.Message;
import android.view.View;

/** 
 * <p>
 * Description:点击事件 
 * </p> 
 */
final class AccountClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;
    private final int position;

    AccountClickListener(AccountListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = position;
        adapter.handler.sendMessage(message);
    }
}
