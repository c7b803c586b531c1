/*
 * Bottom-anchored pop-up menu of ActionItems over a translucent backdrop. Adding or clearing items
 * marks the list dirty; show rebuilds the adapter only when it is dirty, starts a slide-up
 * animation on the content and places the window at bottom centre. The row at selectposition shows
 * its image and a selected state. Tapping the surrounding layout dismisses the pop-up; tapping a
 * row also passes the item and index to the listener.
 */
package com.bridenix.zhaosuliao.PopupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.ActionItem;

import java.util.ArrayList;

public class RescourcePopUpWin extends PopupWindow {
	private ListView mListView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	/**
	 * Starts false, so calling show before any item is added leaves the list without an adapter.
	 */
	private boolean mIsDirty;
	private Context mContext;
	private OnItemOnClickListener mItemOnClickListener;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private MyAdt myAdt = null;
	/**
	 * The first row is drawn selected until setSelectPosition changes it.
	 */
	private int selectposition = 0;
	private RelativeLayout c;
	private RelativeLayout popupwin_layout;

	// 为实现点击空白或返回时自动消失
	@SuppressWarnings("deprecation")
	public RescourcePopUpWin(Context context, int pw, int ph, int ddposition) {
		this.mContext = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(pw);
		setHeight(ph);
		
		// The translucent black fill also serves as the non-null background that lets outside
		// touches and the back key dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0x90000000));
		// Moves the content up from one full own height below to its final place over 500 ms.
		mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
		mShowAction.setDuration(500);
		// Reverse slide: from the final place down by one own height, also 500 ms.
		mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
		mHiddenAction.setDuration(500);

		c = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.popupwin, null);
		setContentView(c);

		initUI();
	}
	private void initUI() {
		popupwin_layout = (RelativeLayout) c.findViewById(R.id.popupwin_layout);
		mListView = (ListView) c.findViewById(R.id.popupwin_list);
		// Taps on the layout around the list dismiss the pop-up; row taps are handled separately
		// below.
		popupwin_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(
							mActionItems.get(position), position);
				}
			}
		});
	}

	public void show(View view) {
		c.startAnimation(mShowAction);
		// The adapter is rebuilt only after addAction or cleanAction changed the items since the
		// last show.
		if (mIsDirty) {
			populateActions();
		}
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void populateActions() {
		mIsDirty = false;
		// A fresh adapter is set instead of notifying the old one, and this clears the dirty flag.
		myAdt = new MyAdt();
		mListView.setAdapter(myAdt);
	}

	public void addAction(ActionItem action) {
		// Null actions are ignored and do not mark the list dirty.
		if (action != null) {
			mActionItems.add(action);
			mIsDirty = true;
		}
	}

	public void cleanAction() {
		// Clearing an already empty list leaves the flag alone, so show keeps the current adapter.
		if (!mActionItems.isEmpty()) {
			mActionItems.clear();
			mIsDirty = true;
		}
	}

	/**
	 * Requires myAdt to exist, which means show must have run after at least one item was added.
	 */
	public void setSelectPosition(int position) {
		this.selectposition = position;
		myAdt.notifyDataSetInvalidated();
	}

	public ActionItem getAction(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position < 0 || position >= mActionItems.size()) {
			return null;
		}
		return mActionItems.get(position);
	}

	public void setItemOnClickListener(
			OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	public interface OnItemOnClickListener {
		public void onItemClick(ActionItem actionItem, int pos);
	}

	private class MyAdt extends BaseAdapter {

		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hv;
			if (convertView == null) {
				hv = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.popupwin_list_item, parent, false);
				hv.tv = (TextView) convertView.findViewById(R.id.showtext);
				hv.iv = (ImageView) convertView.findViewById(R.id.showimage);
				convertView.setTag(hv);
			} else {
				hv = (Holder) convertView.getTag();
			}
			ActionItem item = mActionItems.get(position);
			hv.tv.setText(item.mTitle);
			// Copies the item's tag onto the TextView so it can be read back from the row view.
			hv.tv.setTag(item.tag);

			// Both branches reset selected, pressed and image visibility because recycled rows
			// keep the last row's state; INVISIBLE keeps the image's space so rows stay aligned.
			if (selectposition == position) {
				hv.tv.setSelected(true);
				hv.tv.setPressed(true);
				 hv.iv.setVisibility(View.VISIBLE);
			} else {
				hv.tv.setSelected(false);
				hv.tv.setPressed(false);
				 hv.iv.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class Holder {
			public TextView tv;
			public ImageView iv;
		}
	}
}
