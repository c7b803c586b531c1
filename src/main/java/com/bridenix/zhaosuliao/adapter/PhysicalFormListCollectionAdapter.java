/*
 * Shows saved physical-form entries with an edit mode that swaps each row's detail arrow for a
 * checkbox. Checked state lives in isCheckMap, keyed by the item id as a string rather than by
 * position, so it survives row recycling. The checkbox listener writes into that map using the id
 * held in the checkbox's tag. setEditStatus and setCheckMap (select or clear all) call
 * notifyDataSetInvalidated to rebind every row. Callers read getCheckMap to learn which ids are
 * selected.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PhysicalFormListCollectionDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhysicalFormListCollectionAdapter extends BaseAdapter {
	/**
	 * An id missing from the map counts as unchecked. Entries are only ever added or overwritten,
	 * never removed.
	 */
	private Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	private List<PhysicalFormListCollectionDomain> datas;
	private int listviewItem;
	LayoutInflater layoutInflater;
	private boolean editStatus = false;

	public PhysicalFormListCollectionAdapter(Context context,
			List<PhysicalFormListCollectionDomain> datas, int listviewItem) {
		this.datas = datas;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Map<String, Boolean> getCheckMap() {
		return isCheckMap;
	}

	public void setEditStatus(boolean b) {
		editStatus = b;
		notifyDataSetInvalidated();
	}

	public void setCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			// Only items in the current list are set; ids left over from an earlier list keep
			// their old value.
			isCheckMap.put(datas.get(i).getId().toString(), bool);
		}
		notifyDataSetInvalidated();
	}

	public List<PhysicalFormListCollectionDomain> getDatas() {
		return datas;
	}

	public void setData(List<PhysicalFormListCollectionDomain> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw = null;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.cate = (TextView) convertView.findViewById(R.id.cate);
			dw.material = (TextView) convertView.findViewById(R.id.material);
			dw.manufactory = (TextView) convertView
					.findViewById(R.id.manufactory);
			dw.detail = (TextView) convertView.findViewById(R.id.detail);
			dw.p_id = (LinearLayout) convertView.findViewById(R.id.p_id);
			dw.check = (CheckBox) convertView.findViewById(R.id.check);
			// The listener is attached once per inflated row. It reads the tag at the moment it
			// fires, so it always writes under the id of whichever item the row currently shows.
			dw.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckMap.put(buttonView.getTag().toString(),
									isChecked);
						}
					});
			dw.to_detail = (ImageView) convertView
					.findViewById(R.id.to_detail);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		PhysicalFormListCollectionDomain pfd = datas.get(position);
		dw.cate.setText(pfd.getName());
		dw.material.setText(pfd.getMaterial());
		dw.manufactory.setText(pfd.getManufacturer());
		dw.detail.setText("特性备注：" + pfd.getRemark());
		dw.p_id.setTag(pfd.getPropertyId());
		// This tag must be set before setChecked below. setChecked can fire the listener, which
		// must then record the new item's id, not the previous occupant's.
		dw.check.setTag(pfd.getId().toString());
		if (editStatus) {
			dw.to_detail.setVisibility(View.GONE);
			dw.check.setVisibility(View.VISIBLE);
			// The cast requires p_id's parent to be a RelativeLayout; the margins are in pixels.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dw.p_id
					.getLayoutParams();
			lp.topMargin = 0;
			dw.p_id.setLayoutParams(lp);
			// An id not yet in the map shows unchecked instead of unboxing null.
			dw.check.setChecked(isCheckMap.get(pfd.getId().toString()) != null ? isCheckMap
					.get(pfd.getId().toString()) : false);
		} else {
			// Outside edit mode the checkbox is hidden and its checked state is not refreshed.
			dw.to_detail.setVisibility(View.VISIBLE);
			dw.check.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dw.p_id
					.getLayoutParams();
			lp.topMargin = 5;
			dw.p_id.setLayoutParams(lp);
		}
		return convertView;
	}

	private final class DataWrapper {
		public TextView cate;
		public TextView material;
		public TextView manufactory;
		public TextView detail;
		public LinearLayout p_id;
		public CheckBox check;
		public ImageView to_detail;
	}
}
