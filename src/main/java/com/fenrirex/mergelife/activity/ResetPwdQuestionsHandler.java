/*
 * Reacts to the connection result on the reset-password-questions screen. A what of 500 with arg1
 * status 0 sends a GetQuestionsRequest for the activity's account. Any other status closes the
 * waiting dialog and shows a toast.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.request.GetQuestionsRequest;

final class ResetPwdQuestionsHandler extends Handler
{
    final ResetPwdQuestionsActivity activity;
    
    ResetPwdQuestionsHandler(ResetPwdQuestionsActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
    	int status = msg.arg1;
    	switch(msg.what)
        {
        	case 500:
        		// On success, the request carries the activity as its filter and allows one retry.
        		if(status == 0) {
        			BaseEvent packet = new GetQuestionsRequest(activity.account);
        	        packet.setFilter(activity);
    	            packet.setRetryCount(1);
    	            activity.connector.sendPacket(packet);
        		}
        		else {
                    WaitingDialog.dismissCurrent();
                    
                    // Status -2 gives the timeout message. Any other non-zero status gives the
                    // generic failure message.
                    if (status == -2) {
                        Toast.makeText(this.activity, "连接服务器超时", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(this.activity, "连接服务器失败", Toast.LENGTH_SHORT).show();
                    }
        		}
            	break;
        }
        // Every message, whether handled or not, is still passed to the base Handler.
        super.handleMessage(msg);
    }
}
