/*
 * Builds each row of the home list. The label shows the remark when one is set and otherwise the
 * home id, and the head image shows a status icon. Tapping that image opens the remark editor
 * through RemarkClickListener. keys are ordered id, status, remark, and data, context, keys and
 * the activity are package-visible so the click listeners can read them.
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
import com.fenrirex.mergelife.path.SettingsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeListAdapter extends SimpleAdapter {
    final SmartHomeActivity activity;
    Context context;
    private int layoutId;
    String[] keys;
    private int[] viewIds;
    
    List data;

    public HomeListAdapter(final SmartHomeActivity smartHomeActivity, final Context context,
            final List data, final String[] keys, final int[] viewIds) {
        super(context, data, R.layout.home_main_list_child, keys, viewIds);
    	this.activity = smartHomeActivity;
        this.context = context;
        this.layoutId = R.layout.home_main_list_child;
        this.keys = keys;
        this.viewIds = viewIds;
        this.data = data;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        View itemView;
        // convertView is reused when the list recycles a row; only a new row is inflated from
        // home_main_list_child.
        if(convertView == null) {
            itemView = LayoutInflater.from(this.context).inflate(this.layoutId, null);
        }
        else {
            itemView = convertView;
        }

        TextView nameView = (TextView) itemView.findViewById(this.viewIds[0]);
        HashMap item = (HashMap)this.data.get(position);
        String remark = ((String)item.get(this.keys[2]));
        // A null or empty remark falls back to the id in keys[0].
        if(remark != null && !remark.isEmpty()) {
            nameView.setText(remark);
        }
        else {
            nameView.setText(((String)item.get(this.keys[0])));
        }

        ImageView headImage = (ImageView) itemView.findViewById(R.id.headImage);
        // The status is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException; the icon depends on this status and on the server config's
        // default head resource.
        int status = Integer.parseInt((String)((Map)this.data.get(position)).get(this.keys[1]));
        headImage.setImageDrawable(StatusIconCache.getStatusIcon(this.activity, SettingsManager.
                getInstance().getServerConfig().getDefaultHeadRes(), status));
        // A new listener is attached on every bind, so a recycled row always edits the item at its
        // current position.
        headImage.setOnClickListener(new RemarkClickListener(this, position));
        return itemView;
    }
}
