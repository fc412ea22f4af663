/*
 * Shows one album picture as a pager page. onCreateView builds a white vertical layout holding a
 * 100 by 100 loading image, and setUrl hands the url to a loader shared by every instance. When
 * the loader delivers a drawable, the listener stretches the image to the screen size read in
 * onCreateView. The url survives recreation through onSaveInstanceState and is loaded again when
 * the view is rebuilt, so setUrl may be called before or after the view exists.
 */
package com.torbenex.numb.ui.control;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbenex.numb.R;
import com.torbenex.numb.util.ToolsUtil;

public class AlbumFragment extends Fragment {

	private static final String KEY_CONTENT = "AlbumFragment:Content";

	private String url = "";

	private String screenSize = null;
	private String[] screenWidthHeight;

	private ImageView img;
	/**
	 * Static, so all fragments share one loader; each newInstance call replaces it, and every
	 * fragment's next load then goes through the newest one.
	 */
	private static SyncImageLoader syncImageLoader = new SyncImageLoader();
	/**
	 * Initialise a new Fragment.
	 */
	public static AlbumFragment newInstance() {
		AlbumFragment fragment = new AlbumFragment();
		syncImageLoader = new SyncImageLoader();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			url = savedInstanceState.getString(KEY_CONTENT);
		}

		screenSize = ToolsUtil.getScreenSize(this.getActivity());
		// The size string is split on commas; the listener later parses part 0 as the image width
		// and part 1 as its height, so "480,800" gives a 480 by 800 pixel image.
		screenWidthHeight = screenSize.split(",");

		img = new ImageView(getActivity());
		img.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
		img.setBackgroundResource(R.anim.publicloading);

		LinearLayout layout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layout.setBackgroundColor(Color.WHITE);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 给布局添加内容
		layout.addView(img);
		// A url kept from the saved state or from an earlier view is loaded into this view.
		if (!"".equals(url)) {
			setUrl(url);
		}
		
		return layout;
	}
	
	/**
	 * img only exists after onCreateView; before it (a page that the pager restored after a
	 * rotation) the url is kept, and onCreateView loads it.
	 */
	public void setUrl(String url)
	{
		this.url = url;

		if (img != null) syncImageLoader.loadImage(img, 0, url,imageLoadListener);
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(ImageView mView, Integer t, Drawable drawable) {
			// A null drawable leaves the loading background in place.
			if(drawable != null)
			{
				try
				{
					mView.setLayoutParams(new LinearLayout.LayoutParams(new Integer(screenWidthHeight[0]), new Integer(screenWidthHeight[1])));
					mView.setBackgroundDrawable(drawable);
				}
				catch(OutOfMemoryError ome)
				{}
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, url);
	}
}
