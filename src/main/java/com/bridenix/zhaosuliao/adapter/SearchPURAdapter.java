/*
 * Binds purchase-request search results to rows showing name, material and maker joined together,
 * city, price, quantity in tons and update time. The purchase_id text doubles as a supply button.
 * It is enabled with a shaped background unless the item's isSupply is "0"; in that case it is
 * disabled, white, and shows the status name. The request's sn is stored in the button's tag.
 * checkPosition records the last position bound for each sn. A position-based click callback can
 * be registered through setItemOnClickListener.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchPURDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPURAdapter extends BaseAdapter {

	private List<SearchPURDomain> data;
	private int listviewItem;
	/**
	 * Maps sn to the position it was last bound at. It is overwritten on every bind, and sns from
	 * earlier lists are never removed.
	 */
	private Map<String, Integer> checkPosition = new HashMap<String, Integer>();
	LayoutInflater layoutInflater;

	public SearchPURAdapter() {
	}

	public SearchPURAdapter(Context context, List<SearchPURDomain> data,
			int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<SearchPURDomain> getData() {
		return data;
	}

	public void setData(List<SearchPURDomain> data) {
		this.data = data;
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Logs every bind, including repeated binds while scrolling.
		Log.d("position=", position + "");
		DataWrapper dw = null;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.name = (TextView) convertView.findViewById(R.id.buy_name);
			dw.city = (TextView) convertView.findViewById(R.id.city);
			dw.price = (TextView) convertView.findViewById(R.id.buy_price);
			dw.purchase_id = (TextView) convertView
					.findViewById(R.id.purchase_id);
			dw.onsale_number = (TextView) convertView
					.findViewById(R.id.buy_onsale_number);
			dw.update_time = (TextView) convertView
					.findViewById(R.id.buy_updatetime);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		SearchPURDomain ptd = data.get(position);
		// A null part prints as the text "null", since nothing here trims or checks it.
		dw.name.setText(ptd.getName() + " " + ptd.getMaterial() + " "
				+ ptd.getManufacturer()  );
		dw.city.setText(ptd.getCity());
		dw.price.setText(ptd.getPrice());
		dw.purchase_id.setTag(ptd.getSn());

		// isSupply must be non-null. Any value other than "0" enables supplying.
		if (!ptd.getIsSupply().equals("0")) {
			// Both branches reset enabled state, text and background; otherwise a recycled row
			// would keep the previous item's button look.
			dw.purchase_id.setEnabled(true);
			dw.purchase_id.setText("我要供货");
			dw.purchase_id.setBackgroundResource(R.drawable.resitem_shape);
		} else {
			dw.purchase_id.setEnabled(false);
			dw.purchase_id.setText(ptd.getStatusName());
			dw.purchase_id.setBackgroundResource(android.R.color.white);
		}
		checkPosition.put(ptd.getSn(), position);
		// Appends 吨 (tons) to the raw quantity.
		dw.onsale_number.setText(ptd.getOnsaleNumber() + "吨");
		dw.update_time.setText(ptd.getUpdateTime());

		return convertView;
	}

	private final class DataWrapper {
		public TextView name;
		public TextView city;
		public TextView price;
		public TextView purchase_id;
		public TextView onsale_number;
		public TextView update_time;
	}

	/************* 事件start *******************/
	/**
	 * 文本的点击事件接口
	 * 
	 */
	public interface OnTextOnClickListener {
		/**
		 * Receives the row position of the clicked text.
		 */
		public void onItemClick(int position);
	}

	/**
	 * adapter中，定义对item中文本点击事件的中介接口
	 */
	OnTextOnClickListener mItemOnClickListener;

	/**
	 * 给adapter中提供方法，设置item中点击事件的接口对象
	 * 
	 * @param onItemOnClickListener
	 */
	public void setItemOnClickListener(
			OnTextOnClickListener onItemOnClickListener) {
		// Only stores the callback; a null value clears it.
		mItemOnClickListener = onItemOnClickListener;
	}

	/************* 事件end *******************/

}
