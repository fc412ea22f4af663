/*
 * Behaves exactly like PersonalList, and so like ListViewForScrollView; the constructors only
 * forward their arguments.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Education experience list of the detailed resume; its rows come from
 * PersonalInfo_ExperienceTeach. See PersonalList.
 */
public class PersonalListTeach extends PersonalList {

	public PersonalListTeach(Context context) {
		super(context);
	}

	public PersonalListTeach(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalListTeach(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
