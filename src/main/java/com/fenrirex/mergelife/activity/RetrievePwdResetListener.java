/*
 * Sends the new password in the retrieve-password flow. Both entries must be at least 6 characters
 * and must match. A ResetPwdRequest then carries the account, the new password and the three
 * answers cached by RetrievePwdAnswerListener.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.ResetPwdRequest;

final class RetrievePwdResetListener implements View.OnClickListener
{
	final RetrievePwdActivity activity;
	
	RetrievePwdResetListener(RetrievePwdActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		String newPwd = activity.newPwdEdit.getText().toString();
		String newPwdAgain = activity.newPwdAgainEdit.getText().toString();
		
		// Both lengths are checked before equality. "abc12" is 5 characters and is rejected even
		// if both entries match.
		if(newPwd.length() < 6 || newPwdAgain.length() < 6)
		{
			Toast.makeText(activity, "密码长度不能少于6个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(newPwd.equals(newPwdAgain))
		{
			WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);

			// The cached answers must already be set by the answer step, or this request carries
			// whatever those fields hold.
			ResetPwdRequest packet = new ResetPwdRequest(activity.account, newPwd, activity.cachedAnswer1, activity.cachedAnswer2, activity.cachedAnswer3);
			packet.setFilter(activity);
			packet.setRetryCount(1);
			activity.connector.sendPacket(packet);
		}
		else
		{
			Toast.makeText(activity, "两次输入的新密码不一致，请确认后再试", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
