/*
 * Opens the info screen for one troop when its head image is tapped.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;

import com.fenrirex.mergelife.common.ClickThrottle;
import com.fenrirex.mergelife.model.Troop;
import com.fenrirex.mergelife.widget.ThrottledClickListener;

final class TroopHeadClickListener extends ThrottledClickListener {
	TroopHeadClickListener(TroopListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		if (!ClickThrottle.checkRapidAction()) {

			Intent intent = new Intent(this.adapter.activity, InfoActivity.class);
			// The troop comes from the session, by the position captured when the row was bound,
			// and not from the adapter's own list; rapid taps are ignored.
			Troop troop = this.adapter.activity.getClientApp().getSession().getTroopAt(this.position);
			intent.putExtra("account", troop.getId());
			intent.putExtra("isTroop", true);

			this.adapter.activity.startActivity(intent);
		
		}
	}

	private final int position;
	final TroopListAdapter adapter;
}
