/*
 * Shows a two-pane picker: a fixed list of regions on the left and the cities of the selected
 * region on the right. The cities are fetched from a web endpoint on a worker thread and posted
 * back through a Handler. Starting positions and the previous city arrive as Intent extras.
 * Leaving by the back layout, the back key or a city tap returns result code 1 with the city and
 * both positions, so the caller can reopen the picker at the same place. A region's index is both
 * its key in cityDatas and the JSON key of its city array.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaActivity extends Activity {
	private RelativeLayout area_back;
	private ListView areaList;
	private ListView cityList;

	private MyListAdapter areaAdapter;
	private MyListAdapter cityAdapter;

	// 当前选中的区域位置
	private int areaCurrentPostion;
	// 当前选中的城市位置
	private int cityCurrentPostion;

	/**
	 * Index 0 means no region restriction; indices 1 to 7 line up with the keys "1" to "7" read
	 * from the server's data object in getCity.
	 */
	private List<String> areaDatas = new ArrayList<String>(
			Arrays.asList("不限", "华南地区", "华东地区", "华中地区", "华北地区", "东北地区",
					"西北地区", "西南地区"));

	/**
	 * City lists keyed by region index; the worker thread in getCity writes them and the UI thread
	 * reads them in the handler and the region click listener.
	 */
	private Map<Integer, List<String>> cityDatas = new HashMap<Integer, List<String>>();

	private String city = "";

	private String result;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				Toast.makeText(AreaActivity.this, "获取城市信息失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			}else{
				if (cityDatas.get(areaCurrentPostion) != null
						&& cityDatas.get(areaCurrentPostion).size() > 0) {
					cityAdapter.setMList(cityDatas.get(areaCurrentPostion));
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areaselectactivity);
		Intent in = getIntent();
		areaCurrentPostion = in.getIntExtra("areaCurrentPostion", 0);
		cityCurrentPostion = in.getIntExtra("cityCurrentPostion", 0);
		city = in.getStringExtra("city");
		// initView must come first because initData and initEvent attach adapters and listeners to
		// the views it looks up.
		initView();
		initData();
		initEvent();
		// With no cached city lists the right pane starts empty and fills when getCity's messages
		// arrive.
		if (cityDatas.size() == 0) {
			getCity();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		areaList = (ListView) findViewById(R.id.areaList);
		cityList = (ListView) findViewById(R.id.cityList);
		area_back = (RelativeLayout) findViewById(R.id.area_back);
	}

	private void initEvent() {
		area_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.putExtra("city", city);
				in.putExtra("areaCurrentPostion", areaCurrentPostion);
				in.putExtra("cityCurrentPostion", cityCurrentPostion);
				// The back layout sends the same result as the back key, but without the "areaid"
				// extra.
				setResult(1, in);
				finish();
			}
		});
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				areaCurrentPostion = position;
				// A region whose cities have not arrived yet leaves the right pane showing the
				// previous region's cities.
				if (cityDatas.get(position) != null
						&& cityDatas.get(position).size() > 0) {
					cityAdapter.setMList(cityDatas.get(position));
				}
			}
		});
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txt = (TextView) view.findViewById(R.id.area_text);
				city = txt.getText().toString();
				cityCurrentPostion = position;
				Intent in = new Intent();
				in.putExtra("city", city);
				in.putExtra("areaid", areaCurrentPostion);
				in.putExtra("areaCurrentPostion", areaCurrentPostion);
				in.putExtra("cityCurrentPostion", cityCurrentPostion);
				setResult(1, in);
				finish();
			}
		});
	}

	private void initData() {
		areaAdapter = new MyListAdapter(this, R.layout.areaselectactivity_item,
				areaDatas, areaCurrentPostion);
		areaList.setAdapter(areaAdapter);
		// Falls back to an empty list so getCount has something to size before the network data
		// arrives.
		cityAdapter = new MyListAdapter(
				this,
				R.layout.areaselectactivity_item,
				cityDatas.get(areaCurrentPostion) != null ? cityDatas
						.get(areaCurrentPostion) : new ArrayList<String>(),
				cityCurrentPostion);
		cityList.setAdapter(cityAdapter);
	}

	private void getCity() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://app2.resin-trade.example/common/get_group_city";
					result = HttpUtil.queryStringForGet(url);
					// The string "-100" from HttpUtil is handled as a failed request.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject data = new JSONObject(result)
								.getJSONObject("data");
						// Walks the same indices as areaDatas. For example, i = 3 reads data["3"]
						// into cityDatas[3] and posts message 1, while i = 0 gets the single entry
						// "不限" without touching the JSON. Each region with data sends its own
						// message, so the handler may refresh several times.
						for (int i = 0; i < areaDatas.size(); i++) {
							List<String> values = new ArrayList<String>();
							if (i != 0) {
								JSONArray nums = data.getJSONArray(i + "");
								for (int j = 0; j < nums.length(); j++) {
									values.add(nums.getString(j));
								}
								cityDatas.put(i, values);
								handler.obtainMessage(1).sendToTarget();
							} else {
								values = new ArrayList<String>();
								values.add("不限");
								cityDatas.put(i, values);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Row adapter shared by both panes; selectedPosition marks the highlighted row independently
	 * of the ListView's own selection.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private int listviewItem;
		private List<String> mList;

		private int selectedPosition;

		public MyListAdapter() {
		}

		public MyListAdapter(Context mContext, int listviewItem,
				List<String> mList, int selectedPosition) {
			super();
			this.mContext = mContext;
			this.listviewItem = listviewItem;
			this.mList = mList;
			this.selectedPosition = selectedPosition;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			// Invalidated rather than changed, so every visible row rebinds and the check mark
			// moves.
			notifyDataSetInvalidated();
		}

		public List<String> getMList() {
			return mList;
		}

		public void setMList(List<String> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			HolderView holderView;
			// Row views are inflated once and then reused by the ListView; the HolderView tag
			// spares repeated findViewById calls.
			if (view == null) {
				holderView = new HolderView();
				view = LayoutInflater.from(mContext).inflate(listviewItem,
						parent, false);
				holderView.iv = (ImageView) view.findViewById(R.id.area_select);
				holderView.tv = (TextView) view.findViewById(R.id.area_text);
				view.setTag(holderView);
			} else {
				holderView = (HolderView) view.getTag();
			}

			// Both branches set every state so that a recycled row never keeps the highlight of
			// the row it showed before.
			if (this.selectedPosition == position) {
				holderView.tv.setSelected(true);
				holderView.tv.setPressed(true);
				holderView.iv.setVisibility(View.VISIBLE);
			} else {
				holderView.tv.setSelected(false);
				holderView.tv.setPressed(false);
				holderView.iv.setVisibility(View.INVISIBLE);
			}
			holderView.tv.setText(mList.get(position));
			return view;
		}

		class HolderView {
			ImageView iv;
			TextView tv;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key returns the current choice with result code 1 and consumes the event; other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent();
			in.putExtra("city", city);
			in.putExtra("areaid", areaCurrentPostion);
			in.putExtra("areaCurrentPostion", areaCurrentPostion);
			in.putExtra("cityCurrentPostion", cityCurrentPostion);
			setResult(1, in);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
