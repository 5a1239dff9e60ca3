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
		activity.cachedQuestion1 = activity.answer1Edit.getEditableText().toString();
		activity.cachedQuestion2 = activity.answer2Edit.getEditableText().toString();
		activity.cachedQuestion3 = activity.answer3Edit.getEditableText().toString();
		// All three answers must be non-empty. Untrimmed spaces count as filled.
		if(activity.cachedQuestion1.isEmpty() || activity.cachedQuestion2.isEmpty() || activity.cachedQuestion3.isEmpty())
		{
			// 答案未填写
			Toast.makeText(activity, "请输入所有问题的答案", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WaitingDialog.showDimmed(activity, "请稍候...", false, null, true);
		
		// The answers are kept on the activity because the reset step sends them again.
		VerifyPwdAnswersRequest packet = new VerifyPwdAnswersRequest(activity.dialogTitle, activity.cachedQuestion1, activity.cachedQuestion2, activity.cachedQuestion3);
		packet.setFilter(activity);
		packet.setRetryCount(1);
		activity.request.sendPacket(packet);
	}
}
