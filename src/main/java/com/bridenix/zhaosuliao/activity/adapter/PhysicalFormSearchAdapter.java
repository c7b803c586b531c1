/*
 * Backs a list of PhysicalFormSearchDomain records with the physicalformsearch_item row layout.
 * The two click listeners come from the constructor and are attached once per inflated row. On
 * every bind, getView tags the delete button with the record id and p_id with the physical id, so
 * the shared listeners tell rows apart by the clicked view's tag. A null list counts as empty.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.domain.PhysicalFormSearchDomain;

import java.util.ArrayList;

public class PhysicalFormSearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PhysicalFormSearchDomain> datas;
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener toDetailListenter;

	public PhysicalFormSearchAdapter(Context context, ArrayList<PhysicalFormSearchDomain> datas, View.OnClickListener deleteClickListener, View.OnClickListener toDetailListenter) {
		this.mContext = context;
		this.datas = datas;
		this.deleteClickListener = deleteClickListener;
		this.toDetailListenter = toDetailListenter;
	}

	public void setDatas(ArrayList<PhysicalFormSearchDomain> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas == null ? 0 : datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AutoHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false resolves the row's layout params against
			// the list without adding the row; the list adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.physicalformsearch_item, parent, false);
			holder = new AutoHolder();
			holder.cate = (TextView) convertView.findViewById(R.id.cate);
			holder.material = (TextView) convertView.findViewById(R.id.material);
			holder.manufactory = (TextView) convertView.findViewById(R.id.manufactory);
			holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
			// The same listener object serves every row; it learns the record from the tag set
			// below.
			holder.delete.setOnClickListener(deleteClickListener);
			holder.p_id=(LinearLayout)convertView.findViewById(R.id.p_id);
			holder.p_id.setOnClickListener(toDetailListenter);
			convertView.setTag(holder);
		} else {
			holder = (AutoHolder) convertView.getTag();
		}
		PhysicalFormSearchDomain data = datas.get(position);
		holder.cate.setText(data.getCate());
		holder.material.setText(data.getMaterial());
		holder.manufactory.setText(data.getManufactory());
		// Tags are refreshed on each bind so a recycled row reports its current record.
		holder.delete.setTag(data.getId());
		holder.p_id.setTag(data.getPhysical_id());
		return convertView;
	}

	private class AutoHolder {
		TextView cate;
		TextView material;
		TextView manufactory;
		ImageButton delete;
		LinearLayout p_id;
	}
}
