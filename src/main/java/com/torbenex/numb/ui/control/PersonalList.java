package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Job experience list of the detailed resume (PersonalInfoMainActivity). A vertical LinearLayout
 * that adds one child per adapter row, so it shows in full inside the page's ScrollView. The rows
 * carry their own click listeners (PersonalInfo_ExperienceJob).
 */
public class PersonalList extends LinearLayout {

	public PersonalList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PersonalList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public PersonalList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the children with a view for each of the adapter's rows.
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
