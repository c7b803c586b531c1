/*
 * Lays every adapter item side by side and scrolls by moving them, with offset as the one scroll
 * position. rebuild recreates all children whenever the adapter or its data changes, onMeasure
 * gives each its natural width, and onLayout applies any running fling and a pending setSelection,
 * clamps offset to 0..maxOffset and places children from -offset. dispatchTouchEvent feeds every
 * touch to the GestureDetector first: drags and flings change offset and request a layout, and a
 * confirmed tap is matched to a child's hit rectangle.
 */
package com.bridenix.zhaosuliao.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表（首页区域、资讯栏目的标签条）：适配器的所有条目从左到右排开，可拖动、甩动，
 * 点到条目时回调 OnItemClickListener。条目不多，不做回收复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private int offset;
	private int maxOffset;
	private int selection = -1;
	private final Scroller scroller;
	private final GestureDetector detector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change, even to a single item, recreates every child from the adapter.
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stopping the fling on touch-down lets a finger catch a moving strip.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the distance since the last scroll event, positive when the finger moves
				// left, so adding it makes the content follow the finger.
				scrollTo(offset + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because offset grows as content moves left; the fling is
				// bounded to 0..maxOffset and stepped forward in onLayout.
				scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				// The child index equals the adapter position because rebuild adds one child per
				// item, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * 滚动到让该条目整个露出来
	 */
	@Override
	public void setSelection(int position) {
		selection = position;
		requestLayout();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Items without their own params get their natural width and the full height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout adds without a layout request per child; the single
				// requestLayout after the loop covers them all.
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private void scrollTo(int x) {
		offset = Math.max(0, Math.min(maxOffset, x));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A positive lp.width is used exactly; otherwise the child measures its own width with
			// no limit.
			child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
							MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
									? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// With an exact height spec that height wins; otherwise the tallest child sets it.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		// The width is taken from the spec in any mode, so wrap_content fills the offered width.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// computeScrollOffset moves the fling to the current time; its position replaces offset
		// only while it is running.
		boolean scrolling = scroller.computeScrollOffset();
		if (scrolling) {
			offset = scroller.getCurrX();
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// maxOffset is the content width beyond the view: five 120 px items in a 400 px view give
		// 200, and content narrower than the view gives 0.
		maxOffset = Math.max(0, total - getWidth());
		if (selection >= 0 && selection < getChildCount()) {
			int start = 0;
			for (int i = 0; i < selection; i++) {
				start += getChildAt(i).getMeasuredWidth();
			}
			int end = start + getChildAt(selection).getMeasuredWidth();
			// An item off the left is aligned to the left edge and one off the right to the right
			// edge; a visible one leaves offset alone. With 100 px items, width 250, offset 0 and
			// selection 3: start 300, end 400, so offset becomes 150.
			if (start < offset) {
				offset = start;
			} else if (end > offset + getWidth()) {
				offset = end - getWidth();
			}
			// The selection is used once, so later layouts don't pull the strip back to it.
			selection = -1;
		}
		// Clamped after the fling and the selection so neither can scroll past the ends.
		offset = Math.max(0, Math.min(maxOffset, offset));
		int left = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// While a fling runs, each layout posts the next, giving one step per layout pass until
		// the scroller finishes.
		if (scrolling && !scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | lets both the detector and normal dispatch see every event, so
		// children still receive touches.
		return detector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}
}
