/*
 * Binds every channel, whether in use or not, to a list row with an icon, a name, info text and a
 * toggle that adds the channel to the user's set or takes it off. getView fills rows from the data
 * list and stores each row's position on its checkbox. The checkbox listener reads that position
 * back, changes isuser and order on the shared ChannelDomain, and writes it through
 * ChannelDao.updateChannel keyed by did. getMaxOrder asks the same DAO for the channels in use to
 * pick the order of a newly added one.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 全频道列表数据适配器
 * 
 */
public class AddItemListAdapter extends BaseAdapter {

	/**
	 * Rows read this list by position; setData swaps it and redraws, and the checkbox listener
	 * changes its elements in place.
	 */
	private List<ChannelDomain> data;
	private Context context;
	private LayoutInflater layoutInflater;
	private int listviewItem;
	/**
	 * Used both to save each toggle and, in getMaxOrder, to read the channels currently in use.
	 */
	private ChannelDao cd;
	
	public AddItemListAdapter(Context context, List<ChannelDomain> data, int listviewItem, ChannelDao cd) {
		this.context = context;
		this.data = data;
		this.cd = cd;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<ChannelDomain> getData() {
		return data;
	}

	public void setData(List<ChannelDomain> data) {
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
		// The row id is the channel's did rather than the position, so ids stay tied to channels
		// when the list changes.
		return data.get(position).getDid();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);
			dw.image = (ImageView) convertView.findViewById(R.id.image);
			dw.text = (TextView) convertView.findViewById(R.id.text);
			dw.text_tip = (TextView) convertView.findViewById(R.id.text_tip);
			dw.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The listener is attached once, when a row is inflated, and is then reused for
			// whatever item the recycled row shows.
			dw.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Position comes from the tag set at each bind below, not from the getView
					// argument, so a recycled row acts on the item it currently shows.
					Integer position = (Integer) buttonView.getTag();  
					ChannelDomain temp = data.get(position);
					// A tap adds a channel not in use (order from getMaxOrder) and takes one in use off
					// (isuser 0, order 1); the checked state is not bound to isuser, so it is not read.
					if (temp.getIsuser().intValue() == 0) {
						buttonView.setSelected(true);  
						buttonView.setText("取消");
						temp.setIsuser(1);
						temp.setOrder(getMaxOrder());
						cd.updateChannel(temp, " did=? ", new String[]{""+temp.getDid()});
					} else {
						buttonView.setSelected(false);  
						buttonView.setText("添加");
						temp.setIsuser(0);
						temp.setOrder(1);
						cd.updateChannel(temp, " did=? ", new String[]{""+temp.getDid()});
					}
				}
			});
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		ChannelDomain pod = data.get(position);
		
		// Must be refreshed on every bind, for new and reused rows alike, because the listener
		// reads it to find its item.
		dw.checkbox.setTag(position);
		
		Drawable drawable = getDrwable(pod.getDid());
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		dw.image.setImageDrawable(drawable);
		dw.text.setText(pod.getName());
		dw.text.setTag(pod.getDid());
		dw.text_tip.setText(pod.getInfo());
		// The toggle shows its state through setSelected and its label, not setChecked; isuser
		// above zero means the channel is in use and is shown with 取消.
		if (pod.getIsuser().intValue() > 0) {
			dw.checkbox.setSelected(true);  
			dw.checkbox.setText("取消");
		} else {
			dw.checkbox.setSelected(false);  
			dw.checkbox.setText("添加");
		}
		return convertView;
	}
	
	/**
	 * Reads the channels with isuser above 0, sorts them by order descending, and returns the
	 * second-highest order plus one; with fewer than two such channels it returns 99. For orders
	 * 5, 3 and 2 the sort gives 5, 3, 2 and the result is 3 + 1 = 4.
	 */
	public int getMaxOrder() {
		int order = 99;
		List<ChannelDomain> temp = cd.getChannels(" isuser>? ", new String[]{"0"}, " orderid ");
		// 按排序号降序排列
		Collections.sort(temp, new Comparator<ChannelDomain>(){
			@Override
			public int compare(ChannelDomain object1, ChannelDomain object2) {
				return object2.getOrder().compareTo(object1.getOrder());
			}
		});
		if (temp.size() > 1) {
			order = temp.get(1).getOrder().intValue() + 1;
		}
		return order;
	}
	
	/**
	 * Maps did 0 to 9 to their small icons and every other did to additem_small; the caller then
	 * sets bounds from the drawable's minimum size.
	 */
	public Drawable getDrwable(Integer did) {
		Drawable drawable = null;
		switch (did) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.purchase_small);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.physical_small);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.call_small);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.focus_small);
			break;
		case 4:
			drawable = context.getResources().getDrawable(R.drawable.price_small);
			break;
		case 5:
			drawable = context.getResources().getDrawable(R.drawable.dianping_small);
			break;
		case 6:
			drawable = context.getResources().getDrawable(R.drawable.redian_small);
			break;
		case 7:
			drawable = context.getResources().getDrawable(R.drawable.tiaojia_small);
			break;
		case 8:
			drawable = context.getResources().getDrawable(R.drawable.zhuangzhi_small);
			break;
		case 9:
			drawable = context.getResources().getDrawable(R.drawable.qihuo_small);
			break;
		default:
			drawable = context.getResources().getDrawable(R.drawable.additem_small);
			break;
		}
		return drawable;
	}
	
	/**
	 * Kept in the row's tag so findViewById runs only when a row is inflated, not on every bind.
	 */
	private final class DataWrapper {
		public ImageView image;
		public TextView text;
		public TextView text_tip;
		public CheckBox checkbox;
	}
}
