/*
 * A Gallery that turns every fling into one left or right key press, so it moves by exactly one
 * item per fling, and whose children fill it by default.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * Full-screen photo gallery of AlbumPreview_Ext. Each item fills the gallery, and a fling moves
 * exactly one photo to the left or right instead of sliding through several.
 */
@SuppressWarnings("deprecation")
public class AlbumGallery extends Gallery {

	public AlbumGallery(Context context) {
		super(context);
	}

	public AlbumGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlbumGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑动显示上一张，向左滑动显示下一张
		int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A positive velocityX is a swipe to the right, which becomes DPAD_LEFT (the previous
		// photo); any other value becomes DPAD_RIGHT. super.onFling is never called, so Gallery's
		// own multi-item slide does not happen.
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	/**
	 * Items added without layout params (AlbumPreview_Ext's ImageViews) fill the gallery.
	 */
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
