/*
 * Binds PageOneDomain items to rows of three text views, t1, t2 and t3, and disables t2 and t3
 * when t3's text starts with a minus sign. Row views are found once, wrapped in a DataWrapper set
 * as the view tag, and read back from that tag when a row is recycled.
 */
package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageOneDomain;

import java.util.List;

/**
 * 首页的listview adapter，容器布局有三个text
 */
public class PageOneListAdapter extends BaseAdapter {
	private List<PageOneDomain> data;
	private int listviewItem;
	LayoutInflater layoutInflater;//加载器
	
	public PageOneListAdapter() {
	
	}
	
	public PageOneListAdapter(Context context, List<PageOneDomain> data,int listviewItem) {
		//把数据与视图绑定在一起
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<PageOneDomain> getData() {
		//向外部提供数据
		return data;
	}
	
	/**
	 * Replaces the list by reference and notifies observers so the rows are redrawn from it.
	 */
	public void setData(List<PageOneDomain> data) {
		//把解析代码的数据集传过来
		this.data = data;
		notifyDataSetChanged();//更新数据
	}
	
	@Override
	public int getCount() {
		return data.size();//返回数据集的大小
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);//数据集的位置
	}

	@Override
	public long getItemId(int position) {
		return position;//数据集的ID
	}
	/**
	 * 数据绑定
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView t1,t2,t3;
		if(convertView == null) {//如果convertView为空
			convertView = layoutInflater.inflate(listviewItem, null);//绑定布局文件
			t1 = (TextView)convertView.findViewById(R.id.t1);
			t2 = (TextView)convertView.findViewById(R.id.t2);
			t3 = (TextView)convertView.findViewById(R.id.t3);
			
			
			//设置Tag的DataWrapper内容到convertView
			convertView.setTag(new DataWrapper(t1,t2,t3));
		} else {//convertView不为空
			//拿到DataWrapper内容
			DataWrapper dataWrapper = (DataWrapper)convertView.getTag();
			t1 = dataWrapper.t1;
			t2 = dataWrapper.t2;
			t3 = dataWrapper.t3;
		}
		
		PageOneDomain pod = data.get(position);//用一个对象接收每次取到的数据	
		//赋值
		t1.setText(pod.getT1());
		t2.setText(pod.getT2());
		t3.setText(pod.getT3());
		// Only the first character is tested, so "-0.5" disables both views while "1.2" or "0"
		// keeps them enabled; the text must be non-empty for substring(0, 1) to succeed.
		if(pod.getT3().substring(0, 1).equals("-")) {//如果跌设置背景
			t2.setEnabled(false);
			t3.setEnabled(false);
		} else {//未跌不设置背景
			// Re-enabling here is needed because a recycled row may have been disabled by an
			// earlier negative item.
			t2.setEnabled(true);
			t3.setEnabled(true);
		}
		
		return convertView;
	}
	//DataWrapper，内部类，兼容ListView展示数据
	private final  class DataWrapper {
		public TextView t1,t2,t3;
		
		public DataWrapper(TextView textView1,TextView textView2,TextView textView3) {
			this.t1 = textView1;
			this.t2 = textView2;
			this.t3 = textView3;
		}
	}

}
