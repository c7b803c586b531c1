/*
 * Lets the user pick a city from a bundled area list, filtering as they type, and returns
 * "province city" to the caller. getCities parses a JSON file from assets once: entries without a
 * parentId become provinces and the rest go into orginalcities. cities is the list the adapter
 * currently shows, and it starts as that same list object. Each text change rebuilds cities by
 * prefix match and refreshes the list. An item tap looks up the city's province and finishes with
 * result code 1, while tapping the header area or pressing back finishes with RESULT_OK and no
 * data.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.domain.Area;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CitySelectotActivity extends Activity {

	private AutoAdapter ato;
	private EditTextWithDel cityEditText; // 文本编辑框
	private ListView cityResources;
	private LinearLayout cityllly;
	private ArrayList<Area> orginalcities = new ArrayList<Area>(); // 原搜索记录列表
	/**
	 * cities either points at orginalcities itself or at a new filtered list; it is never changed
	 * in place, so orginalcities always keeps every parsed city.
	 */
	private ArrayList<Area> cities = new ArrayList<Area>(); // 搜索后记录列表
	private ArrayList<Area> provinces = new ArrayList<Area>(); // 省份列表
	/**
	 * Guards only the reset to the full list in performFiltering.
	 */
	private final Object mLock = new Object(); // 锁对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cityselectoractivity);

		initView();
		initData();
		initEvent();
	}

	/**
	 * 从assets目录中读取文件数据
	 * 
	 * @param fileName
	 *            文件名字
	 */
	public String getFromAssets(String fileName) {
		// Reads the whole asset in one read sized by available() and decodes it as UTF-8. On any
		// error it prints the trace and returns the empty string; the JSON parse in getCities then
		// fails and both lists stay empty.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "utf-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void getCities() {
		String str1 = getFromAssets("leibie.json");
		JSONObject json;
		try {
			json = new JSONObject(str1);
			String areaBeans = json.getString("areaBeans");
			JSONArray ja = new JSONArray(areaBeans);
			for (int i = 0; i < ja.length(); i++) {
				json = (JSONObject) ja.get(i);
				Area area = new Area();
				// optString gives "" for a missing key, so an entry with no parentId or an empty
				// one counts as a province; every other entry is a city and keeps its parentId.
				if (json.optString("parentId") == null || "".equals(json.optString("parentId"))) {
					area.setAreaid(json.optString("areaid"));
					area.setType(json.optString("type"));
					area.setPinyin(json.optString("pinyin"));
					area.setShortpinyin(json.optString("shortpinyin"));
					area.setName(json.optString("name"));
					provinces.add(area);
				} else {
					area.setAreaid(json.optString("areaid"));
					area.setParentId(json.optString("parentId"));
					area.setType(json.optString("type"));
					area.setPinyin(json.optString("pinyin"));
					area.setShortpinyin(json.optString("shortpinyin"));
					area.setName(json.optString("name"));
					orginalcities.add(area);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches by substring: the first province whose areaid occurs anywhere inside the given id
	 * wins, e.g. a province "11" matches a city id "1101". With no match it returns "", and the
	 * caller's result then starts with a space.
	 */
	public String getProvinces(String cityid) {
		for (Area a : provinces) {
			if (cityid.contains(a.getAreaid())) {
				return a.getName();
			}
		}
		return "";

	}

	private void initView() {
		cityEditText = (EditTextWithDel) findViewById(R.id.cityEditText);
		cityResources = (ListView) findViewById(R.id.cityResources);
		cityllly = (LinearLayout) findViewById(R.id.cityllly);
	}

	private void initData() {
		getCities();
		// Must run after getCities has filled orginalcities; the list starts out showing every
		// city.
		cities = orginalcities;
		ato = new AutoAdapter();
		cityResources.setAdapter(ato);
	}

	private void initEvent() {
		cityllly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				CitySelectotActivity.this.finish();
			}
		});
		cityEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including clearing the box, reruns the filter at once on the UI
				// thread.
				ato.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cityResources.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				// position indexes the current cities list, which is the filtered list the view is
				// showing.
				String cityid = cities.get(position).getAreaid();
				String city = cities.get(position).getName();
				String province = getProvinces(cityid);
				in.putExtra("city", province + " " + city);
				// Result code 1 carries the choice in the city extra, unlike the RESULT_OK used by
				// the exits that make no choice.
				setResult(1, in);
				CitySelectotActivity.this.finish();
			}
		});
	}

	public class AutoAdapter extends BaseAdapter {

		public void AutoAdapter() {
			cities = orginalcities;
		}

		@Override
		public int getCount() {
			return cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AutoHolder holder;
			// A row is inflated only when no recycled view is passed in; the TextView lookup is
			// cached in the view's tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.cityselectoractivity_item, parent,
						false);
				holder = new AutoHolder();
				holder.city_text = (TextView) convertView.findViewById(R.id.city_text);
				convertView.setTag(holder);
			} else {
				holder = (AutoHolder) convertView.getTag();
			}
			Area data = cities.get(position);
			holder.city_text.setText(data.getName());
			return convertView;
		}

		/**
		 * 筛选数据
		 */
		public void performFiltering(CharSequence prefix) {

			// A null or empty prefix restores the full list object rather than a copy.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					cities = orginalcities;
				}
			} else {
				// Case-insensitive prefix test against name, full pinyin or short pinyin; e.g.
				// typing "SH" keeps any city whose pinyin or short pinyin begins with "sh".
				String prefixString = prefix.toString().toLowerCase();
				int count = orginalcities.size();
				ArrayList<Area> newValues = new ArrayList<Area>(count);
				for (int i = 0; i < count; i++) {
					/**
					 * 设置要搜索的内容
					 */
					String value1 = orginalcities.get(i).getName();
					String value2 = orginalcities.get(i).getPinyin();
					String value3 = orginalcities.get(i).getShortpinyin();
					String valueText1 = value1.toLowerCase();
					String valueText2 = value2.toLowerCase();
					String valueText3 = value3.toLowerCase();
					if (valueText1.startsWith(prefixString) || valueText2.startsWith(prefixString)
							|| valueText3.startsWith(prefixString)) {
						newValues.add(orginalcities.get(i));
					}
				}
				// The new list keeps the order of the asset file.
				cities = newValues;
			}
			// 显示数据
			notifyDataSetChanged();
		}

		private class AutoHolder {
			TextView city_text;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and ends the same way as tapping the header area: RESULT_OK with
		// no data.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			CitySelectotActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
