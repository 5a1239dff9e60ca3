/*
 * Lists troop members with a name, an id and a head icon that shows their status. Rows are
 * inflated from a fixed layout or recycled. Each row gets a TroopMemberInfoClickListener for its
 * position, which opens member info through the activity.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.StatusIconCache;
import com.fenrirex.mergelife.connection.StatusUtil;
import com.fenrirex.mergelife.model.TroopMember;

import java.util.List;

final class TroopMemberAdapter extends BaseAdapter {
	public TroopMemberAdapter(TroopMemberActivity activity, Context context, List members)
	{
		this.activity = activity;
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.members = members;

		this.layoutId = R.layout.troop_list_member_item;
	}

	/**
	 * Swaps the list without notifying anyone, so the caller must call notifyDataSetChanged for
	 * the view to follow.
	 */
	public final void setMembers(List members) {
		this.members = members;
	}

	@Override
	public final int getCount()
	{
		// A null list counts as empty, so the adapter can exist before any members arrive.
		return members == null ? 0 : members.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return this.members.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null) {
			view = this.inflater.inflate(this.layoutId, null);
		}

		TextView nameView = (TextView)view.findViewById(R.id.tvTroopMemberName);
		TextView idView = (TextView)view.findViewById(R.id.tvTroopMemberId);
		ImageView headView = (ImageView)view.findViewById(R.id.headImage);
		nameView.setText(((TroopMember)this.members.get(position)).getName());
		idView.setText(((TroopMember)this.members.get(position)).getId());
		// Members in an available status get the plain head image, and all others get a gray
		// version from StatusIconCache.
		if (StatusUtil.isAvailableStatus(((TroopMember)this.members.get(position)).getState())) {
			headView.setImageResource(R.drawable.head_image);
		} else {	
			headView.setImageDrawable(StatusIconCache.getGrayStatusIcon(this.activity, R.drawable.head_image));
		}

		// The listener is replaced on every bind, so a recycled row opens the member it shows now.
		view.setOnClickListener(new TroopMemberInfoClickListener(this, position));
		return view;
	}

	LayoutInflater inflater;
	int layoutId;
	List members;
	final TroopMemberActivity activity;
}
