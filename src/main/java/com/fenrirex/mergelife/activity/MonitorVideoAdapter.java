/*
 * Fills the video list. Each row shows a MediaItem's timestamp as formatted date-time text next to
 * its thumbnail, and the browser activity is asked to load a thumbnail whenever none is cached.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.common.DateUtils;

import java.util.List;

final class MonitorVideoAdapter extends MediaBaseAdapter {
    public MonitorVideoAdapter(MonitorBrowserActivity activity, Context context, List items) {
        super(activity, context, items);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.monitor_video_list_item, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.image);
        TextView textview = (TextView)view.findViewById(R.id.date);
        MediaItem mediaitem = (MediaItem)items.get(i);
        // Rows show the recorded time rather than the file name, unlike cells in the image grid.
        textview.setText(DateUtils.formatDateTime(mediaitem.timestamp));
        if(mediaitem.getBitmap() == null)
            activity.loadThumbnail(mediaitem);
        // The bitmap is read again after the load request; it appears only if loadThumbnail has
        // already filled it, otherwise null is set.
        imageview.setImageBitmap(mediaitem.getBitmap());
        return view;
    }
}
