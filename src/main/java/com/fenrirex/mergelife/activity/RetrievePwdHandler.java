/*
 * Handles connection results for the retrieve-password screen. For what 500, status 0 sends a
 * GetQuestionsRequest for the stored account. Any other status closes the waiting dialog and shows
 * a toast, with -2 shown as a timeout.
 */
package com.fenrirex.mergelife.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.protocol.BaseEvent;
import com.fenrirex.mergelife.request.GetQuestionsRequest;

final class RetrievePwdHandler extends Handler
{
	final RetrievePwdActivity activity;
	
	RetrievePwdHandler(RetrievePwdActivity activity)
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
			{
				if(status == 0)
				{
					// activity.account is the text stored by RetrievePwdAccountListener before it
					// connected.
					BaseEvent packet = new GetQuestionsRequest(activity.account);
					packet.setFilter(this.activity);
		        	packet.setRetryCount(1);
		        	activity.connector.sendPacket(packet);
				}
				else
				{
					// The waiting dialog from the account step is closed only on failure. On
					// success it stays up while the request is pending.
					WaitingDialog.dismissCurrent();
					
		            if(status == -2)
		            {
		                Toast.makeText(this.activity, "连接服务器超时", Toast.LENGTH_SHORT).show();
		            }
		            else
		            {
		                Toast.makeText(this.activity, "连接服务器失败", Toast.LENGTH_SHORT).show();
		            }
				}
				
				break;
			}
			
			default:
				break;
        }
		
        // Every message, whether handled or not, is still passed to the base Handler.
        super.handleMessage(msg);
	}
}
