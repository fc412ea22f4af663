/*
 * Wraps a View passed to the constructor and offers getters for an ImageView and a TextView field
 * kept beside it.
 */
package com.torbenex.numb.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ImageView缓存视图
 */
public class AlbumImageViewCache {
	// 图片视图
	private ImageView imageView;
	
	// 展示文本
	private TextView textView;
	
	// 视图对象
	private View baseView;
	
	public AlbumImageViewCache(View baseView) {
		super();
		this.baseView = baseView;
	}

	public TextView getTextView() {
		return textView;
	}

	public ImageView getImageView() {
		return imageView;
	}
}
