/*
 * Sends the three security answers in the retrieve-password flow. Every answer must be non-empty.
 * The answers are cached on the activity, because RetrievePwdResetListener later sends the same
 * three values with the new password.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;
import android.widget.Toast;

import com.fenrirex.mergelife.dialog.WaitingDialog;
import com.fenrirex.mergelife.request.VerifyPwdAnswersRequest;

final class RetrievePwdAnswerListener implements View.OnClickListener
{
	final RetrievePwdActivity activity;
	
	RetrievePwdAnswerListener(RetrievePwdActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		// These cached fields are read again when the password reset request is built.
		activity.cachedAnswer1 = activity.answer1Edit.getEditableText().toString();
		activity.cachedAnswer2 = activity.answer2Edit.getEditableText().toString();
		activity.cachedAnswer3 = activity.answer3Edit.getEditableText().toString();
		if(activity.cachedAnswer1.isEmpty() || activity.cachedAnswer2.isEmpty() || activity.cachedAnswer3.isEmpty())
		{
			// 答案未填写
			Toast.makeText(activity, "请输入所有问题的答案", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);
		
		VerifyPwdAnswersRequest packet = new VerifyPwdAnswersRequest(activity.account, activity.cachedAnswer1, activity.cachedAnswer2, activity.cachedAnswer3);
		packet.setFilter(activity);
		packet.setRetryCount(1);
		// The connector is used directly, so the account step must already have created and
		// connected it.
		activity.connector.sendPacket(packet);
	}
}
