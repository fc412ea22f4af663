/*
 * Changes only measurement: when the parent passes an UNSPECIFIED height, the list is measured
 * AT_MOST a very large height, so ListView sizes itself to the total height of its rows.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of friends' recent posts on the chat page (ChatMainActivity). The page scrolls as a whole,
 * so when the parent leaves the height open (a ScrollView) the list measures itself tall enough
 * for all its rows instead of one.
 */
public class TrendsListView extends ListView {

	public TrendsListView(Context context) {
		super(context);
	}

	public TrendsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrendsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 展开全部行
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		// MAX_VALUE >> 2 fits in the spec's size bits without spilling into the two bits that hold
		// the mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
