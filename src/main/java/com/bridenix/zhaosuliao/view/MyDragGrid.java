/*
 * Grid that lets a long-pressed item be dragged as a floating bitmap window and tells its
 * MyDragAdapter where it was dropped. A long press records the item's position as both drag and
 * drop position and keeps its view and icon_new child for the show and hide methods; startDrag
 * then adds a scaled ImageView through the WindowManager. While that image exists, onTouchEvent
 * moves it on ACTION_MOVE, and on ACTION_UP removes it and calls onDrop, which passes both
 * positions to the adapter. OnMove updates the drop position from a point and animates the target
 * item.
 */
package com.bridenix.zhaosuliao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.MyDragAdapter;

public class MyDragGrid extends GridView {

	/**
	 * -1 until the first long press, matching AdapterView.INVALID_POSITION, so onTouchEvent and
	 * onDrop skip their work before then.
	 */
	public int dragPosition = -1;
	/**
	 * Reset to the drag position on each long press, so a drop with no OnMove hit equals
	 * dragPosition and onDrop does nothing.
	 */
	private int dropPosition = -1;
	MyDragAdapter mDragAdapter;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private View dragImageView;
	private ViewGroup item;
	private ViewGroup dragItemView;
	private ImageView item_delete;
	/**
	 * rawx, rawy, x and y are captured on ACTION_DOWN in onInterceptTouchEvent.
	 */
	private float rawx, rawy, x, y, innerx, innery;
	private int scaleWidth, scaleHeight, width, height;
	/**
	 * Scale factor that startDrag applies to the bitmap size to set scaleWidth and scaleHeight
	 * for the floating image.
	 */
	private double dragScale=1.1;

	public MyDragGrid(Context context) {
		super(context);
		this.setOnItemLongClickListener();
		this.setOnItemClickListener();
	}

	public MyDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemLongClickListener();
		this.setOnItemClickListener();
	}

	public MyDragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnItemLongClickListener();
		this.setOnItemClickListener();
	}
	
	public void startDrag(Bitmap dragBitmap, int x, int y) {
        // Removes a floating image left from an earlier drag so only one is attached at a time.
        stopDrag();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x;
        windowParams.y = y;

        // Example: a 100×80 bitmap gives scaleWidth 110 and scaleHeight 88 with the 1.1 factor;
        // the int cast drops any fraction.
        scaleWidth = (int) (dragScale * dragBitmap.getWidth());
        scaleHeight = (int) (dragScale * dragBitmap.getHeight());
        windowParams.width = scaleWidth;
        windowParams.height = scaleHeight;

        // The floating image takes no focus and no touches, so events keep reaching this grid
        // while the image follows the finger.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(dragBitmap);
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(iv, windowParams);

        dragImageView = iv;
    }

    private void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

	private void onDrag(int x, int y) {
        if (dragImageView != null) {
            windowParams.alpha = 1f;
            windowParams.x = x;
            windowParams.y = y;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

	private void onDrop() {

		// No drag started, or the item was dropped where it was picked up: the adapter is not
		// told.
		if (dragPosition == -1 || dragPosition == dropPosition) {
			return;
		} else {
			mDragAdapter.setShowDropItem(true, dragPosition, dropPosition);
		}
	}
	
	public void OnMove(int x,int y){
		int dPosition = this.pointToPosition(x, y);
		// Only points on an item whose adapter status is above zero become drop targets.
		if(mDragAdapter.getItemStatus(dPosition)>0&&dPosition!=-1){
			dropPosition = dPosition;
			int movecount=dropPosition-dragPosition;
			if(movecount!=0){
				// The offsets are passed to getMoveAnimation, which reads them as multiples of the
				// target item's own width and height.
				float to_x=mDragAdapter.differ(dragPosition, dropPosition);
				float to_y=mDragAdapter.differLine(dragPosition, dropPosition);
				ViewGroup moveItemGroup = (ViewGroup) getChildAt(dropPosition);
				Animation moveAnimation = getMoveAnimation(to_x,to_y);
				moveItemGroup.startAnimation(moveAnimation);
			}
		}
	} 
	
	public void showDragDelete(){
		// item_delete and item belong to the item of the last long press; these four methods need
		// one first.
		this.item_delete.setVisibility(View.VISIBLE);
	}
	public void hideDragDelete(){
		this.item_delete.setVisibility(View.GONE);
	}

	public void hideDragItem() {
		item.setVisibility(View.GONE);
	}  
	
	public void showDragItem() {
		this.item.setVisibility(View.VISIBLE);
	}

	public void setOnItemLongClickListener() {
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
					long id) {
				System.out.print("event:onItemLongClick");
				Log.e("event", "onItemLongClick");
				mDragAdapter = (MyDragAdapter) getAdapter();
				dragPosition = position;
                dropPosition = position;
				dragItemView = (ViewGroup) view;
				item = dragItemView;
				item_delete = (ImageView) view.findViewById(R.id.icon_new);
				
				// Shifts the pressed item right and down by one of its own widths and heights,
				// held there by fill-after.
				Animation moveAnimation = getMoveAnimation(1,1);
				dragItemView.startAnimation(moveAnimation);
				
				// False marks the long click as not handled by this listener.
				return false;
			}
		});
	}
	
	public void setOnItemClickListener() {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.print("event:onItemClick");
				Log.e("event", "onItemClick");
				((Integer) view.getTag()).intValue();
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.print("event:onInterceptTouchEvent");
		Log.e("event", "onInterceptTouchEvent");
		// The press point is saved only on ACTION_DOWN; later events keep those values.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			x = ev.getX();
			y = ev.getY();
			rawx = ev.getRawX();
			rawy = ev.getRawY();
		}
		System.out.print("x:" + x);
		System.out.print("y:" + y);
		System.out.print("rawx:" + rawx);
		System.out.print("rawy:" + rawy);
		Log.e("event",
				"onInterceptTouchEvent:" + super.onInterceptTouchEvent(ev));
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		System.out.print("event:onTouchEvent-" + ev.getAction());
		Log.e("event", "onTouchEvent-" + ev.getAction());
		pointToPosition((int) ev.getX(), (int) ev.getY());

		// Drag handling runs only while a floating image is attached and a long press has set a
		// position; otherwise events go straight to GridView.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int x = (int) (ev.getRawX() - innerx);
            int y = (int) (ev.getRawY() - innery);

			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				stopDrag();
                onDrop();

				// Lets ancestor views intercept touches again once the drag ends.
				requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				onDrag(x, y);
				this.pointToPosition(x, y);
				break;
			default:
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 stays within the size bits MeasureSpec leaves beside its two mode
		// bits; with AT_MOST the grid measures to its full content height instead of a bounded
		// one.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	public Animation getMoveAnimation(float toXValue, float toYValue) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				toXValue, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, toYValue);
		// Fill-after keeps the item drawn at its end offset while its layout position stays
		// unchanged.
		mTranslateAnimation.setFillAfter(true);
		// Each move animates over 300 ms.
		mTranslateAnimation.setDuration(300);
		return mTranslateAnimation;
	}

}
