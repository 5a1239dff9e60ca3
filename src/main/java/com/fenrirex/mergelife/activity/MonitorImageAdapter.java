/*
 * Fills the image grid. Each cell shows a MediaItem's file name and thumbnail, and the browser
 * activity is asked to load a thumbnail whenever none is cached.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

import java.util.List;

final class MonitorImageAdapter extends MediaBaseAdapter {
    public MonitorImageAdapter(MonitorBrowserActivity activity, Context context, List items) {
        super(activity, context, items);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Reuses a recycled cell when one is offered and inflates a new one only otherwise.
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.monitor_image_grid_item, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.image);
        TextView textview = (TextView)view.findViewById(R.id.name);
        MediaItem mediaitem = (MediaItem)items.get(i);
        textview.setText(mediaitem.fileName);
        if(mediaitem.getBitmap() == null)
            activity.loadThumbnail(mediaitem);
        // getBitmap is read again after the load request. The cell shows the image only if
        // loadThumbnail has already filled it; otherwise it gets null.
        imageview.setImageBitmap(mediaitem.getBitmap());
        return view;
    }
}
