/*
 * A Handler bound to the given looper that drops message 3000 and passes every other message to
 * Handler's own handleMessage.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BaseActivityHandler extends Handler {
	BaseActivityHandler(BaseActivity activity, Looper looper) {

	  super(looper);
	  this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			default:
				if (3000 == msg.what)
				{
					break;
				}
				super.handleMessage(msg);
		}
	}

	final BaseActivity activity;
}
