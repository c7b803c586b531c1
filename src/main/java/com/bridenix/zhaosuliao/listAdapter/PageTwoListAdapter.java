/*
 * Binds a list of PageTwoDomain records to ListView rows inflated from a layout resource id given
 * at construction. setData replaces the list and calls notifyDataSetChanged so the ListView
 * redraws through getCount and getView. getView follows the holder pattern: a DataWrapper of seven
 * text views is built once per inflated row, stored in the row's tag and fetched again when
 * Android hands back a recycled view.
 */
package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageTwoDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageTwoListAdapter extends BaseAdapter {

	private List<PageTwoDomain> data;
	private int listviewItem;
	private Map<String, Integer> checkPosition = new HashMap<String, Integer>();
	LayoutInflater layoutInflater;
	Context context;

	/**
	 * Leaves data null, so getCount would throw until setData supplies a list.
	 */
	public PageTwoListAdapter() { // 构造函数

	}

	public PageTwoListAdapter(Context context, List<PageTwoDomain> data,
			int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.context = context;
		// The inflater is resolved once here from the given context and reused for every row
		// created later.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PageTwoDomain> getData() {
		return data;
	}

	/**
	 * 当ListViewData发生变化时,调用此方法来更新ListView
	 * 
	 * @param data
	 */
	public void setData(List<PageTwoDomain> data) {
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
		// The position doubles as the id, so ids shift when setData swaps in a different list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;

		// Only a freshly inflated row needs its views looked up; a recycled row already carries
		// its DataWrapper in the tag.
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.name_material_manufacturer = (TextView) convertView
					.findViewById(R.id.name_material_manufacturer);
			dw.price = (TextView) convertView.findViewById(R.id.price);
			dw.pid = (TextView) convertView.findViewById(R.id.pid);
			dw.onsale_number = (TextView) convertView
					.findViewById(R.id.onsale_number);
			dw.city = (TextView) convertView.findViewById(R.id.city);
			dw.warehouse = (TextView) convertView.findViewById(R.id.warehouse);
			dw.modify = (TextView) convertView.findViewById(R.id.modify);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		// Every widget is rewritten on each call so a recycled row shows only this record. Name,
		// material and manufacturer share one view, joined by single spaces.
		PageTwoDomain ptd = data.get(position);
		dw.name_material_manufacturer.setText(ptd.getName() + " "
				+ ptd.getMaterial() + " " + ptd.getManufacturer());
		dw.price.setText(ptd.getPrice());
		// The pid is stored as the view's tag instead of its text, so it stays attached to
		// whichever record the row currently shows.
		dw.pid.setTag(ptd.getPid());
		checkPosition.put(ptd.getPid(), position);
		dw.onsale_number.setText(ptd.getOnsale_number());
		dw.city.setText(ptd.getCity());
		dw.warehouse.setText(ptd.getWarehouse());
		dw.modify.setText(ptd.getModify());

		return convertView;
	}

	private final class DataWrapper {
		public TextView name_material_manufacturer;
		public TextView price;
		public TextView pid;
		public TextView onsale_number;
		public TextView city;
		public TextView warehouse;
		public TextView modify;
	}

	public interface OnTextOnClickListener { // 自定义一个监听器的接口
		public void onItemClick(int v, String keyValue);
	}

	OnTextOnClickListener mItemOnClickListener;

	public void setItemOnClickListener(
			OnTextOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

}
