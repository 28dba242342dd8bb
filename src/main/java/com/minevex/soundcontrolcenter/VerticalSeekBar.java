/*
 * Makes a stock SeekBar work upright: width and height swap on their way into measuring and
 * sizing, the canvas is turned before the SeekBar draws, and touches turn their y position into
 * progress here. Its own listener field replaces the SeekBar's, so changes are reported only by
 * setProgress, with fromUser true while a touch is handled.
 */
package com.minevex.soundcontrolcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar shown and dragged upright: 0 at the bottom, its maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;
	private boolean fromUser = false;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The bar is laid out and drawn as a horizontal SeekBar turned a quarter, so width and height
	// swap places on their way to the SeekBar.
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// Rotating by -90 degrees puts the track's start at the bottom, and moving by -height
		// brings the turned drawing back inside the view.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
	}

	@Override
	public synchronized void setProgress(int progress) {
		int old = getProgress();
		super.setProgress(progress);
		updateThumb();
		// Compared after the SeekBar has clamped the value, so a value that is unchanged or clamps
		// back to the old one reports nothing.
		if (listener != null && getProgress() != old)
			listener.onProgressChanged(this, getProgress(), fromUser);
	}

	/**
	 * Places the thumb at the progress along the height and redraws it.
	 */
	public void updateThumb() {
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null)
				listener.onStartTrackingTouch(this);
			// the touch sets the progress as a move does
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Once turned, the left and right paddings lie along the height. Example: height 200,
			// paddings 10, max 7, touch at y 100: track 180, fromBottom 90, progress round(3.5) =
			// 4; values beyond either end are clamped by setProgress.
			int track = getHeight() - getPaddingLeft() - getPaddingRight();
			float fromBottom = getHeight() - getPaddingLeft() - event.getY();
			fromUser = true;
			setProgress(Math.round(getMax() * fromBottom / track));
			fromUser = false;
			// UP falls through, so stop tracking is reported after the last value is set.
			if (event.getAction() != MotionEvent.ACTION_UP)
				break;
		case MotionEvent.ACTION_CANCEL:
			if (listener != null)
				listener.onStopTrackingTouch(this);
			break;
		}
		return true;
	}
}
