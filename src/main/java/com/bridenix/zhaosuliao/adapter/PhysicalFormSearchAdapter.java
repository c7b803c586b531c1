/*
 * Lists saved physical-form search entries, each with a delete icon. A single click listener
 * supplied by the caller is shared by all delete icons. Each icon's tag holds its entry's id, so
 * that listener can tell which entry to delete. A null list is tolerated and shows as zero rows.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PhysicalFormSearchDomain;

import java.util.ArrayList;

/**
 * <p>
 * Description: 物性搜索adapter
 * </p>
 * 
 * @ClassName: PhysicalFormSearchAdapter
 */
public class PhysicalFormSearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PhysicalFormSearchDomain> datas;
	private android.view.View.OnClickListener deleteClickListener;

	public PhysicalFormSearchAdapter(
			Context context,
			ArrayList<PhysicalFormSearchDomain> datas,
			android.view.View.OnClickListener deleteClickListener) {
		mContext = context;
		this.datas = datas;
		this.deleteClickListener = deleteClickListener;
	}

	public void setDatas(ArrayList<PhysicalFormSearchDomain> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		// Returns a boxed Integer 0, not null, when there is no list.
		return datas == null ? 0 : datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AutoHolder holder;

		if (convertView == null) {
			// Inflating against the parent without attaching gives the row proper layout params
			// from the ListView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_physicalformsearch_item, parent, false);
			holder = new AutoHolder();
			holder.cate = (TextView) convertView.findViewById(R.id.cate);
			holder.material = (TextView) convertView.findViewById(R.id.material);
			holder.manufactory = (TextView) convertView.findViewById(R.id.manufactory);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			// Attached only when the row is created; the per-item identity comes from the tag set
			// on every bind.
			holder.delete.setOnClickListener(deleteClickListener);

			convertView.setTag(holder);
		} else {
			holder = (AutoHolder) convertView.getTag();
		}
		PhysicalFormSearchDomain data = datas.get(position);
		holder.cate.setText(data.getCate());
		holder.material.setText(data.getMaterial());
		holder.manufactory.setText(data.getManufactory());
		// Re-tagged on each bind so a recycled icon deletes the item it now shows.
		holder.delete.setTag(data.getId());
		return convertView;
	}

	private class AutoHolder {
		TextView cate;
		TextView material;
		TextView manufactory;
		ImageView delete;
	}
}
