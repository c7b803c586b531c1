/*
 * Binds PhysicalFormListCollectionDomain records to rows that have an edit mode. With editStatus
 * on, each row shows a checkbox instead of the to_detail icon, and p_id loses its top margin.
 * Checked state lives in isCheckMap, keyed by each record's id string rather than by the views, so
 * it survives row recycling: the checkbox listener writes to the map and getView reads it back.
 * setEditStatus and setCheckMap change this state and then call notifyDataSetInvalidated to
 * redraw; getCheckMap lets callers read the selection.
 */
package com.bridenix.zhaosuliao.activity.adapter;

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
import com.bridenix.zhaosuliao.activity.domain.PhysicalFormListCollectionDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhysicalFormListCollectionAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	private List<PhysicalFormListCollectionDomain> datas;
	private int listviewItem;
	
	/**
	 * A missing key means unchecked. setData does not clear the map, so entries for ids no longer
	 * listed remain.
	 */
	private Map<String, Boolean> isCheckMap = new HashMap<String, Boolean>();
	private boolean editStatus = false;
	
	public PhysicalFormListCollectionAdapter(Context context, List<PhysicalFormListCollectionDomain> datas, int listviewItem) {
		this.datas = datas;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	/**
	 * Returns the live map, so changes made by the caller affect the next render.
	 */
	public Map<String, Boolean> getCheckMap() {
		return isCheckMap;
	}
	
	public void setEditStatus(boolean editStatus) {
		this.editStatus = editStatus;
		this.notifyDataSetInvalidated();
	}
	
	/**
	 * Sets every currently listed record to flag; entries for ids not in the list keep their
	 * value.
	 */
	public void setCheckMap(boolean flag) {
		for(int i=0; i<datas.size(); i++){
			isCheckMap.put(datas.get(i).getId().toString(), flag);
		}
		this.notifyDataSetInvalidated();
	}

	public List<PhysicalFormListCollectionDomain> getDatas() {
		return datas;
	}

	public void setData(List<PhysicalFormListCollectionDomain> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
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
		DataWrapper dw;
		if(convertView==null){
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			
			dw.cate=(TextView)convertView.findViewById(R.id.cate);
			dw.material = (TextView)convertView.findViewById(R.id.material);
			dw.manufactory=(TextView)convertView.findViewById(R.id.manufactory);
			dw.detail=(TextView)convertView.findViewById(R.id.detail);
			dw.p_id=(LinearLayout)convertView.findViewById(R.id.p_id);
			dw.check = (CheckBox)convertView.findViewById(R.id.check);
			dw.to_detail=(ImageView)convertView.findViewById(R.id.to_detail);
			
			// Installed once per inflated row; it reads the key from the box's tag, so it writes
			// under whichever record is bound at the time of the change.
			dw.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isCheckMap.put(buttonView.getTag().toString(), isChecked);
					
				}
			});
			convertView.setTag(dw);
		}else{
			dw = (DataWrapper) convertView.getTag();
		}

		PhysicalFormListCollectionDomain pfd = datas.get(position);
		dw.cate.setText(pfd.getCate());
		dw.material.setText(pfd.getMaterial());
		dw.manufactory.setText(pfd.getManufactory());
		dw.detail.setText("特性备注："+pfd.getDetail());
		dw.p_id.setTag(pfd.getPhysical_id());
		// The tag must be set before setChecked below, because setChecked can fire the listener.
		// Otherwise a recycled row would store the new state under the previous record's id.
		dw.check.setTag(pfd.getId().toString());
		
		if(editStatus){
			dw.to_detail.setVisibility(View.GONE);
			dw.check.setVisibility(View.VISIBLE);
			// The cast requires p_id's parent in the row layout to be a RelativeLayout; margins in
			// LayoutParams are pixels.
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) dw.p_id.getLayoutParams();
			lp.topMargin = 0;
			dw.p_id.setLayoutParams(lp);
			// A record with no map entry shows as unchecked.
			dw.check.setChecked(isCheckMap.get(pfd.getId().toString())!=null?isCheckMap.get(pfd.getId().toString()):false);
		}else{
			// Outside edit mode the checkbox is only hidden; its checked state and the map are
			// left as they are.
			dw.to_detail.setVisibility(View.VISIBLE);
			dw.check.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) dw.p_id.getLayoutParams();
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
