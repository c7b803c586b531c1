/*
 * Binds supply-listing search results to rows. Each row shows a trimmed name, material and
 * manufacturer line, price, quantity with a tons suffix, city and the modify text. The listing's
 * pid is stored as the tag on the pid view so a click there can identify it. A click callback
 * carrying a position and a category string can be registered.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;

import java.util.List;

public class SearchRESAdapter extends BaseAdapter {

	private List<SearchRESDomain> data;
	private int listviewItem;
	/**
	 * Kept for the adapter's lifetime alongside the inflater made from it.
	 */
	Context context;
	LayoutInflater layoutInflater;

	public SearchRESAdapter() {
	}

	public SearchRESAdapter(Context context, List<SearchRESDomain> data,
			int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<SearchRESDomain> getData() {
		return data;
	}

	public void setData(List<SearchRESDomain> data) {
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
		DataWrapper dw = null;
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
			dw.modify = (TextView) convertView.findViewById(R.id.modify);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		SearchRESDomain ptd = data.get(position);
		// The trim drops outer spaces left by empty parts: name "" + " " + "PP" + " " +
		// manufacturer "" gives " PP ", shown as "PP". A double space inside, as in "ABS  X" for
		// an empty material, stays.
		String name_material_manufacturer = (ptd.getName() + " "
				+ ptd.getMaterial() + " " + ptd.getManufacturer()).trim();
		dw.name_material_manufacturer.setText(name_material_manufacturer);
		dw.price.setText(ptd.getPrice());
		// The tag, not the text, carries the id; the pid view's text is never set here.
		dw.pid.setTag(ptd.getPid());
		// Appends 吨 (tons) to the raw quantity.
		dw.onsale_number.setText(ptd.getOnsaleNumber() + "吨");
		dw.city.setText(ptd.getCity());
		dw.modify.setText(ptd.getModify());

		return convertView;
	}

	private final class DataWrapper {
		TextView name_material_manufacturer;
		TextView price;
		TextView pid;
		TextView onsale_number;
		TextView city;
		TextView modify;
	}

	/************* 事件start *******************/
	/**
	 * 文本的点击事件接口
	 * 
	 */
	public interface OnTextOnClickListener {
		/**
		 * Passes the row position together with a category string chosen by the caller of the
		 * callback.
		 */
		public void onItemClick(int position, String case_category);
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
