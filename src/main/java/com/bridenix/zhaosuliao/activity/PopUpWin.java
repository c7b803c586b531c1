/*
 * Extends the bottom sheet popup with a layout-driven mode. Each TextView child of popup_items
 * becomes an item whose index is its position. A tap dismisses the popup and then reports an
 * ActionItem to the listener. The listener is stored here as well as in the base class, so items
 * in both modes reach it.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridenix.zhaosuliao.PopupWindow.RescourcePopUpWin;
import com.bridenix.zhaosuliao.R;

/**
 * 弹出选择框。(Context, int, int, int) 就是 RescourcePopUpWin（底部滑出、addAction 加条目、show）；
 * 用布局的构造方法把布局里 popup_items 下的每个 TextView 当作一个条目，位置即其序号，
 * 由 show2 / show3 弹在锚点下方。
 */
public class PopUpWin extends RescourcePopUpWin {
	/**
	 * Held here because the item click handlers built in the layout constructor call it directly.
	 */
	private OnItemOnClickListener listener;
	private ViewGroup items;

	public PopUpWin(Context context, int pw, int ph, int ddposition) {
		super(context, pw, ph, ddposition);
	}

	/**
	 * The layout must contain a ViewGroup with id popup_items, and all of its children must be
	 * TextViews, or the cast fails.
	 */
	public PopUpWin(Context context, int layout) {
		super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View content = LayoutInflater.from(context).inflate(layout, null);
		setContentView(content);
		items = (ViewGroup) content.findViewById(R.id.popup_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			// The loop index is copied into a final local so each anonymous listener keeps its own
			// position.
			final int position = i;
			final TextView item = (TextView) items.getChildAt(i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the listener runs, so it is already closed
					// whatever the listener does.
					dismiss();
					if (listener != null) {
						// The ActionItem carries no image, the item's text, and its position as a
						// string, for example "2" for the third child.
						listener.onItemClick(new ActionItem(null, item.getText(), String.valueOf(position)),
								position);
					}
				}
			});
		}
	}

	/**
	 * 单据筛选：条目 0 是标题（为空时不显示，点了无反应），条目 1、2 后面加上全部和审核通过的条数
	 */
	public PopUpWin(Context context, int layout, String title, int allcount, int partcount) {
		this(context, layout);
		TextView titleView = (TextView) items.getChildAt(0);
		titleView.setText(title);
		// Dropping the click listener makes the title row inert even when it is shown.
		titleView.setOnClickListener(null);
		titleView.setVisibility(title == null || "".equals(title) ? View.GONE : View.VISIBLE);
		((TextView) items.getChildAt(1)).append("(" + allcount + ")");
		((TextView) items.getChildAt(2)).append("(" + partcount + ")");
	}

	@Override
	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		// Passing the listener to the base class as well keeps items added with addAction working.
		super.setItemOnClickListener(onItemOnClickListener);
		listener = onItemOnClickListener;
	}

	/**
	 * 左对齐弹在锚点下方
	 */
	public void show2(View view) {
		showAsDropDown(view);
	}

	/**
	 * 居中弹在锚点下方
	 */
	public void show3(View view) {
		// The content is measured with UNSPECIFIED before showing so its natural width is known.
		// For example, a 300 px anchor and 200 px content give an x offset of 50; wider content
		// gives a negative offset that shifts the popup left.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(view, (view.getWidth() - getContentView().getMeasuredWidth()) / 2, 0);
	}
}
