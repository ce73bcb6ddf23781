/*
 * Draws a microphone icon with a level image over it, showing only the bottom part of the level
 * image in proportion to a level value. onMeasure sizes the view to the background drawable and
 * sets the bounds that onDraw uses. setLevel turns a level into a clip rectangle that hides the
 * top of the level image. setLevel relies on onMeasure having run, since before that levelBounds
 * is empty and every level shows nothing.
 */
package com.zallario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zallario.R;

public class AudioRecordMicView extends View {

	private Drawable micBackground;
	private Drawable micOverlay;
	private Drawable levelDrawable;

	private Rect drawableBounds = new Rect();
	private Rect micBounds = new Rect();
	private Rect levelBounds = new Rect();
	private Rect clipBounds = new Rect();
	
	/**
	 * Divisor in setLevel, so it must not be zero.
	 */
	private int maxLevel = 5;
	
	public AudioRecordMicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load();
	}
	
	public AudioRecordMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load();
	}
	
	public AudioRecordMicView(Context context) {
		super(context);
		load();
	}
	
	private void load() {
		micBackground = getResources().getDrawable(R.drawable.microphone);
		micOverlay = getResources().getDrawable(R.drawable.microphone);
		levelDrawable = getResources().getDrawable(R.drawable.voice_rcd_level);
	}
	
	private void setProgress(int height) {
		// The argument is the height to show, and the clip becomes the part above it. For example,
		// a level height of 100 and progress 40 give a clip of the top 60 pixels, which onDraw
		// cuts out to leave the bottom 40 visible. Progress above the height clamps to an empty
		// clip, which shows the whole image.
		height = Math.max(0, levelBounds.height() - height);
		clipBounds.set(levelBounds.left, levelBounds.top, levelBounds.right, levelBounds.top + height);
		invalidate();
	}
	
	public int getMaxLevel() {
		return maxLevel;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		micBackground.draw(canvas);
		micOverlay.draw(canvas);
		canvas.save();
		// Restricts drawing to the level area and then subtracts the clip rectangle, so only the
		// part below clipBounds is painted.
		canvas.clipRect(levelBounds);
		canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
		
		levelDrawable.draw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(micBackground.getIntrinsicWidth(), micBackground.getIntrinsicHeight());
		// The view always takes the background's intrinsic size and ignores the measure specs it
		// is given.
		drawableBounds.set(0, 0, micBackground.getIntrinsicWidth(), micBackground.getIntrinsicHeight());
		micBackground.setBounds(drawableBounds);
		
		// Centres the overlay within the measured size; both drawables use the same resource, so x
		// and y come out as 0.
		int x = (getMeasuredWidth() - micOverlay.getIntrinsicWidth()) / 2;
		int y = (getMeasuredHeight() - micOverlay.getIntrinsicHeight()) / 2;
		micBounds.set(x, y, x + micOverlay.getIntrinsicWidth(), y + micOverlay.getIntrinsicHeight());
		micOverlay.setBounds(micBounds);
		
		levelBounds.set(micBounds);
		levelDrawable.setBounds(levelBounds);
		
		// Setting the clip to the whole level area hides the level image until setLevel runs.
		clipBounds.set(micBounds);
	}
	
	public void setLevel(int level) {
		// Integer math: with a height of 100, level 3 and maxLevel 5 give 60; levels above
		// maxLevel give more than the height, which setProgress clamps.
		int progress = levelBounds.height() * level / maxLevel;
		setProgress(progress);
	}
	
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
}
