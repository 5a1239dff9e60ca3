/*
 * Feeds the friends list with groups and their members: groups is a list of Group, and children
 * holds one list of SimpleAccount per group at the same index. Group rows show the name, an
 * online/total count and an arrow for the expanded state; child rows show a status avatar, the
 * remark or name, and the signature. Positions double as ids, and refreshGroups swaps in the
 * session's groups without touching children.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.adapter.ValueMapExpandableAdapter;
import com.fenrirex.mergelife.model.Group;
import com.fenrirex.mergelife.model.SimpleAccount;
import com.fenrirex.mergelife.common.StatusIconCache;
import com.fenrirex.mergelife.widget.TopListView;

import java.util.List;

/**
 * 好友列表使用的适配器。
 * 提供了获取组数量，获取每组数量，展开组视图等方法。
 */
public final class FriendsListAdapter extends ValueMapExpandableAdapter {
    private List groups;                                // 分组
    /**
     * Indexed like groups: entry i is the list of SimpleAccount shown under group i.
     */
    private List children;
    private int groupLayoutExpanded;            // 展开组的布局
    private int groupLayoutCollapsed;           // 收起组的布局
    private int childLayoutSelected;            // 成员布局
    private int childLayoutNormal;              // 组内最后一个成员的布局
    private TopListView listView;
    private LayoutInflater inflater;
    
    final FriendsListActivity activity;

    public FriendsListAdapter(FriendsListActivity activity, Context inflaterContext, TopListView topListView, List groups,
            List children) {
        this.activity = activity;
        this.listView = topListView;
        this.groups = groups;
        this.children = children;
        // Both group fields and both child fields hold the same layout, so expanded, collapsed and
        // last rows all inflate the same views.
        this.groupLayoutExpanded = R.layout.home_main_list_group;
        this.groupLayoutCollapsed = R.layout.home_main_list_group;
        this.childLayoutSelected = R.layout.home_main_list_child;
        this.childLayoutNormal = R.layout.home_main_list_child;
        inflater = (LayoutInflater) inflaterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 刷新分组列表
     */
    public final void refreshGroups() {
        // Only groups is replaced here; children keeps the lists passed to the constructor.
        this.groups = this.activity.getClientSession().getGroups();
        notifyDataSetChanged();
    }
    
    /**
     * 绑定对应组视图。
     * 
     * @param view 待绑定视图
     * @param index 绑定组序号
     */
    @Override
    public final void bindGroupView(final View view, final int index) {
        Group group = (Group) this.getGroup(index);
        TextView v = (TextView) view.findViewById(R.id.groupName);
        if (v != null) {
            v.setText(group.getName());
        }
        v = (TextView) view.findViewById(R.id.groupOLNum);
        if (v != null) {
            // For a group with 3 of its 10 members online the count reads [3/10].
            v.setText("[" + group.getOnlineMember() + "/"
                    + group.getTotalMember() + "]");
        }
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        List<?> contacts = (List<?>) this.children.get(groupPosition);
        return contacts.get(childPosition);
    }
    
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group.
        return childPosition;
    }
    
    @Override
    public final View getChildView(int groupPosition,
            final int childPosition, final boolean isLastChild,
            View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // The layout is picked only when no view is recycled; a reused view keeps the layout
            // it was first inflated with.
            convertView = this.inflater.inflate(isLastChild ? this.childLayoutNormal
                    : this.childLayoutSelected, parent, false);
        }
        
        SimpleAccount child = (SimpleAccount) ((List<?>) this.children.get(groupPosition)).get(childPosition);
        
        ImageView headImage = (ImageView) convertView.findViewById(R.id.headImage);
        headImage.setImageDrawable(StatusIconCache.getStatusIcon(this.activity, R.drawable.head_image,
                child.getState()));
        // A new listener is bound on every call, replacing the one left from a recycled row's
        // earlier account.
        headImage.setOnClickListener(new FriendAvatarClickListener(this, child));
        
        TextView v = (TextView) convertView.findViewById(R.id.userName);
        // The remark wins when non-empty; it must not be null, since equals is called on it.
        if (child.getRemark().equals("")) {
            v.setText(child.getName());
        } else {
            v.setText(child.getRemark());
        }
        v = (TextView) convertView.findViewById(R.id.signature);
        v.setText(child.getSign());
        return convertView;
    }
    
    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Out-of-range positions, negative or past the end of children, give zero instead of
        // throwing.
        return this.children.size() > groupPosition && groupPosition >= 0 ? ((List<?>) this.children.get(groupPosition))
                .size() : 0;
    }
    
    @Override
    public final Object getGroup(final int groupPosition) {
        return this.groups.get(groupPosition);
    }
    
    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }
    
    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(isExpanded ? this.groupLayoutExpanded : this.groupLayoutCollapsed,
                    parent, false);
        }
        
        ImageView iv = (ImageView) convertView.findViewById(R.id.imageArrow);
        if (isExpanded) {
            iv.setImageResource(R.drawable.arrow_expand);
        } else {
            iv.setImageResource(R.drawable.arrow_collapse);
        }
        // Without a matching group a recycled view keeps its old name and count; only the arrow is
        // updated.
        if (groupPosition < this.groups.size()) {
        	Group group = (Group) this.groups.get(groupPosition);
            
            TextView tv = (TextView) convertView.findViewById(R.id.groupName);
            tv.setText(group.getName());
            
            tv = (TextView) convertView.findViewById(R.id.groupOLNum);
            tv.setText("[" + group.getOnlineMember() + "/"
                    + group.getTotalMember() + "]");
        }
        
        return convertView;
    }
    
    @Override
    public final boolean hasStableIds() {
        // Ids are positions, so they change whenever the lists change.
        return false;
    }
    
    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
