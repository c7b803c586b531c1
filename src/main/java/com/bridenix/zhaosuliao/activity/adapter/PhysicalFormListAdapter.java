/*
 * Binds PhysicalFormListDomain records to rows, caching each row's child views as its tag. When a
 * non-empty search word was given to the constructor, it paints every case-insensitive match of
 * that word in the material text red. The word is fixed at construction; setData swaps the list
 * but keeps the word.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.domain.PhysicalFormListDomain;

import java.util.List;

public class PhysicalFormListAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	private List<PhysicalFormListDomain> datas;
	private int listviewItem;
	/**
	 * Null or empty turns highlighting off.
	 */
	private String word;
	
	public PhysicalFormListAdapter(){
		
	}
	
	public PhysicalFormListAdapter(Context context, List<PhysicalFormListDomain> datas, int listviewItem, String word) {
		this.datas = datas;
		this.listviewItem = listviewItem;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.word = word;
	}

	public List<PhysicalFormListDomain> getDatas() {
		return datas;
	}

	public void setData(List<PhysicalFormListDomain> datas) {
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
			convertView.setTag(dw);
		}else{
			dw = (DataWrapper) convertView.getTag();
		}

		PhysicalFormListDomain pfd = datas.get(position);
		dw.cate.setText(pfd.getCate());
		// The length check also keeps changeColor from dividing by a zero word length.
		if(word!=null && word.length()>0){
			dw.material.setText(changeColor(pfd.getMaterial(), word));
		}else{
			dw.material.setText(pfd.getMaterial());
		}
		dw.manufactory.setText(pfd.getManufactory());
		// The detail text is shown after a fixed label prefix.
		dw.detail.setText("特性备注："+pfd.getDetail());
		// The physical id is stored as p_id's tag for whatever reads the tag on that layout.
		dw.p_id.setTag(pfd.getPhysical_id());
		return convertView;
	}

	private final class DataWrapper {
		public TextView cate;
		public TextView material;
		public TextView manufactory;
		public TextView detail;
		public LinearLayout p_id;
	}
	
	// Highlights every case-insensitive occurrence of word in fullText in red
	private SpannableStringBuilder changeColor(String fullText, String word){
		SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
		int index  = 0;
		// Matching runs on lowercased copies, while the spans are applied at the same indices on
		// the original fullText.
		String s = word.toLowerCase();
		String s1 = fullText.toLowerCase();
		int length = s.length();
		// count caps the loop at the number of non-overlapping matches that could fit. Example:
		// "PP-PP" with "pp" gives sum 5, count 2; matches are found at 0 and 3, giving spans 0..2
		// and 3..5.
		int count = s1.length()/length;
		int sum = s1.length();
		for(int i=0;i<count;i++){
			// Stops once the remaining text is shorter than the word.
			if(index+length<=sum){
				index = s1.indexOf(s, index);
				if(index!=-1)
					builder.setSpan(new ForegroundColorSpan(Color.RED), index, index+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				index+=length;
			}else{
				break;
			}
		}
		return builder;
		
	}

}
