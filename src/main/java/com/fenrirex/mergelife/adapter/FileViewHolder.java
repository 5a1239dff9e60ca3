/*
 * Looks up the icon and name views of one file row once, so FileListAdapter can reuse them through
 * the row's tag.
 */
package com.fenrirex.mergelife.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;

/** 
 * <p>
 * Description:文件项布局 
 * </p> 
 */
final class FileViewHolder {
    ImageView icon;
    TextView name;

    /** 构造方法，完成布局指定 */
    public FileViewHolder(View parent) {
        icon = (ImageView)parent.findViewById(R.id.fileIcon);
        name = (TextView)parent.findViewById(R.id.fileName);
    }
}
