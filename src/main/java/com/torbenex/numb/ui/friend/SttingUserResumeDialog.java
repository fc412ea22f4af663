/*
 * Full-screen viewer for one photo: onCreate decodes the image bytes from the launching intent
 * into the ImageView once, and any tap, on the photo or beside it, finishes the activity.
 */
package com.torbenex.numb.ui.friend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torbenex.numb.R;

/**
 * Shows a photo enlarged. The caller passes it as encoded (JPEG) bytes in the extra "bitmap"; a
 * tap closes the screen.
 */
public class SttingUserResumeDialog extends Activity {

	private ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userresumedialog);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		// decodeByteArray returns null for bytes it cannot read, and the view is then left empty.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		iv_icon = (ImageView) findViewById(R.id.userresumedialog_icon);
		iv_icon.setImageBitmap(bitmap);
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A tap beside the photo closes the screen too.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so taps on the photo
		// reach its click listener instead. Finishing on the first event, ACTION_DOWN included,
		// closes the screen at once.
		this.finish();
		return true;
	}
}
