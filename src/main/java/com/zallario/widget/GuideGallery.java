/*
 * Gallery that moves one item per fling and keeps its parent from taking over a touch stream.
 * onFling ignores velocity and replays the fling as a left or right D-pad key press, while
 * onGalleryFling still reaches the ordinary fling. onInterceptTouchEvent asks the parent not to
 * intercept from down until up or cancel.
 */
package com.zallario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.Gallery;

public class GuideGallery extends Gallery {

	public GuideGallery(Context context) {
		super(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when the finger moved right, e.g. from x 100 to x 300; a missing event counts as not
	 * left.
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e1 != null && e2 != null && e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
						   float velocityX, float velocityY) {
		int keyCode;
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		return true;
	}

	/**
	 * Returns false for every action, so children still receive their events; only the parent's
	 * interception is toggled.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				ViewParent viewParent = getParent();
				viewParent.requestDisallowInterceptTouchEvent(true);
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			{
				ViewParent viewParent = getParent();
				viewParent.requestDisallowInterceptTouchEvent(false);
				break;
			}

			case MotionEvent.ACTION_MOVE:
				ViewParent viewParent = getParent();
				viewParent.requestDisallowInterceptTouchEvent(true);
				break;

		}
		return false;
	}

	public boolean onGalleryFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

}
