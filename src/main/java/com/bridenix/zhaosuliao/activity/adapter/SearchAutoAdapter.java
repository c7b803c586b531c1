/*
 * Lists saved search history in its stored order and narrows it by a case-insensitive substring of
 * the typed text. The constructor loads and splits the history once and then shows it unfiltered.
 * Each filter call rebuilds mObjects from mOriginalValues and refreshes the list. Each row's arrow
 * button carries its SearchAutoData as a tag for the shared click listener.
 */
package com.bridenix.zhaosuliao.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.SearchertorActivity;
import com.bridenix.zhaosuliao.activity.domain.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的历史记录（SearchertorActivity.SEARCH_HISTORY，新的在前）。每行右侧的箭头带着该行的
 * SearchAutoData 作 tag，点它交给构造时传入的 OnClickListener 直接搜索；performFiltering
 * 只留下包含输入文字的记录，最多 maxMatch 条（负数表示不限）
 */
public class SearchAutoAdapter extends BaseAdapter {
	private Context mContext;
	private int mMaxMatch;
	private View.OnClickListener mOnClickListener;
	/**
	 * The full history, loaded only once; mObjects holds the currently shown subset.
	 */
	private List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
	private List<SearchAutoData> mObjects;

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		mContext = context;
		mMaxMatch = maxMatch;
		mOnClickListener = onClickListener;
		// The same SEARCH_HISTORY string names both the preferences file and the key within it.
		String history = context.getSharedPreferences(SearchertorActivity.SEARCH_HISTORY,
				Context.MODE_PRIVATE).getString(SearchertorActivity.SEARCH_HISTORY, "");
		// Entries are comma-separated. Empty pieces are skipped, so a missing value "" yields an
		// empty list.
		for (String s : history.split(",")) {
			if (s.length() > 0) {
				mOriginalValues.add(new SearchAutoData(s));
			}
		}
		// Filtering once here fills mObjects, so getCount never runs against a null list.
		performFiltering(null);
	}

	public void performFiltering(CharSequence prefix) {
		// Null becomes "", which every entry contains.
		String text = prefix == null ? "" : prefix.toString().trim().toLowerCase();
		List<SearchAutoData> values = new ArrayList<SearchAutoData>();
		for (SearchAutoData data : mOriginalValues) {
			// The cap is checked before each entry. For example, maxMatch 3 with five matches
			// keeps the first three, and maxMatch 0 shows nothing.
			if (mMaxMatch >= 0 && values.size() >= mMaxMatch) {
				break;
			}
			// Only the typed text is trimmed; stored entries are compared as they are.
			if (data.getContent().toLowerCase().contains(text)) {
				values.add(data);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.searchauto_list_item,
					parent, false);
		}
		SearchAutoData data = mObjects.get(position);
		((TextView) convertView.findViewById(R.id.auto_content)).setText(data.getContent());
		View add = convertView.findViewById(R.id.auto_add);
		// The tag and listener are set on every bind because recycled rows would otherwise keep an
		// older row's data.
		add.setTag(data);
		add.setOnClickListener(mOnClickListener);
		return convertView;
	}
}
