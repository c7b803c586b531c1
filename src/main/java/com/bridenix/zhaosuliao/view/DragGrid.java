/*
 * Turns a long press into a drag. startDrag copies the pressed cell into a bitmap, dispatchDraw
 * paints it under the finger, onMove asks DragAdapter to swap items as the finger crosses other
 * movable cells, and onDrop ends the drag. The adapter is driven through setOnDrag, holdPosition
 * and notifyDataSetChanged, and in turn fills dragItemView, dragIcon and dragTextView and calls
 * showDragItem, so both sides share that state. Both touch hooks record touchX and touchY because
 * the long-press callback carries no coordinates and startDrag reads them from there.
 */
package com.bridenix.zhaosuliao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.adapter.DragAdapter;

/**
 * 首页可拖动排序的栏目表格。长按栏目进入编辑：拖动换位，松手后该栏目显示删除图标。
 * 只有状态大于0的栏目（不含"添加"）可以拖动和被换位。
 */
public class DragGrid extends GridView {
	/** 正在拖动 */
	public boolean isMoving = false;
	/** 编辑状态：松手后被拖栏目显示删除图标 */
	public boolean isediting = false;
	/** 被拖栏目的视图、删除图标和文字，由DragAdapter在getView时填入 */
	public ViewGroup dragItemView;
	public ImageView dragIcon;
	public TextView dragTextView;

	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();
	// 手指相对被拖栏目左上角的偏移，及当前手指位置
	private int offsetX, offsetY, touchX, touchY;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	private boolean startDrag(View view, int position) {
		// The grid only works with a DragAdapter; a status of 0 or below refuses the drag and
		// leaves the long press unconsumed.
		DragAdapter adapter = (DragAdapter) getAdapter();
		if (adapter.getItemStatus(position) <= 0) {
			return false;
		}
		// Clears a delete icon left from an earlier edit before the new drag starts.
		hideDragItem();
		isMoving = true;
		isediting = true;
		dragPosition = position;
		// The offset keeps the grab point fixed on the floating copy: a touch at (130, 90) on a
		// cell at (100, 60) draws the bitmap 30 px up and left of the finger.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		// Each side is at least 1 because createBitmap rejects a zero width or height.
		dragBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		// Stops parents such as a scroll view from taking the move events during the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		adapter.setOnDrag(true);
		adapter.holdPosition = position;
		adapter.notifyDataSetChanged();
		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		// Outside a drag, every event goes to GridView, so scrolling and clicks work as usual.
		if (!isMoving) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			onMove(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onDrop();
			break;
		default:
			break;
		}
		// During a drag every event is consumed, so the grid does not scroll under the finger.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		return super.onInterceptTouchEvent(ev);
	}

	// 移到另一个可换位的栏目上时，被拖栏目移到那里
	private void onMove(int x, int y) {
		// Invalidating on each move redraws the floating bitmap at the new finger position.
		invalidate();
		int position = pointToPosition(x, y);
		DragAdapter adapter = (DragAdapter) getAdapter();
		if (position != AdapterView.INVALID_POSITION && position != dragPosition
				&& adapter.getItemStatus(position) > 0) {
			adapter.exchange(dragPosition, position);
			// dragPosition follows the item after each swap, so crossing three cells swaps it one
			// step at a time rather than back with its first slot.
			dragPosition = position;
		}
	}

	// 松手：被拖栏目重新显示，适配器随后调用showDragItem显示删除图标
	private void onDrop() {
		isMoving = false;
		// With the bitmap cleared and isMoving false, dispatchDraw stops painting the floating
		// copy.
		dragBitmap = null;
		getParent().requestDisallowInterceptTouchEvent(false);
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setOnDrag(false);
		adapter.notifyDataSetChanged();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the floating copy sits on top, at alpha 200 of 255.
		super.dispatchDraw(canvas);
		if (isMoving && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}

	/** 退出编辑：收起删除图标 */
	public void hideDragItem() {
		if (dragIcon != null) {
			dragIcon.setVisibility(View.GONE);
		}
		if (getAdapter() != null) {
			((DragAdapter) getAdapter()).holdPosition = -1;
		}
		dragItemView = null;
		dragIcon = null;
		dragTextView = null;
	}

	/** 显示被拖栏目及其删除图标 */
	public void showDragItem() {
		if (dragItemView != null) {
			dragItemView.setVisibility(View.VISIBLE);
		}
		if (dragIcon != null) {
			dragIcon.setVisibility(View.VISIBLE);
		}
	}
}
