/*
 * Draws the rows of the group picker from the given maps with the group_select_item layout, and
 * shows the check icon only on the row whose position equals the activity's selectedGroupIndex.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.fenrirex.mergelife.R;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter扩展类，主要用于实现好友分组选择框图标随选择状态改变的功能
 */
final class GroupSelectAdapter extends SimpleAdapter {
    
    final FriendsListActivity activity;
    
    /**
     * 构造函数
     * 
     * @param data 对话框填充列表
     * @param from 映射的键值对应关系
     * @param to 映射的视图对应关系
     */
    public GroupSelectAdapter(final FriendsListActivity activity, final Context context,
            final List<? extends Map<String, ?>> data, final String[] from, final int[] to) {
        super(context, data, R.layout.group_select_item, from, to);
        
        this.activity = activity;
    }
    
    @Override
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView iv = (ImageView) view.findViewById(R.id.ivGroupSelect);
        
        // Both branches set visibility because rows are recycled and could carry the icon from
        // another position; INVISIBLE keeps the icon's space so the row text stays aligned.
        if (position == this.activity.selectedGroupIndex) {
        	iv.setVisibility(View.VISIBLE);
        } else {
        	iv.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }
}
