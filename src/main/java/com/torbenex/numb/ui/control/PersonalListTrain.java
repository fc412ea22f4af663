/*
 * Behaves exactly like PersonalList, and so like ListViewForScrollView; its constructors only pass
 * their arguments on.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Training experience list of the detailed resume; its rows come from
 * PersonalInfo_ExperienceTrain. See PersonalList.
 */
public class PersonalListTrain extends PersonalList {

	public PersonalListTrain(Context context) {
		super(context);
	}

	public PersonalListTrain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonalListTrain(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
