/*
 * Two-pane picker of provinces and their cities, read from a local region table through RegionDao
 * rather than the network. Provinces load first, then the cities whose pid is the selected
 * province's id. Optional "provinceId" and "cityId" extras preselect rows by matching ids. Tapping
 * a city returns both RegionDomain objects as Serializable extras with result code 4. The back
 * layout finishes without setting a result.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.dao.RegionDao;
import com.bridenix.zhaosuliao.domain.RegionDomain;

import java.io.Serializable;
import java.util.List;

public class CityActivity extends Activity {
	private RelativeLayout area_back;
	private ListView areaList;
	private ListView cityList;

	private MyListAdapter areaAdapter;
	private MyListAdapter cityAdapter;

	private int areaCurrentPostion = 0;
	private int cityCurrentPostion = 0;

	private List<RegionDomain> areas;
	private List<RegionDomain> citys;
	private RegionDao rd;
	/**
	 * The launch Intent, kept so initArea and initCity can read the preselection extras; initView
	 * assigns it, so initView must run before initData.
	 */
	Intent in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areaselectactivity);
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		area_back = (RelativeLayout) findViewById(R.id.area_back);
		areaList = (ListView) findViewById(R.id.areaList);
		cityList = (ListView) findViewById(R.id.cityList);
		rd = new RegionDao(this);
		in = getIntent();

	}

	private void initData() {
		// Order matters: initCity reads the id of the entry in areas at areaCurrentPostion, which
		// initArea sets.
		initArea();
		initCity();
		areaAdapter = new MyListAdapter(this, R.layout.areaselectactivity_item,
				areas, areaCurrentPostion);
		areaList.setAdapter(areaAdapter);
		// Scrolls so that a row preselected from the extras is on screen.
		areaList.setSelection(areaCurrentPostion);
		cityAdapter = new MyListAdapter(this, R.layout.areaselectactivity_item,
				citys, cityCurrentPostion);
		cityList.setAdapter(cityAdapter);
		cityList.setSelection(cityCurrentPostion);
	}

	private void initEvent() {
		area_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaAdapter.setSelectedPosition(position);
				areaCurrentPostion = position;
				// Re-queries the new province's cities. If the "cityId" extra matches one of them,
				// cityCurrentPostion moves to it; otherwise it keeps its previous value.
				initCity();
				cityAdapter.setMList(citys);
			}
		});

		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter.setSelectedPosition(position);
				cityCurrentPostion = position;
				Intent in = new Intent();
				// cityCurrentPostion was just updated, so the returned city is the tapped row.
				in.putExtra("area", (Serializable) areas.get(areaCurrentPostion));
				in.putExtra("city", (Serializable) citys.get(cityCurrentPostion));
				setResult(4, in);
				finish();
			}
		});
	}

	private void initArea() {
		// Level-1 rows other than id 710000, ordered by id; the clause has no placeholders, so no
		// bind arguments are passed.
		areas = rd.getRegions(" level=1 and  id<>710000 ", null, " id ");
		Log.d("provinceId", in.getIntExtra("provinceId", 0) + "");
		Integer pid = in.getIntExtra("provinceId", 0);
		// A missing or zero extra means no preselection. Ids are compared as strings, so an extra
		// of 5 matches the row whose getId() is "5"; with no match areaCurrentPostion stays 0.
		if (pid != 0) {
			for (int i = 0; i < areas.size(); i++) {
				if (areas.get(i).getId().equals(pid.toString())) {
					areaCurrentPostion = i;
					return;
				}
			}
		}

	}

	private void initCity() {
		// The ? placeholder takes the selected province's id, so only that province's level-2 rows
		// are listed.
		citys = rd.getRegions(" level=2 and pid=? ",
				new String[] { areas.get(areaCurrentPostion).getId() + "" },
				" id ");
		Integer cid = in.getIntExtra("cityId", 0);
		if (cid != 0) {
			for (int i = 0; i < citys.size(); i++) {
				if (citys.get(i).getId().equals(cid.toString())) {
					cityCurrentPostion = i;
					return;
				}
			}
		}
	}

	/**
	 * Same row adapter as in the region picker, but over RegionDomain, showing each row's
	 * getName().
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context mContext;
		private int listviewItem;
		private List<RegionDomain> mList;

		private int selectedPosition;

		public MyListAdapter() {
		}

		public MyListAdapter(Context mContext, int listviewItem,
				List<RegionDomain> mList, int selectedPosition) {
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
			// Invalidating rebinds the visible rows so the check mark follows the tap.
			notifyDataSetInvalidated();
		}

		public List<RegionDomain> getMList() {
			return mList;
		}

		public void setMList(List<RegionDomain> mList) {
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

			// Every state is set in both branches because row views are recycled.
			if (this.selectedPosition == position) {
				holderView.tv.setSelected(true);
				holderView.tv.setPressed(true);
				holderView.iv.setVisibility(View.VISIBLE);
			} else {
				holderView.tv.setSelected(false);
				holderView.tv.setPressed(false);
				holderView.iv.setVisibility(View.INVISIBLE);
			}
			holderView.tv.setText(mList.get(position).getName());
			return view;
		}

		class HolderView {
			ImageView iv;
			TextView tv;
		}
	}

}
