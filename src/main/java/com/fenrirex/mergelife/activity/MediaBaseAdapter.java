/*
 * Holds the list logic shared by the monitor image and video adapters. Subclasses supply getView,
 * while this class keeps the item list and the browser activity that rows call back into.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

abstract class MediaBaseAdapter extends BaseAdapter {
    public MediaBaseAdapter(MonitorBrowserActivity activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the whole list and asks the attached view to redraw; a null list shows as empty
     * through getCount.
     */
    public final void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever an earlier item is removed.
        return i;
    }

    Context context;
    List items;
    final MonitorBrowserActivity activity;
}
