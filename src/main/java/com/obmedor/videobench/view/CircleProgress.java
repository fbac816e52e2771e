/*
 * Draws a circular progress view from three layers. A background half-arc is drawn only when the
 * view has no background drawable. Over it goes a progress arc whose sweep is progress / max of a
 * full turn, then a run of short overlapping arcs from 12 o'clock for the secondary progress.
 * Paints, the arc rectangle and the start angle live in a CircleProgressPaints shared with this
 * view. onMeasure records the background and onSizeChanged sets the rectangle, so both must run
 * before onDraw gives a correct picture.
 */
package com.obmedor.videobench.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.obmedor.videobench.StyleableIds;

public class CircleProgress extends View {

	int max;
	private int progress;
	private int secondaryProgress;

	private ProgressTicker ticker;
	private CircleProgressPaints paints;
	private Drawable backgroundDrawable;

	private void initDefaults() {
		paints = new CircleProgressPaints(this);
		ticker = new ProgressTicker(this);
		max = 100;
		progress = 0;
		secondaryProgress = 0;
	}

	public CircleProgress(Context context) {
		super(context);
		initDefaults();
	}

	// 这个函数是给布局器调用的，如果要定制新的属性，需要修改其代码
	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
		// Attribute indexes 0 to 4 of StyleableIds.itemAttrs are read as max, fill, stroke width,
		// progress colour and progress width. The stroke width is applied only when fill is false.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.itemAttrs);
		max = a.getInteger(0, 100);

		boolean fill = a.getBoolean(1, true);
		int strokeWidth = a.getInt(2, 10);
		paints.fill = fill;
		if (fill) {
			paints.progressPaint.setStyle(Paint.Style.FILL);
			paints.ringPaint.setStyle(Paint.Style.FILL);
			paints.backgroundPaint.setStyle(Paint.Style.FILL);
		} else {
			paints.progressPaint.setStyle(Paint.Style.STROKE);
			paints.ringPaint.setStyle(Paint.Style.STROKE);
			paints.backgroundPaint.setStyle(Paint.Style.STROKE);
		}
		if (!fill) {
			paints.progressPaint.setStrokeWidth(strokeWidth);
			paints.ringPaint.setStrokeWidth(strokeWidth);
			paints.backgroundPaint.setStrokeWidth(strokeWidth);
		}
		int color = a.getColor(3, 0xFF00FF00);
		paints.progressPaint.setColor(color);
		paints.ringPaint.setColor(0xFF00FF00);
		paints.progressWidth = a.getInt(4, 0);
		a.recycle();
	}

	/**
	 * Clamps to [0, max] before redrawing, so 150 with max 100 stores 100 and -5 stores 0.
	 */
	public final synchronized void setProgress(int progress) {
		this.progress = progress;
		if (this.progress < 0) {
			this.progress = 0;
		}
		if (this.progress > max) {
			this.progress = max;
		}
		invalidate();
	}

	public final synchronized void setSecondaryProgress(int secondaryProgress) {
		this.secondaryProgress = secondaryProgress;
		if (this.secondaryProgress < 0) {
			this.secondaryProgress = 0;
		}
		if (this.secondaryProgress > max) {
			this.secondaryProgress = max;
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundDrawable == null) {
			canvas.drawArc(paints.bounds, 0, 180, paints.fill, paints.backgroundPaint);
		}
		// Progress 50 of max 100 gives a 180 degree arc from 12 o'clock.
		canvas.drawArc(paints.bounds, paints.angle, 360.0f * ((float) progress / max), paints.fill, paints.progressPaint);
		float subSweep = 360.0f * ((float) secondaryProgress / max);
		Log.d("onDraw-rate", "subSweep=" + subSweep);

		// 从12点方向开始，每隔2度画一段5度的圆弧
		float startRotate = -90.0f;
		paints.color = 0xFFFEFFFB;
		// With subSweep 90, arcs start at -90, -88 and so on up to -2: 45 overlapping 5-degree
		// arcs reaching 3 degrees, slightly past the sweep. The ring colour set in the constructor
		// is replaced here on every draw.
		for (; startRotate < subSweep - 90; startRotate += 2) {
			paints.ringPaint.setColor(paints.color);
			canvas.drawArc(paints.bounds, startRotate, 5, false, paints.ringPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = View.MeasureSpec.getSize(widthMeasureSpec);

		int innerSize = View.MeasureSpec.getSize(heightMeasureSpec);
		backgroundDrawable = getBackground();
		if (backgroundDrawable != null) {
			size = backgroundDrawable.getMinimumWidth();
			innerSize = backgroundDrawable.getMinimumHeight();
		}
		// The result is square because the width size is used for both sides; a background
		// drawable replaces it with its minimum width.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// With a 200 by 200 view, strokeWidth 10, progressWidth 0 and no padding, the rectangle
		// becomes 5, 5, 195, 195.
		if (paints.progressWidth != 0) {
			paints.bounds.set(paints.strokeWidth / 2 + paints.progressWidth,
					paints.strokeWidth / 2 + paints.progressWidth, w - paints.strokeWidth / 2
							- paints.progressWidth, h - paints.strokeWidth / 2 - paints.progressWidth);
		} else {
			int left = paints.owner.getPaddingLeft();
			int right = paints.owner.getPaddingRight();
			int top = paints.owner.getPaddingTop();
			int bottom = paints.owner.getPaddingBottom();
			paints.bounds.set(left + paints.strokeWidth / 2, top + paints.strokeWidth / 2, w
					- right - paints.strokeWidth / 2, h - bottom - paints.strokeWidth / 2);
		}
	}

}
