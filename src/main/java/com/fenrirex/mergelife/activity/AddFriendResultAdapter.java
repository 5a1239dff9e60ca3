/*
 * Feeds add-friend search results to a ListView. Each item is itself a list: element 1 fills the
 * name view and element 0 the id view. Each row's button gets a listener bound to this adapter and
 * the row's position. setItems swaps the whole list and redraws, and getView reuses a recycled row
 * through the holder stored in its tag.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.ArrayList;

final class AddFriendResultAdapter extends BaseAdapter {

	final AddFriendActivity owner;
	Context context;
	/**
	 * Each element must be a list with at least two CharSequence entries, because getView casts
	 * and reads index 1 and then index 0.
	 */
	ArrayList items;

	public AddFriendResultAdapter(AddFriendActivity act, Context context,
			ArrayList items) {
		this.owner = act;
		this.context = context;
		this.items = items;
	}

	public void setItems(ArrayList items) {

		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {

		return this.items.size();
	}

	public Object getItem(int position) {

		return this.items.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AddFriendViewHolder holder;
		if (convertView == null) {
			holder = new AddFriendViewHolder(owner);
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.add_friend_list_item, null);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.userName));
			holder.subtitleView = ((TextView) convertView
					.findViewById(R.id.userId));
			holder.actionButton = ((Button) convertView
					.findViewById(R.id.addFriend));
			// The holder kept in the tag spares the findViewById lookups each time a recycled row
			// is bound again.
			convertView.setTag(holder);
		} else {
			holder = (AddFriendViewHolder) convertView
					.getTag();
		}
		holder.titleView
				.setText((CharSequence) ((ArrayList) this.items.get(position))
						.get(1));
		holder.subtitleView.setText((CharSequence) ((ArrayList) this.items
				.get(position)).get(0));
		// A new listener is made on every bind, because a recycled row may now show a different
		// position.
		holder.actionButton
				.setOnClickListener(new AddFriendRequestClickListener(this,
						position));
		return convertView;
	}
}
