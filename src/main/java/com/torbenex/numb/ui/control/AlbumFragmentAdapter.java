/*
 * Pager adapter over a growing list of AlbumFragment pages: setCount appends empty pages, setIndex
 * gives one page its image url, and getItem returns the stored instance.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AlbumFragmentAdapter extends FragmentPagerAdapter {

 	private ArrayList<AlbumFragment> AfList = new ArrayList<AlbumFragment>();
 
 	public AlbumFragmentAdapter(FragmentManager fm, Context context)
 	{
 		super(fm);
 	}
 
 	@Override
 	public Fragment getItem(int position) {
 		return AfList.get(position);
 	}
 
 	@Override
 	public int getCount() {
 		return AfList.size();
 	}

 	public void setIndex(int index,String url)
 	{
		AfList.get(index).setUrl(url);
 	}

	public void setCount(int mCount) {
		// Appends rather than replaces, so two calls with 3 give six pages.
		for(int index = 0;index<mCount;index++)
	 		AfList.add(AlbumFragment.newInstance());
	}
 }
