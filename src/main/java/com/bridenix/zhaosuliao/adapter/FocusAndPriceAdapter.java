/*
 * Shows either price quotes or followed items in one row layout with name, price and change
 * columns. getView picks the fields by testing whether each element is a PriceDomain. Anything
 * else is cast to FocusDomain, so T must be one of those two types or the cast throws
 * ClassCastException.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.FocusDomain;
import com.bridenix.zhaosuliao.domain.PriceDomain;

import java.util.List;

/**
 * 关注和行情频道数据适配器
 */
public class FocusAndPriceAdapter<T> extends BaseAdapter {

	private List<T> data;
	private int listviewItem;
	LayoutInflater layoutInflater;

	public FocusAndPriceAdapter(Context context, List<T> data,
			int listviewItem) {
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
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
		// Ids are plain positions and carry no item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.pe_name = (TextView) convertView.findViewById(R.id.pe_name);
			dw.pe_price = (TextView) convertView.findViewById(R.id.pe_price);
			dw.pe_float = (TextView) convertView.findViewById(R.id.pe_float);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		T pod = data.get(position);
		
		if (pod instanceof PriceDomain) {
			// The name column joins name, material and manufacturer with single spaces.
			dw.pe_name.setText(((PriceDomain)pod).getName() + " " + ((PriceDomain)pod).getMaterial() + " " + ((PriceDomain)pod).getManufacturer());
			dw.pe_price.setText(((PriceDomain)pod).getPrice());
			
			String vary = ((PriceDomain)pod).getVary();
			dw.pe_float.setText(vary);
			// The change text sets the enabled state: a bare "-" and any text without a minus stay
			// enabled, and any other text containing "-" disables the view. So "-1.2" is disabled,
			// while "+0.5" and "-" are enabled; vary must not be null, since contains would throw.
			if ("-".equals(vary)) {
				dw.pe_float.setEnabled(true);
			} else if (vary.contains("-")) {
				dw.pe_float.setEnabled(false);
			} else {
				dw.pe_float.setEnabled(true);
			}
		} else {
			dw.pe_name.setText(((FocusDomain)pod).getCateName());
			dw.pe_price.setText(((FocusDomain)pod).getPrice());
			
			String vary = ((FocusDomain)pod).getVary();
			dw.pe_float.setText(vary);
			// Applies the same rule as the price branch, to the followed item's change.
			if ("-".equals(vary)) {
				dw.pe_float.setEnabled(true);
			} else if (vary.contains("-")) {
				dw.pe_float.setEnabled(false);
			} else {
				dw.pe_float.setEnabled(true);
			}
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so the three text views are looked up only when a row is inflated.
	 */
	private final class DataWrapper {
		public TextView pe_name, pe_price, pe_float;
	}
}
