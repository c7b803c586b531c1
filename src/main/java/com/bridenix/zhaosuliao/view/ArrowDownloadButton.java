/*
 * Draws everything in onDraw from two fields: mAnimating picks between a static down arrow and a
 * progress ring, and mProgress sets the ring's sweep and label. Both setters invalidate, so each
 * change is drawn on the next frame.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载按钮：未开始时画向下箭头，startAnimating后画进度圆环和百分比
 */
public class ArrowDownloadButton extends View {
	private static final int COLOR = Color.rgb(0x3f, 0x9f, 0xe0);

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mAnimating = false;
	private int mProgress = 0;

	public ArrowDownloadButton(Context context) {
		super(context);
	}

	public ArrowDownloadButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimating() {
		mAnimating = true;
		mProgress = 0;
		invalidate();
	}

	/** 进度0-100，超出范围的值按边界画 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 120 dp square; resolveSize keeps that unless the parent gives an exact or
		// smaller size.
		int size = (int) (120 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is 80% of half the shorter side and the stroke a tenth of the radius, so the
		// ring and its stroke fit inside the view.
		float r = Math.min(cx, cy) * 0.8f;
		mPaint.setStrokeWidth(r / 10);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(COLOR);
		if (!mAnimating) {
			// The shaft runs from r/2 above the centre to r/2 below, and the two heads meet at its
			// lower tip.
			canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, mPaint);
			canvas.drawLine(cx - r / 3, cy + r / 6, cx, cy + r / 2, mPaint);
			canvas.drawLine(cx + r / 3, cy + r / 6, cx, cy + r / 2, mPaint);
			return;
		}
		mOval.set(cx - r, cy - r, cx + r, cy + r);
		// The sweep starts at -90 degrees (12 o'clock) and grows clockwise: 25 gives 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(r / 2.5f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent centres the text vertically on cy, since ascent
		// is negative.
		canvas.drawText(mProgress + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
