package com.fenrirex.mergelife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps the header of the group at the top pinned while its children scroll
 * under it. The next group's header pushes it up, and a tap on it collapses that group. The
 * adapter must be a GroupValueStore, which fills the pinned header.
 */
public class TopListView extends ExpandableListView {

	private View pinnedHeader;
	private boolean headerVisible;
	private int pinnedGroup = -1;
	private boolean headerTouched;

	public TopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		requestLayout();
	}

	/**
	 * Binds and places the header for the first visible row; hidden while that row's group is
	 * collapsed.
	 */
	private void configureHeader() {
		headerVisible = false;
		if (pinnedHeader == null || getExpandableListAdapter() == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		pinnedGroup = getPackedPositionGroup(getExpandableListPosition(first));
		if (pinnedGroup < 0 || !isGroupExpanded(pinnedGroup)) {
			return;
		}
		((GroupValueStore) getExpandableListAdapter()).bindGroupView(pinnedHeader, pinnedGroup);
		// Measured after binding, so the texts just set get their width.
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		int top = 0;
		// When the next row already belongs to another group, the header moves up with the
		// bottom of the last child.
		if (getPackedPositionGroup(getExpandableListPosition(first + 1)) != pinnedGroup) {
			top = Math.min(0, getChildAt(0).getBottom() - height);
		}
		pinnedHeader.layout(0, top, pinnedHeader.getMeasuredWidth(), top + height);
		headerVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		configureHeader();
		if (headerVisible) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	/**
	 * A touch that starts on the pinned header stays with it; lifting the finger there collapses
	 * the group.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			headerTouched = headerVisible && ev.getY() < pinnedHeader.getBottom();
		}
		if (headerTouched) {
			if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() < pinnedHeader.getBottom()) {
				collapseGroup(pinnedGroup);
				setSelectedGroup(pinnedGroup);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
