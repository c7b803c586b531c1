/*
 * Keeps the image's placement in one Matrix. fit() resets it to a centred fit whenever the
 * drawable or the view size changes, zoom() and move() apply gestures to it, and every change ends
 * in setImageMatrix. Drags call move; a fling hands its velocity to flingAnimation, which the
 * animator Runnable steps with the elapsed ms about every 16 ms until update returns false. A new
 * touch drops any running animation.
 */
package com.bridenix.zhaosuliao.view.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、甩动（FlingAnimation）的图片，双击还原。图片先居中适应视图，
 * 放大后可拖动，边缘不会拖进视图内；放大时拦下父视图（ViewPager）的翻页手势。
 */
public class GestureImageView extends ImageView {
	/**
	 * Counts from fitScale: the image can grow to 5 times its fitted size.
	 */
	private static final float MAX_SCALE = 5f;

	private final Matrix matrix = new Matrix();
	/**
	 * The scale at which the whole drawable fits the view; it is also the smallest zoom allowed.
	 */
	private float fitScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final FlingAnimation flingAnimation = new FlingAnimation();
	private Animation animation;
	private long lastTime;

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();
			// Passes the time since the last frame. The loop ends when update returns false or
			// when a touch has set animation to null.
			if (animation != null && animation.update(GestureImageView.this, now - lastTime)) {
				lastTime = now;
				postDelayed(this, 16);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling as soon as a finger touches; the Runnable sees null on its
				// next frame.
				animation = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector reports distances as the old point minus the new one, so they
				// are negated to follow the finger.
				move(-dx, -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				flingAnimation.setVelocityX(vx);
				flingAnimation.setVelocityY(vy);
				animate(flingAnimation);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fit();
				return true;
			}
		});
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float deltaX, float deltaY) {
				move(deltaX, deltaY);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * 逐帧运行一个动画，直到它的 update 返回 false
	 */
	public void animate(Animation animation) {
		this.animation = animation;
		lastTime = System.currentTimeMillis();
		// Removes any pending frame so that two loops never run at once.
		removeCallbacks(animator);
		post(animator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// The 1% margin keeps rounding just above fitScale from blocking paging. Example: with
		// fitScale 0.5, the parent is held back only once the scale passes 0.505.
		getParent().requestDisallowInterceptTouchEvent(currentScale() > fitScale * 1.01f);
		return true;
	}

	private void fit() {
		Drawable d = getDrawable();
		// Waits until the view has a size and the drawable has a width; onSizeChanged calls this
		// again after layout.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// Example: a 1000x500 drawable in a 500x500 view gives min(0.5, 1) = 0.5, so the image is
		// drawn at 500x250 and shifted down by 125.
		fitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] v = new float[9];
		matrix.getValues(v);
		// Every scaling here is uniform, so the X scale stands for both axes.
		return v[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		// Example: with fitScale 0.5, a current scale of 2.4 and a factor of 1.1, the result 2.64
		// is capped at 2.5, so the factor applied becomes 2.5 / 2.4.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, currentScale() * factor));
		factor = target / currentScale();
		matrix.postScale(factor, factor, x, y);
		// move(0, 0) only reapplies the edge bounds after the scale.
		move(0, 0);
	}

	/**
	 * 平移后把图片拉回：比视图小的一边居中，比视图大的一边不露出空白
	 */
	private void move(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.postTranslate(dx, dy);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds into view coordinates to find where its edges lie after the
		// move.
		matrix.mapRect(r);
		matrix.postTranslate(bound(r.left, r.right, getWidth()), bound(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float bound(float start, float end, int size) {
		if (end - start <= size) {
			// The image fits along this axis, so it is centred. Example: start 10, end 210, size
			// 300 gives (300 - 210 - 10) / 2 = 40, which moves the image to 50..250.
			return (size - end - start) / 2;
		}
		// The image is larger than the view: a gap at the start edge is closed first, otherwise a
		// gap at the end edge.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
