/*
 * Draws 28 index entries evenly down its height and maps a touch's y position to the entry under
 * it. onTouchEvent updates choose and showBkg and calls the listener. invalidate then makes onDraw
 * repaint with the chosen entry highlighted and the background shaded.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 名称：MyLetterListView.java 描述：字母索引条
 * Vertical index bar beside the city and friend lists: "$" (current location), "#" (hot cities, or
 * names without a letter) and A-Z, top to bottom. Touching or sliding over it reports the letter
 * under the finger once each time it changes; the bar is shaded while touched.
 */
public class MyLetterListView extends View {

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * The order here is the order on screen, and each string is what the listener receives.
	 */
	private String[] letters = { "$", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	// 当前触摸的字母，-1为没有
	private int choose = -1;
	private Paint paint = new Paint();
	private boolean showBkg = false;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Each entry gets an equal slice of the height; a 560 px bar gives 20 px per entry.
		float singleHeight = (float) height / letters.length;
		// Text is 80% of a slice but never larger than 12sp, so a short bar shrinks the letters
		// and a tall bar does not enlarge them.
		float textSize = Math.min(singleHeight * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < letters.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setTypeface(Typeface.DEFAULT);
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline is the slice top plus half of slice height plus text size, which
			// centres the glyph roughly; slice 20 and text 12 give 40 + 16 = 56 for i = 2.
			float yPos = singleHeight * i + (singleHeight + textSize) / 2;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 按点击位置算出字母
		int c = (int) (event.getY() / getHeight() * letters.length);
		// y = 100 on a 560 px bar gives 100 / 560 * 28 = 5, which is "D"; a touch far enough below
		// the bar gives 28 or more, which the range check skips.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			// Resetting to -1 clears the highlight and lets the same letter be reported again on
			// the next touch.
			choose = -1;
			invalidate();
			break;
		}
		// Every event is consumed, so the view keeps receiving MOVE and UP for the rest of the
		// gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
