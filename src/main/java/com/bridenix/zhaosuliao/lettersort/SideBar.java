/*
 * Draws 27 index labels, A to Z and then "#", splitting the view's height evenly, and maps each
 * touch's height to one label. A change of label is reported to the listener and shown in the
 * optional TextView. Lifting or cancelling the touch hides that TextView and clears the highlight.
 * choose links touch and drawing: dispatchTouchEvent sets it and invalidates, and onDraw paints
 * that label bold in the highlight colour.
 */
package com.bridenix.zhaosuliao.lettersort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

/**
 * 右侧A-Z字母索引条，触摸到的字母通过监听器回调，并显示在中间的提示框里
 */
public class SideBar extends View {
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	/**
	 * -1 means no label is touched; any other value is an index into b.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		this.onTouchingLetterChangedListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / b.length;
		// The text is 80% of a row but never above 14sp. With a height of 540 px each row is 20
		// px, giving 16 px unless 14sp is smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x3f, 0x9f, 0xe0) : Color.DKGRAY);
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float xPos = width / 2f - paint.measureText(b[i]) / 2;
			// The baseline sits at the bottom of row i, so label 0 is drawn within 0 to
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int oldChoose = choose;
		// 按触摸点高度占比算出字母下标
		final int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundResource(R.drawable.sidebar_background);
		// With a height of 540, a y of 270 gives 13.5, truncated to 13, which is "N". A y of -10
		// gives -0.5, which truncates to 0, so a touch just above the top still picks "A". A y at
		// or past the bottom gives 27 or more and is ignored.
		if (oldChoose != c && c >= 0 && c < b.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
			invalidate();
		}
		// Consuming every event keeps the MOVE events of the gesture coming to this view.
		return true;
	}
}
