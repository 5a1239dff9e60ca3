/*
 * Searches the local contact database by user id as the user types and lists the matches. Each
 * text change rebuilds the friends list from a FriendDao query and notifies the adapter, which was
 * given that same list in onCreate. Tapping a result is handled by SearchResultClickListener.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.UiUtils;
import com.fenrirex.mergelife.database.FriendDao;
import com.fenrirex.mergelife.database.FriendRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends MenuActivity implements TextWatcher {
	ListView searchList;
	EditText searchText;
	SearchResultAdapter adapter;
	/**
	 * These are the map keys of each result row, in the order name, uid and status.
	 * afterTextChanged fills them by index.
	 */
	static final String[] friendKeys = { "friend_name", "friend_id",
			"friend_state" };
	static final int[] friendViewIds = { R.id.userName, R.id.userId };
	/**
	 * The adapter reads this list, so it is refilled in place and never replaced.
	 */
	List friends = new ArrayList();

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		Log.d("SearchActivity", key);
		// The list is cleared first, so an empty query leaves an empty list on screen.
		friends.clear();
		if (!key.equals("")) {
			List friendList = new FriendDao(((IMClientApp) getApplication())
					.getContactDb()).searchByUid(key);
			Log.d("SearchActivity", "friendList " + friendList.size());
			for (int i = 0; i < friendList.size(); i++) {
				FriendRecord friend = (FriendRecord) friendList.get(i);
				HashMap map = new HashMap();
				map.put(friendKeys[0], friend.getName());
				map.put(friendKeys[1], friend.getUid());
				// The status is stored as a string, so status 2 becomes "2".
				map.put(friendKeys[2], friend.getStatus() + "");
				friends.add(map);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_local);

		searchText = ((EditText) findViewById(R.id.searchText));
		searchList = ((ListView) findViewById(R.id.searchList));
		searchText.addTextChangedListener(this);

		adapter = new SearchResultAdapter(this, this, friends, friendKeys,
				friendViewIds);
		searchList.setAdapter(this.adapter);
		searchList.setOnItemClickListener(new SearchResultClickListener(this));
	}

	@Override
	protected void onPause() {
		// Focus is dropped and the keyboard hidden before the activity leaves the screen.
		searchText.clearFocus();
		UiUtils.hideKeyboard(this);
		Log.d("SearchActivity", "onPause");
		super.onPause();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
