package com.bridenix.zhaosuliao.listAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageOneDomain2;

import java.util.List;

/**
 * 首页的listview adapter
 */
public class PageOneList2Adapater extends BaseAdapter {
	/**
	 * Market quote adapter. value4 holds a signed change string, and its sign decides the arrow
	 * and the enabled or selected styling of value3 and value4.
	 */
	private List<PageOneDomain2> data;
	private int listviewItem;//列表单个容器布局加载文件
	LayoutInflater layoutInflater;//装配器
	
	public PageOneList2Adapater() {
	
	}
	
	public PageOneList2Adapater(Context context,List<PageOneDomain2> data,int listviewItem) {
		//把数据与视图绑定在一起
		this.data = data;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<PageOneDomain2> getData() {
		//向外部提供数据
		return data;
	}
	
	public void setData(List<PageOneDomain2> data) {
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
			//实例化包裹类
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(listviewItem, null);//绑定布局文件
			dw.value2 = (TextView)convertView.findViewById(R.id.value2);
			dw.value0 = (TextView)convertView.findViewById(R.id.value0);
			dw.value1 = (TextView)convertView.findViewById(R.id.value1);
			dw.value3 = (TextView)convertView.findViewById(R.id.value3);
			dw.value4 = (TextView)convertView.findViewById(R.id.value4);
			
			//设置Tag的DataWrapper内容到convertView
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper)convertView.getTag();//拿到DataWrapper内容
		}
		
		PageOneDomain2 pod = data.get(position);//用一个对象接收每次取到的数据	
		//赋值
		dw.value2.setText(pod.getValue2());
		dw.value0.setText(pod.getValue0());
		dw.value1.setText(pod.getValue1());
		dw.value3.setText(pod.getValue3());
		dw.value3.setSelected(false);
		dw.value4.setSelected(false);
		dw.value3.setEnabled(true);
		dw.value4.setEnabled(true);
		// The first character decides the direction, so an empty value4 throws
		// StringIndexOutOfBoundsException. For example, "-12" is shown as "↓12", "0" as "平", and
		// "5" as "↑5".
		if(pod.getValue4().substring(0, 1).equals("-")) {//如果跌设置背景
			dw.value3.setEnabled(false);
			dw.value4.setEnabled(false);
			dw.value4.setText("↓"+pod.getValue4().replace("-", ""));
		} else if (pod.getValue4().equals("0")){//平盘
			// The flat case sets selected and keeps the enabled state set above, so a recycled
			// row does not keep its previous enabled state or selected flag.
			dw.value3.setSelected(true);
			dw.value4.setSelected(true);
			dw.value4.setText("平");
		}else {
			// selected is cleared above, so a row reused after a flat item is not selected.
			dw.value3.setEnabled(true);
			dw.value4.setEnabled(true);
			dw.value4.setText("↑"+pod.getValue4());
		}
		
		return convertView;
	}
	//DataWrapper，内部类，缓存列表项的控件
	private final  class DataWrapper {
		public TextView value2;
		public TextView value0;
		public TextView value1;
		public TextView value3;
		public TextView value4;
	}

}
