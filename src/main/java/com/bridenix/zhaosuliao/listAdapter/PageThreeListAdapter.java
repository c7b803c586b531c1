/*
 * Binds a list of PageThreeDomain records to ListView rows inflated from the layout resource id
 * given at construction. The list comes in through the constructor or setData, which swaps the
 * reference and calls notifyDataSetChanged so the ListView asks getCount and getView again.
 * getView reuses recycled rows through a DataWrapper kept in each row's tag. It rewrites every
 * widget on each call, including the enabled state and background of the purchase button, so a
 * recycled row never keeps the previous record's state.
 */
package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageThreeDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageThreeListAdapter extends BaseAdapter{

	private List<PageThreeDomain> data;
	private int listviewItem;
	private Map<String,Integer> checkPosition = new HashMap<String,Integer>();
	LayoutInflater layoutInflater;

	/**
	 * Leaves data null, so getCount would throw until setData supplies a list.
	 */
	public PageThreeListAdapter(){    //构造函数

	}

	/**
	 * The inflater is fetched once from the given context and reused for every new row.
	 */
	public PageThreeListAdapter(Context context,List<PageThreeDomain> data, int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PageThreeDomain> getData() {
		return data;
	}

	/**
	 * 当ListViewData发生变化时,调用此方法来更新ListView
	 *
	 * @param data
	 */
	public void setData(List<PageThreeDomain> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids move when the list is replaced or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;

		Log.d("position=", position + "");

		// A null convertView means no recycled row is available: inflate one, look up its text
		// views once and cache them in the tag so later reuse skips findViewById.
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.name = (TextView) convertView.findViewById(R.id.buy_name);
			dw.price = (TextView) convertView.findViewById(R.id.buy_price);
			dw.purchase_id = (TextView) convertView.findViewById(R.id.purchase_id);
			dw.onsale_number = (TextView) convertView.findViewById(R.id.buy_onsale_number);
			dw.update_time = (TextView) convertView.findViewById(R.id.buy_updatetime);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		PageThreeDomain ptd = data.get(position);
		dw.name.setText(ptd.getName() + " " + ptd.getMaterial() + " " + ptd.getManufacturer());
		dw.price.setText(ptd.getPrice());
		// The purchase id is kept as the view's tag rather than shown as text, so it travels with
		// the row when the view is recycled.
		dw.purchase_id.setTag(ptd.getPurchase_id());
		// Any is_supply other than "0" enables the button with the supply label on bkshape; "0"
		// disables it and shows status_name on contentcorol instead. For example, "1" gives an
		// enabled button.
		if (!ptd.getIs_supply().equals("0")) {
			dw.purchase_id.setEnabled(true);
			dw.purchase_id.setText("我要供货");
			dw.purchase_id.setBackgroundResource(R.drawable.bkshape);
		}else {
			dw.purchase_id.setEnabled(false);
			dw.purchase_id.setText(ptd.getStatus_name());
			dw.purchase_id.setBackgroundResource(R.drawable.contentcorol);
		}

		checkPosition.put(ptd.getPurchase_id(),
						position);
		dw.onsale_number.setText(ptd.getOnsale_number());
		dw.update_time.setText(ptd.getUpdate_time());

		return convertView;
	}

	private final class DataWrapper {
		public TextView name;
		public TextView price;
		public TextView purchase_id;
		public TextView onsale_number;
		public TextView update_time;
	}

	public interface OnTextOnClickListener {   //自定义一个监听器的接口
		public void onItemClick(int v);
	}
	OnTextOnClickListener mItemOnClickListener;

	public void setItemOnClickListener(OnTextOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}
}
