/*
 * onDraw moves the canvas to the card's corner and clips to the card, so the background, photo
 * matrix, mask and text all use card coordinates from 0,0. Touch handling changes only matrix:
 * DRAG adds the finger's offset to savedMatrix, and ZOOM scales savedMatrix about the two-finger
 * midpoint by the ratio of finger distances. setImage resets matrix to a fit that covers the card
 * and is centred on it.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.util.ConstUtil;

import java.util.ArrayList;

/**
 * 名称：ZoomView.java 描述：名片编辑预览
 * Name card preview of ModifyUserAvatar. A 400x580 px card is centred in the view and drawn as:
 * the card background, the user's photo (drag with one finger, pinch with two to zoom), the mask
 * layer, and the resume text on top. getNameCardLeft/getNameCardTop give the card's corner in
 * window coordinates, where the caller crops the decor view's screenshot.
 */
public class ZoomView extends View {

	// 名片宽高（像素）
	private static final int CARD_WIDTH = ConstUtil.NAMECARDWIDTH;
	private static final int CARD_HEIGHT = ConstUtil.NAMECARDCONTENTHEIGHT;

	/**
	 * Gesture states: ACTION_DOWN starts DRAG, a second finger switches to ZOOM, and any finger
	 * lifting returns to NONE.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private ResumeInfo resumeinfo;
	private Bitmap image;
	private Bitmap bgBitmap;
	private Bitmap maskBitmap;

	// 照片在名片内的位置和缩放
	private Matrix matrix = new Matrix();
	/**
	 * The matrix as it was when the current gesture began; each MOVE rebuilds matrix from it, so
	 * changes are measured from the gesture start and do not add up per event.
	 */
	private Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ZoomView(Context context) {
		super(context);
		initPaint();
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		namePaint.setColor(Color.WHITE);
		namePaint.setTextSize(34);
		namePaint.setTypeface(Typeface.DEFAULT_BOLD);
		namePaint.setShadowLayer(2, 1, 1, Color.BLACK);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(22);
		textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public void setResumeinfo(ResumeInfo resumeinfo) {
		this.resumeinfo = resumeinfo;
		invalidate();
	}

	/**
	 * Shows the photo scaled to cover the card and centred on it.
	 */
	public void setImage(Bitmap bitmap) {
		this.image = bitmap;
		matrix.reset();
		if (bitmap != null) {
			// The larger ratio makes the photo cover the card in both directions: an 800x800 photo
			// on the 400x580 card scales by max(0.5, 0.725) = 0.725 to 580x580 and shifts (400 -
			// 580) / 2 = -90 px to the left.
			float scale = Math.max((float) CARD_WIDTH / bitmap.getWidth(), (float) CARD_HEIGHT
					/ bitmap.getHeight());
			matrix.postScale(scale, scale);
			matrix.postTranslate((CARD_WIDTH - bitmap.getWidth() * scale) / 2,
					(CARD_HEIGHT - bitmap.getHeight() * scale) / 2);
		}
		invalidate();
	}

	public void setBgBitMap(Bitmap bitmap) {
		this.bgBitmap = bitmap;
		invalidate();
	}

	public void setMaskBitmap(Bitmap bitmap) {
		this.maskBitmap = bitmap;
		invalidate();
	}

	/**
	 * Left edge of the card in window coordinates.
	 */
	public int getNameCardLeft() {
		int[] location = new int[2];
		getLocationInWindow(location);
		// getLocationInWindow gives the view's top-left corner in window pixels, and adding the
		// in-view offset gives the card's corner there.
		return location[0] + getCardLeft();
	}

	/**
	 * Top edge of the card in window coordinates.
	 */
	public int getNameCardTop() {
		int[] location = new int[2];
		getLocationInWindow(location);
		return location[1] + getCardTop();
	}

	// 名片在本控件内的位置：水平、垂直居中
	private int getCardLeft() {
		// Clamped at 0, so in a view smaller than the card, the card sits at the left or top edge
		// and the view cuts off the rest.
		return Math.max(0, (getWidth() - CARD_WIDTH) / 2);
	}

	private int getCardTop() {
		return Math.max(0, (getHeight() - CARD_HEIGHT) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect cardRect = new Rect(0, 0, CARD_WIDTH, CARD_HEIGHT);
		canvas.save();
		canvas.translate(getCardLeft(), getCardTop());
		// The clip keeps a photo that was dragged or scaled past the card from drawing outside it.
		canvas.clipRect(cardRect);
		if (bgBitmap != null) {
			canvas.drawBitmap(bgBitmap, getCardPart(bgBitmap), cardRect, paint);
		}
		if (image != null) {
			canvas.drawBitmap(image, matrix, paint);
		}
		if (maskBitmap != null) {
			canvas.drawBitmap(maskBitmap, getCardPart(maskBitmap), cardRect, paint);
		}
		drawResume(canvas);
		canvas.restore();
	}

	/**
	 * The top part of a card-wide bitmap that has the card's proportions; a taller bitmap (the
	 * 400x710 card) keeps its lower part out of the preview, as the saved card does.
	 */
	private Rect getCardPart(Bitmap bitmap) {
		// A 400x710 bitmap gives min(710, 400 * 580 / 400) = 580, so only its top 580 rows are
		// drawn; a 400x500 bitmap keeps all 500 rows and is stretched over the card.
		int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * CARD_HEIGHT / CARD_WIDTH);
		return new Rect(0, 0, bitmap.getWidth(), height);
	}

	/**
	 * Name, then sex and age, expected job, district and mobile, at the bottom left of the card.
	 * Empty fields are left out.
	 */
	private void drawResume(Canvas canvas) {
		if (resumeinfo == null) {
			return;
		}
		ArrayList<String> lines = new ArrayList<String>();
		addLine(lines, join(resumeinfo.getSex(), resumeinfo.getAge()));
		addLine(lines, resumeinfo.getExpectJob());
		addLine(lines, resumeinfo.getLive_district());
		addLine(lines, resumeinfo.getMobile());
		float x = 24;
		// With four lines, y starts at 580 - 24 - 128 = 428: the name's baseline is at 416 and the
		// lines are drawn at 460, 492, 524 and 556.
		float y = CARD_HEIGHT - 24 - lines.size() * 32;
		if (resumeinfo.getRealName() != null && resumeinfo.getRealName().length() > 0) {
			canvas.drawText(resumeinfo.getRealName(), x, y - 12, namePaint);
		}
		for (int i = 0; i < lines.size(); i++) {
			y += 32;
			canvas.drawText(lines.get(i), x, y, textPaint);
		}
	}

	private void addLine(ArrayList<String> lines, String text) {
		if (text != null && text.trim().length() > 0) {
			lines.add(text);
		}
	}

	private String join(String sex, String age) {
		// A null sex still lets the age show; the result then starts with the two separator
		// spaces, which addLine keeps, because trim() is used only to test for emptiness.
		String result = sex == null ? "" : sex;
		if (age != null && age.length() > 0) {
			result = result + "  " + age;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pinches with fingers under 10 px apart are ignored, which also keeps a near-zero
			// distance out of the later division.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				// 两指中点，换算到名片坐标
				mid.set((event.getX(0) + event.getX(1)) / 2 - getCardLeft(),
						(event.getY(0) + event.getY(1)) / 2 - getCardTop());
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting either finger ends the whole gesture; the finger that remains does nothing
			// until a new ACTION_DOWN.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// A press at (100,100) moved to (130,90) shifts the photo 30 px right and 10 px up
				// from where it was at the press.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = newDist / oldDist;
					// Fingers 100 px apart that move to 150 px scale the saved matrix by 1.5 about
					// the midpoint, which stays fixed on the card.
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	// 两指间距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
