/*
 * Supplies a list of strings to an AdapterView and highlights one position, given at construction
 * or set later. The highlighted row gets selected, 15sp text and the others 13sp text.
 */
package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.util.List;

public class HorizontalListAdapter extends BaseAdapter
{
	private List<String> mList;
	private Context mContext;
	private int listviewItem;
	/**
	 * Highlighted index; nothing checks it against the list size, so a value outside 0..size-1
	 * highlights no row.
	 */
	private int selectedPosition = 0;// 选中的位置

	public HorizontalListAdapter(Context context, List<String> list,
			int listviewItem, int selPos)
	{
		mContext = context;
		this.listviewItem = listviewItem;
		mList = list;
		this.selectedPosition = selPos;

	}
	public int getSelectedPosition() {
	return selectedPosition;
	}
	/**
	 * 点击选择
	 */
	public void setSelectedPosition(int position) {
	selectedPosition = position;
	// Invalidating rather than just notifying makes the list rebuild its item views, so the old
	// highlight is cleared and the new one drawn.
	notifyDataSetInvalidated();
	}
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		HolderView holderView = null;
		if (view == null)
		{
		// 创建新的布局
			holderView = new HolderView();
			view = LayoutInflater.from(mContext).inflate(listviewItem, parent, false);
			holderView.tv = (TextView) view.findViewById(R.id.btnh);

			// 装数据的容器方便复用
			view.setTag(holderView);

		} else
		{
			// 复用旧的view
			holderView = (HolderView) view.getTag();
		}
		
		// Both branches set every state because recycled views carry the last item's look; with
		// selectedPosition 2, row 2 gets 15sp, and a view reused from it for row 3 drops back to
		// 13sp.
		if (selectedPosition == position) {
			holderView.tv.setSelected(true);
			holderView.tv.setPressed(true);
			holderView.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
			holderView.tv.setSelected(false);
			holderView.tv.setPressed(false);
			holderView.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}

		// 显示到view上
		holderView.tv.setText(mList.get(position));

		return view;
	}

	class HolderView
	{
		TextView tv;
	}

}
