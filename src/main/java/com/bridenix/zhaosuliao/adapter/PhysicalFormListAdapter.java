/*
 * Binds a list of PhysicalFormListDomain rows to a row layout passed in as a resource id. It
 * reuses recycled rows through a holder kept in each row's tag. When a search word is given, every
 * case-insensitive occurrence of it in the material text is painted red; otherwise the material is
 * shown as plain text. Each row's p_id container carries the item's physical id as its tag, so
 * click handling can read it back. setData replaces the backing list and redraws.
 */
package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PhysicalFormListDomain;

import java.util.List;

public class PhysicalFormListAdapter extends BaseAdapter {

	private List<PhysicalFormListDomain> datas;
	private int listviewItem;
	LayoutInflater layoutInflater;
	/**
	 * Fixed at construction; null turns highlighting off, and a non-null value must be non-empty
	 * because changeColor divides by its length.
	 */
	private String word;

	/**
	 * Leaves the list, layout id and inflater unset; setData later fills only the list, not the
	 * inflater.
	 */
	public PhysicalFormListAdapter() {
	}

	public PhysicalFormListAdapter(Context context,
			List<PhysicalFormListDomain> datas, int listviewItem, String word) {
		this.datas = datas;
		this.listviewItem = listviewItem;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.word = word;
	}

	public List<PhysicalFormListDomain> getDatas() {
		return datas;
	}

	public void setData(List<PhysicalFormListDomain> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Assumes the list is non-null; there is no null guard here as there is in the search
		// adapters.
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
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups on
			// later binds.
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}

		PhysicalFormListDomain pfd = datas.get(position);
		dw.cate.setText(pfd.getCate());
		if (word != null) {
			dw.material.setText(changeColor(pfd.getMaterial(), word));
		} else {
			dw.material.setText(pfd.getMaterial());
		}
		dw.manufactory.setText(pfd.getManufactory());
		dw.detail.setText("特性备注：" + pfd.getDetail());
		// The physical id rides on the row container so a click on that view can recover which
		// item it belongs to.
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

	/**
	 * Example: fullText "PA66 pa6" with word "PA" searches "pa" in "pa66 pa6" (length 8, count 4);
	 * the first pass finds 0 and spans 0–2, the search resumes at 2 and finds 5, spanning 5–7, and
	 * then index 7 + 2 exceeds 8 and the loop stops.
	 */
	private SpannableStringBuilder changeColor(String fullText, String word) {
		SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
		String temp = word.toLowerCase();
		String finalText = fullText.toLowerCase();

		int lengthOfWord = temp.length();// 关键字的长度
		// Caps the number of passes at the most non-overlapping matches that could fit in the
		// text.
		int count = finalText.length() / lengthOfWord;
		int sum = finalText.length();
		for (int i = 0, index = 0; i < count
				&& index + lengthOfWord <= sum; index = index + lengthOfWord, i++) {
			// Each pass starts after the previous match plus the word length, so matches never
			// overlap. A fresh ForegroundColorSpan is made for each match because setting the same
			// span object again would move it.
			index = finalText.indexOf(temp, index);// 重点在这里，不断往后移动“查找起始位置”
			if (index != -1) {
				// 每处匹配各用一个span，同一个span再次设置会被移走
				builder.setSpan(new ForegroundColorSpan(Color.RED), index,
						index + lengthOfWord,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}
}
