/*
 * Shows search history, kept as one comma-separated string under a SharedPreferences key, newest
 * entry first. initSearchHistory reads and reverses that string into values. addItem writes to
 * storage only, so the list on screen picks up the new entry after reInit. setWord sets the typed
 * text to highlight. getView then paints its first match red and up to two characters after the
 * first full-width bracket blue.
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
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import java.util.ArrayList;

public class SearchhistoryAutocompleteAdapter extends BaseAdapter {
	private ArrayList<String> values;
	/**
	 * Names the single SharedPreferences entry that holds the whole history string.
	 */
	private String sharedpreferencesKey;
	private Context mContext;
	private String word;

	private class AutoHolder {
		TextView content;
	}

	// 初始化数据
	public SearchhistoryAutocompleteAdapter(Context context,
			String sharedpreferencesKey) {
		mContext = context;
		this.sharedpreferencesKey = sharedpreferencesKey;
		// Loads history eagerly, so values is non-null right after construction.
		initSearchHistory();
	}

	@Override
	public int getCount() {
		return values == null ? 0 : values.size();
	}

	@Override
	public Object getItem(int position) {
		return values == null ? null : values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 直接更新传入的值
	public void updateList(ArrayList<String> value) {
		if (values != null) {
			values = null;
		}
		values = value;
		notifyDataSetChanged();
	}

	/**
	 * 清空历史记录内容
	 */
	public void cleanSearchHistory() {
		if (SharePreferenceUtil.remove(mContext, sharedpreferencesKey)) {
			// Only clears the list in memory after storage removal succeeds; the list is emptied
			// in place.
			values.removeAll(values);
			notifyDataSetChanged();
		}
	}

	// 重新获得历史记录内容
	public void reInit() {
		if (values != null) {
			values = null;
		}
		initSearchHistory();
		notifyDataSetChanged();
	}

	// 往list里添加一项
	public void addItem(String value) {
		if (values == null)
			values = new ArrayList<String>();
		// value must be non-null. An entry that is blank after trimming is neither stored nor
		// redrawn.
		String val = value.trim();
		if (val != null && !" ".equals(val) && !"".equals(val)) {
			// Only the stored string changes; values keeps its current contents.
			addSearchHistory(val);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.searchhistory_autocomplete_list_item, parent, false);
			holder = new AutoHolder();
			holder.content = (TextView) convertView.findViewById(R.id.history_text);
			convertView.setTag(holder);
		} else {
			holder = (AutoHolder) convertView.getTag();
		}

		// Highlighting applies only for a non-empty word; otherwise the raw entry is shown.
		if (word != null && !("").equals(word)) {
			holder.content.setText(changeColor(values.get(position),
					getGaoLiangPistion(values.get(position))));
		} else {
			holder.content.setText(values.get(position));
		}
		return convertView;
	}

	/**
	 * 
	 * @param fullText
	 *            历史文本
	 * @return 返回需要高亮要在的开始位置
	 */
	private int getGaoLiangPistion(String fullText) {
		// Example: for "pp  abc  x" and word "p", the split on two spaces gives three parts, so
		// the search starts at 3 and returns -1. With any other part count it would start at 0 and
		// match at 0.
		String temp = word.toLowerCase();
		String finalText = fullText.toLowerCase();
		int index = -1;
		String[] part = finalText.split("  ");
		if (part.length == 3) {
			index = finalText.indexOf(temp, part[0].length() + 1);// 此处应该避免使用拼接之后的前缀进行查询，避免产生错乱
		} else {
			index = finalText.indexOf(temp, 0);
		}
		return index;
	}

	/**
	 * 改变部分文字颜色
	 */
	private SpannableStringBuilder changeColor(String fullText, int index) {
		SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.appblue));

		// The span length comes from the word as typed, while index was found in the lowercased
		// text.
		int lengthOfWord = word.length();// 关键字的长度
		if (index != -1) {
			builder.setSpan(redSpan, index, index + lengthOfWord,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The blue span is added only when a red match exists and the text contains a
			// full-width bracket.
			if (fullText.contains("（")) {
				int anotherIndex = fullText.indexOf("（");
				// Colours up to two characters after the first full-width bracket blue, stopping
				// at the end of the text.
				builder.setSpan(blueSpan, anotherIndex + 1,
						Math.min(anotherIndex + 3, fullText.length()),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * 初始化历史记录数据列表
	 */
	private void initSearchHistory() {
		String history = SharePreferenceUtil.getString(mContext,
				sharedpreferencesKey);
		// An empty stored string splits into one empty element, which the check below treats as no
		// history. The stored string must be non-null.
		String[] historyArrays = history.split(",");
		values = new ArrayList<String>();
		// 反向添加，最新的记录排在前面
		if (historyArrays.length != 0 && !historyArrays[0].equals("")) {
			// Entries are appended on save, so walking backwards puts the newest first.
			for (int i = historyArrays.length - 1; i >= 0; i--) {
				values.add(historyArrays[i]);
			}
		}
	}

	/**
	 * 添加历史记录
	 */
	private void addSearchHistory(String historyText) {
		String previousHistory = SharePreferenceUtil.getString(mContext,
				sharedpreferencesKey);
		String[] previousHistoryArrays = previousHistory.split(",");
		// An exact duplicate returns early, leaving storage untouched. A text containing a comma
		// would be read back as two entries.
		if (previousHistoryArrays.length > 0
				&& !previousHistoryArrays[0].equals("")) {
			for (int i = 0; i < previousHistoryArrays.length; i++) {
				if (previousHistoryArrays[i].equals(historyText)) {
					return;
				}
			}
			// New entries go at the end, matching the reversed read in initSearchHistory.
			previousHistory = previousHistory + "," + historyText;
		} else {// 历史记录为空时不加逗号
			previousHistory = previousHistory + historyText;
		}
		SharePreferenceUtil.setValue(mContext, sharedpreferencesKey,
				previousHistory);
	}

	public String getWord() {
		return word;
	}

	/**
	 * Does not redraw; callers refresh the list after changing the word.
	 */
	public void setWord(String word) {
		this.word = word;
	}
}
