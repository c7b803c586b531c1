/*
 * Shows search history stored under a given name, capped and filtered by a case-insensitive
 * substring. doSthAInit reloads the history from preferences and resets the filter, so the list
 * can pick up entries saved after construction. Each filter call rebuilds mObjects and refreshes
 * the view.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索下拉框（TitlePopUp）的历史记录：读取 SearchHistoryUtil 存在 histroyTab 下的记录（新的在前），
 * performFiltering 只留下包含输入文字的记录，最多 maxMatch 条（负数表示不限）
 */
public class TitlePopUpAdapter extends BaseAdapter {
	private Context mContext;
	private int mMaxMatch;
	/**
	 * Used as both the preferences file name and the key inside it.
	 */
	private String mHistroyTab;
	private List<String> mOriginalValues = new ArrayList<String>();
	/**
	 * Starts empty so the adapter is usable even before the first filter runs.
	 */
	private List<String> mObjects = new ArrayList<String>();

	public TitlePopUpAdapter(Context context, int maxMatch, String histroyTab) {
		mContext = context;
		mMaxMatch = maxMatch;
		mHistroyTab = histroyTab;
		doSthAInit();
	}

	/**
	 * 重新读取历史记录并取消筛选
	 */
	public void doSthAInit() {
		// A fresh list is built, so each reload replaces the old entries rather than adding to
		// them.
		mOriginalValues = new ArrayList<String>();
		String history = mContext.getSharedPreferences(mHistroyTab, Context.MODE_PRIVATE)
				.getString(mHistroyTab, "");
		// Split on commas; empty pieces, including the one from a missing value, are dropped.
		for (String s : history.split(",")) {
			if (s.length() > 0) {
				mOriginalValues.add(s);
			}
		}
		// An empty condition matches every entry, up to the cap.
		performFiltering("");
	}

	public void performFiltering(String condition) {
		String prefix = condition == null ? "" : condition.trim().toLowerCase();
		List<String> values = new ArrayList<String>();
		for (String s : mOriginalValues) {
			// The cap is applied in stored order; a negative maxMatch means no cap, and 0 yields
			// an empty list.
			if (mMaxMatch >= 0 && values.size() >= mMaxMatch) {
				break;
			}
			if (s.toLowerCase().contains(prefix)) {
				values.add(s);
			}
		}
		mObjects = values;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchhistory_autocomplete_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.history_text)).setText(mObjects.get(position));
		return convertView;
	}
}
