/*
 * Opens a chat with the tapped search result. The tap position indexes activity.friends, and the
 * friend's id and name go to ChatWindowActivity as extras.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity activity;
	
	SearchResultClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int index, long rowId)
	{
		Intent intent = new Intent(activity, ChatWindowActivity.class);
		// friendKeys[1] is the key for the id and friendKeys[0] the key for the name, so the list
		// and the keys must stay in the same order as in SearchActivity.
		intent.putExtra("friend_id", (String)((HashMap)activity.friends.get(index)).get(SearchActivity.friendKeys[1]));
		intent.putExtra("friend_name", (String)((HashMap)activity.friends.get(index)).get(SearchActivity.friendKeys[0]));
		activity.startActivity(intent);
	}
}
