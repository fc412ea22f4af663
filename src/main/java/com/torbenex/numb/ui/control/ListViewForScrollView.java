/*
 * Lays out every adapter row as a child of a vertical LinearLayout, with no recycling, so an
 * enclosing scroll container knows the list's full height.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list for use inside a ScrollView: a vertical LinearLayout that holds one child per adapter row,
 * so every row is measured and shown and the ScrollView does the scrolling. setAdapter rebuilds
 * all rows. The listener given to setOnClickListener is set on each row, so onClick receives the
 * clicked row view.
 */
public class ListViewForScrollView extends LinearLayout {

	/**
	 * Kept so that rows built by a later setAdapter get the same listener.
	 */
	private OnClickListener onClickListener;

	public ListViewForScrollView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the rows with a fresh view for each of the adapter's rows.
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Old rows are removed first, so calling setAdapter again replaces the rows instead of
		// appending to them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so the adapter inflates a new view for every row, and a
			// long adapter creates that many views at once.
			View v = adapter.getView(i, null, this);
			if (onClickListener != null) {
				v.setOnClickListener(onClickListener);
			}
			addView(v);
		}
	}

	/**
	 * The listener goes to the rows, not to this layout.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
		// Rows that already exist get the listener at once; a null listener clears it from them.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}
}
