/*
 * Closes the retrieve-password screen when close is clicked.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class RetrievePwdCloseListener implements View.OnClickListener
{
	final RetrievePwdActivity activity;
	
	RetrievePwdCloseListener(RetrievePwdActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		activity.finish();
	}
}
