/*
 * List adapter for friend search results. It inflates one fixed row layout and fills it itself
 * from each item's map. The friend_state entry selects a status-tinted head icon, and the name and
 * id entries fill the two text views.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.StatusIconCache;

import java.util.List;
import java.util.Map;

public final class SearchResultAdapter extends SimpleAdapter {
    final SearchActivity activity;
    /**
     * The inflater comes from the context passed to the constructor.
     */
    LayoutInflater inflater;
    int layoutId;
    /**
     * The same list is passed to the superclass, and getView reads rows from it directly.
     */
    List items;

    public SearchResultAdapter(SearchActivity activity,
                               Context context, List items,
                               String[] from, int[] to) {
        // The row layout is fixed, whatever the caller would choose.
        super(context, items, R.layout.search_local_item, from, to);
        this.activity = activity;
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.layoutId = R.layout.search_local_item;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. A new row is inflated only when none is supplied.
        if(convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
        }

        ImageView imgView = (ImageView)convertView.findViewById(R.id.headImage);
        TextView nameView = (TextView)convertView.findViewById(R.id.userName);
        TextView idView = (TextView)convertView.findViewById(R.id.userId);

        // friend_state must hold a decimal integer string, or parseInt throws
        // NumberFormatException.
        int state = Integer.parseInt((String)((Map)this.items.get(position)).get("friend_state"));

        // 根据用户状态来设置图标
        imgView.setImageDrawable(StatusIconCache.getStatusIcon(activity , R.drawable.head_image , state));
        nameView.setText((String)((Map)this.items.get(position)).get("friend_name"));
        idView.setText((String)((Map)this.items.get(position)).get("friend_id"));
        return convertView;
    }
}
