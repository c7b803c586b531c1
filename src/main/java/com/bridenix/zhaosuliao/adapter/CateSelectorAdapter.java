package com.bridenix.zhaosuliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.lettersort.CharacterParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Names sorted by letter, with the letter shown above the first name of each letter. A filter
 * text narrows the shown names; positions follow the shown list.
 */
public class CateSelectorAdapter extends BaseAdapter {
	private List<CateSelectorDomain> source;
	private List<CateSelectorDomain> data;
	private LayoutInflater layoutInflater;
	private CharacterParser characterParser = CharacterParser.getInstance();

	public CateSelectorAdapter(Context context, List<CateSelectorDomain> list) {
		// The caller's list is used as given, not copied; filtering builds a new list and never
		// changes source.
		source = list;
		data = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the names, clearing any filter.
	 */
	public void updateListView(List<CateSelectorDomain> list) {
		source = list;
		data = list;
		notifyDataSetChanged();
	}

	public List<CateSelectorDomain> getData() {
		return data;
	}

	/**
	 * Shows the names containing the text, or whose pinyin starts with it (ignoring case); all
	 * names for an empty text.
	 */
	public void performFiltering(CharSequence s) {
		// Locale.ENGLISH keeps lowercasing the same on every device locale.
		String filter = s.toString().trim().toLowerCase(Locale.ENGLISH);
		if (filter.length() == 0) {
			data = source;
		} else {
			List<CateSelectorDomain> filtered = new ArrayList<CateSelectorDomain>();
			for (CateSelectorDomain domain : source) {
				String name = domain.getName();
				if (name.toLowerCase(Locale.ENGLISH).contains(filter)
						|| characterParser.getSelling(name).toLowerCase(Locale.ENGLISH).startsWith(filter)) {
					filtered.add(domain);
				}
			}
			data = filtered;
		}
		notifyDataSetChanged();
	}

	/**
	 * The first shown position whose sort letter is the given one, or -1.
	 */
	public int getPositionForSection(int section) {
		// Assumes the list is sorted by letter, so the first match is the section start; getView
		// calls this for every row, so each bind scans the list.
		for (int i = 0; i < data.size(); i++) {
			// A char compared to the int section code: 'A' matches 65. sortLetters must not be
			// empty.
			if (data.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataWrapper dw;
		if (convertView == null) {
			dw = new DataWrapper();
			convertView = layoutInflater.inflate(R.layout.cateselector_list_item, parent, false);
			dw.tip = (TextView) convertView.findViewById(R.id.tip);
			dw.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(dw);
		} else {
			dw = (DataWrapper) convertView.getTag();
		}
		CateSelectorDomain domain = data.get(position);
		String letter = domain.getSortLetters();
		// The letter header shows only on the first row of its letter in the currently shown list,
		// so it moves when a filter hides rows.
		if (position == getPositionForSection(letter.charAt(0))) {
			dw.tip.setVisibility(View.VISIBLE);
			dw.tip.setText(letter);
		} else {
			dw.tip.setVisibility(View.GONE);
		}
		dw.title.setText(domain.getName());
		return convertView;
	}

	private final class DataWrapper {
		/**
		 * Stored as the view tag, so reused rows skip findViewById.
		 */
		public TextView tip, title;
	}
}
