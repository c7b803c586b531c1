/*
 * Binds a list of PageFourDomain items to rows showing title, description, a new-item marker and
 * input time. One fixed flag decides whether descriptions appear at all. Row widgets are looked up
 * once per inflated view and cached in a DataWrapper set as its tag for reuse.
 */
package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageFourDomain;

import java.util.List;

public class PageFourListAdapter extends BaseAdapter{
	private List<PageFourDomain> data;//数据集实体
	private int listviewItem;//容器布局文件
	LayoutInflater layoutInflater;//装配器
	/**
	 * Set only in the constructor, so every row of one adapter either shows or hides its
	 * description.
	 */
	private boolean flag;//为true时隐藏描述
	public PageFourListAdapter() {
	
	}
	
	public PageFourListAdapter(Context context,List<PageFourDomain> data,int listviewItem,boolean flag) {
		//把数据与视图绑定在一起
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.flag = flag;
	}
	
	public List<PageFourDomain> getData() {
		//向外部提供数据
		return data;
	}
	
	/**
	 * Swaps in the caller's list by reference and notifies observers so the list redraws; getCount
	 * then follows the new size.
	 */
	public void setData(List<PageFourDomain> data) {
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
		DataWrapper dw;
		if(convertView == null) {//如果convertView为空
			//实例化包裹类并绑定控件
			dw = new DataWrapper();
			// Inflating with a null root means layout attributes on the item's root element that
			// depend on a parent are not applied.
			convertView = layoutInflater.inflate(listviewItem, null);//绑定布局文件
			dw.title = (TextView)convertView.findViewById(R.id.info_title);
			dw.description = (TextView)convertView.findViewById(R.id.info_description);
			dw.is_new = (TextView)convertView.findViewById(R.id.info_is_new);
			dw.inputtime = (TextView)convertView.findViewById(R.id.info_inputtime);
			 
			//设置Tag的DataWrapper内容到convertView
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper)convertView.getTag();//拿到DataWrapper内容
		}
		
		PageFourDomain pod = data.get(position);//用一个对象接收每次取到的数据	
		//赋值
		dw.title.setText(pod.getTitle());
		
		if (!flag) {//显示描述
			dw.description.setText(pod.getDescription());
		} else {//不显示描述
			dw.description.setVisibility(View.GONE);
		}
			
		// Any is_new value other than "0" shows the marker, so "1" shows it and "0" hides it; both
		// branches set visibility because views are recycled.
		if(!(pod.getIs_new().equals("0"))) {//新文章标示
			dw.is_new.setVisibility(View.VISIBLE);
		} else {
			dw.is_new.setVisibility(View.GONE);
		}
		dw.inputtime.setText(pod.getInputtime());
	
		return convertView;
	}
	//DataWrapper，内部类，缓存列表项的控件
	private final class DataWrapper {
		public TextView title;
		public TextView description;
		public TextView is_new;
		public TextView inputtime;
	}

}
