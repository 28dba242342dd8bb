// Stand-in for the SeekArc view library, which no registry here serves: a small working
// replacement written from MainAppActivity's calls.
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * A round seek control: an open arc in one colour, the part up to the progress drawn over it in a
 * second colour. The arc runs clockwise from the lower left to the lower right; its maximum is the
 * layout's android:max.
 */
public class SeekArc extends ProgressBar {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/**
	 * These angles are fixed in this stub, while the SeekArc library takes its start angle, sweep
	 * and rotation from layout attributes.
	 */
	private static final float START_ANGLE = 135;
	private static final float SWEEP_ANGLE = 270;

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private OnSeekArcChangeListener listener;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
		float stroke = 6 * getResources().getDisplayMetrics().density;
		for (Paint p : new Paint[] { arcPaint, progressPaint }) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stroke);
			p.setStrokeCap(Paint.Cap.ROUND);
		}
	}

	public void setColor(int arcColor, int progressColor) {
		arcPaint.setColor(arcColor);
		progressPaint.setColor(progressColor);
		invalidate();
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
		listener = l;
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int progress, boolean fromUser) {
		super.setProgress(progress); // kept within 0 and the maximum
		invalidate();
		if (listener != null)
			listener.onProgressChanged(this, getProgress(), fromUser);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight()) - arcPaint.getStrokeWidth();
		arcRect.set(0, 0, side, side);
		arcRect.offset((getWidth() - side) / 2, (getHeight() - side) / 2);
		canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		if (getMax() > 0)
			canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * getProgress() / getMax(), false,
					progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null)
				listener.onStartTrackingTouch(this);
			// the touch sets the progress as a move does
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
					event.getX() - getWidth() / 2f));
			double along = (angle - START_ANGLE + 720) % 360;
			// a touch in the gap below the centre moves nothing
			if (along <= SWEEP_ANGLE)
				updateProgress((int) Math.round(getMax() * along / SWEEP_ANGLE), true);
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
