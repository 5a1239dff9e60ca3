/*
 * Handles the confirm click for clearing the alarm log. It reaches the screen through the outer
 * listener's activity field, deletes every stored alarm-log row for the signed-in account, then
 * reloads the list.
 */
package com.fenrirex.mergelife.activity;

import android.view.View;

final class AlarmLogClearConfirmListener implements View.OnClickListener
{
	final AlarmLogClearListener activity;
	
	AlarmLogClearConfirmListener(AlarmLogClearListener activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		String account = activity.activity.getClientSession().getAccount().getId();
        // deleteByUsers takes an array, so the single account id is wrapped in a one-element
        // array.
        activity.activity.alarmLogDao.deleteByUsers(new String[]{account});
        // The refresh runs after the delete, so the list is re-read without the removed rows.
        activity.activity.refreshLog();
	}
}
