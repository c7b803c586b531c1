/*
 * Binds InformationDomain entries to text-only rows with a title, description, badge and input
 * time, and loads no images. Row views are looked up once per inflated row and cached in a
 * DataWrapper tag for reuse. A title turns gray when the item's id is in the click-status
 * collection from MyApplication.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.InformationDomain;

import java.util.List;

public class InformationZZAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	
	private List<InformationDomain> data;
	
	/**
	 * Layout resource id for a row; it must contain info_title, info_description, info_is_new and
	 * info_inputtime.
	 */
	private int listviewItem;
	
	public InformationZZAdapter(Context context, List<InformationDomain> data, int listviewItem,MyApplication mapp) {
		this.data = data;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mapp=mapp;
	}
	/**
	 * Used only for getInfo_click_status when coloring titles.
	 */
	private MyApplication mapp;
	
	public List<InformationDomain> getData() {
		return data;
	}

	public void setData(List<InformationDomain> data) {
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
		// Position is used as the id, so ids are not tied to items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = this.layoutInflater.inflate(listviewItem, null);
			dw.title = (TextView) convertView.findViewById(R.id.info_title);
			dw.description = (TextView) convertView.findViewById(R.id.info_description);
			dw.is_new = (ImageView) convertView.findViewById(R.id.info_is_new);
			dw.inputtime = (TextView) convertView.findViewById(R.id.info_inputtime);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		InformationDomain pod = data.get(position);
		
		// Both colors are set on every bind so a recycled row never keeps the previous item's
		// color.
		if(mapp.getInfo_click_status().contains(pod.getId()))
		{
			dw.title.setTextColor(Color.GRAY);
		}else{
			dw.title.setTextColor(Color.BLACK);
		}
		
		dw.title.setText(pod.getTitle());
		dw.description.setText(pod.getDescription());
		
		// Row 0 always shows the top badge; for other rows an isNew of 0 hides the badge and any
		// other value shows the new badge, so isNew 1 at position 3 shows info_new.
		if(position == 0){
			dw.is_new.setVisibility(View.VISIBLE);
			dw.is_new.setImageResource(R.drawable.top);
		}else if ( pod.getIsNew().intValue() == 0) {
			dw.is_new.setVisibility(View.GONE);
		} else {
			dw.is_new.setVisibility(View.VISIBLE);
			dw.is_new.setImageResource(R.drawable.info_new);
		}
		dw.inputtime.setText(pod.getInputTime());
		return convertView;
	}
	
	private final class DataWrapper {

		public TextView description;
		public TextView title;
		public TextView inputtime;
		public ImageView is_new;
		
		 
	}

}
