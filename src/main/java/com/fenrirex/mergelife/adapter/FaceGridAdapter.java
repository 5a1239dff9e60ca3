package com.fenrirex.mergelife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.chat.ChatTextUtil;
import com.fenrirex.mergelife.common.DisplayUtil;

/**
 * 表情面板
 */
public final class FaceGridAdapter extends BaseAdapter {

    /** 列数 */
    int columns = -1;
    /** 数据集合个数 */
    int count;
    /** 环境 */
    private Context context;

    /**
     * 
     * <p>
     * Description:传入环境进行构造 
     * </p> 
     * 
     */
    public FaceGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * <p>
     * Title:getFaceCount
     * </p>
     * <p>
     * Description:得到表情总数
     * </p>
     */
    public static int getFaceCount() {
        // The same faces array drives getCount and getView, so the count and the images stay in
        // step.
        return ChatTextUtil.faces.length;
    }

    /**
     * <p>
     * Title:setColumns
     * </p>
     * <p>
     * Description:设置列数，会影响getCount()方法调用结果
     * </p>
     * @param columns 列数
     */
    public final void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * <p>
     * Title:getCount
     * </p>
     * <p>
     * Description:返回表情的总个数，设置了列数时补齐最后一行
     * </p>
     * @see BaseAdapter#getCount()
     */
    @Override
    public final int getCount() {
        int faceCount = ChatTextUtil.faces.length;
        // With columns left at -1 no padding is added; otherwise this is how many faces sit on the
        // last row.
        int lastRowCount = this.columns == -1 ? 0 : faceCount % this.columns;
        // Pads the count so the last row fills up, e.g. 10 faces in 4 columns: 10 % 4 = 2, count =
        // 10 + (4 - 2) = 12. A full last row gets no padding.
        count = faceCount + (this.columns == -1 || lastRowCount == 0 ? 0 : this.columns - lastRowCount);
        return count;
    }

    /**
     * <p>
     * Title:getItem
     * </p>
     * <p>
     * Description:获取表情，总是返回null
     * </p>
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    /**
     * <p>
     * Title:getItemId
     * </p>
     * <p>
     * Description:得到表情ID，总是返回0
     * </p>
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * <p>
     * Title:getView
     * </p>
     * <p>
     * Description:生成并返回表情的项视图
     * </p>
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new 48dp image view is built only when there is no recycled view to reuse.
        if (convertView == null) {
            // 获取表情，以图片形式增加的
            imageView = new ImageView(context);
            // 设置图片大小
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    DisplayUtil.dip2px(context, 48F), DisplayUtil.dip2px(context, 48F)));
            // 设置缩充显示格式
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // Recycled views come from this adapter, so they are always the ImageView built above.
            imageView = (ImageView)convertView;
        }

        // Positions at or past the face count are the padding cells added by getCount and show a
        // transparent image.
        if (position < ChatTextUtil.faces.length) {
            // 表情图片资源是连续编号的
            imageView.setImageResource(R.drawable.face00 + position);
        } else {
            imageView.setImageResource(R.drawable.transparent);
        }
        // The background is set again on every bind, whether the view is new or recycled.
        imageView.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.face_window_item));
        return imageView;
    }
}
