/*
 * Lists troops by name in TroopActivity. Each row is inflated from troop_list_item or recycled,
 * and its head image gets a TroopHeadClickListener for that row's position.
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
import com.fenrirex.mergelife.model.Troop;

import java.util.List;

final class TroopListAdapter extends BaseAdapter {
	public TroopListAdapter(TroopActivity activity, Context context, List troops)
	{
		super();
		this.activity = activity;
		this.troops = troops;
		// The inflater is fetched once here and reused for every row.
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public final int getCount()
	{
	    return this.troops.size();
	}

	@Override
	public final Object getItem(int position)
	{
	    return this.troops.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
	    // Ids are positions, so they change whenever the list order changes.
	    return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null) {
			// Rows are inflated without a parent, so the inflater does not apply the layout root's
			// layout parameters.
			view = this.inflater.inflate(R.layout.troop_list_item, null);
		}
		// A recycled row gets a new head listener, so a click opens the troop the row shows now.
		ImageView iv = (ImageView)view.findViewById(R.id.headImage);
		iv.setOnClickListener(new TroopHeadClickListener(this, position));

		TextView title = (TextView)view.findViewById(R.id.tvTroopName);
		// The name comes from the adapter's list while a head click looks the troop up in the
		// session, so both lists must share one order.
		title.setText(((Troop)this.troops.get(position)).getName());

		return view;
	}

	private List troops;
	private LayoutInflater inflater;
	final TroopActivity activity;
}
