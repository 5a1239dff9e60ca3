/*
 * Opens a troop chat for the tapped row in TroopActivity.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrirex.mergelife.model.Troop;

final class TroopItemClickListener implements AdapterView.OnItemClickListener {
	TroopItemClickListener(TroopActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this.activity, ChatWindowActivity.class);
		// The troop is read from the session's list by row position; the extras are the same as
		// for a friend chat, except that isTroop is true.
		Troop troop = this.activity.getClientApp().getSession().getTroopAt(position);
		intent.putExtra("friend_id", troop.getId());
		intent.putExtra("friend_name", troop.getName());
		intent.putExtra("isTroop", true);
		this.activity.startActivity(intent);
	}

	final TroopActivity activity;
}
