/*
 * Behaves exactly like ListViewForScrollView; its three constructors only forward their arguments
 * to it.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Job experience list of the detailed resume (PersonalInfoMainActivity): a ListViewForScrollView,
 * so it shows in full inside the page's ScrollView. The rows carry their own click listeners
 * (PersonalInfo_ExperienceJob).
 */
public class PersonalList extends ListViewForScrollView {

	public PersonalList(Context context) {
		super(context);
	}

	public PersonalList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
