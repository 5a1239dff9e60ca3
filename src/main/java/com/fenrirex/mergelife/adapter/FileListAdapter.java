/*
 * Shows FileInfo entries as rows with an icon and a name. Directories get the folder icon and gray
 * text, while files get the file icon and red text. The adapter keeps the caller's list reference,
 * so later changes to that list appear after a data-change notice.
 */
package com.fenrirex.mergelife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrirex.mergelife.R;

import java.util.ArrayList;

/**
 * 文件列表的适配器
 */
public final class FileListAdapter extends BaseAdapter {
    /** 文件列表 */
    private ArrayList files;
    /** 布局填充器 */
    private LayoutInflater inflater = null;

    /**
     * 构造方法
     * @param context 上下文
     * @param files 文件列表
     */
    public FileListAdapter(final Context context, ArrayList files) {
        this.files = files;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** 根据位置取文件 */
    public final FileInfo getFile(int position) {
        // Each element must be a FileInfo, or the cast throws ClassCastException.
        return (FileInfo)files.get(position);
    }

    @Override
    public final int getCount() {
        return files.size();
    }

    @Override
    public final Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * <p>
     * Title: getView
     * <p>
     * Description:重写的方法，用于获取View
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        // A recycled view without a holder tag is treated like a new one and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.file_list_item, null);
            holder = new FileViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder)convertView.getTag();
        }

        FileInfo fi = getFile(position);
        // 设置文件名称
        holder.name.setText(fi.getFileName());
        //如果类型为目录，设置显示颜色为灰色
        if (fi.isDirectory()) {
        	holder.icon.setImageResource(R.drawable.icon_folder);
        	holder.name.setTextColor(Color.GRAY);
        } else {
        	holder.icon.setImageResource(R.drawable.icon_file);
        	holder.name.setTextColor(Color.RED);
        }

        return convertView;
    }
}
