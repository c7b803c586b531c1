/*
 * Compound view that inflates title_popup into itself and lists the search history of one tab
 * through TitlePopUpAdapter, reporting taps to an OnPopUpOnClickListener. initData must run before
 * getCount, performFiltering, doAInit or the clean button, since the adapter is null until then.
 * setOpoc must run before any tap on the list or the surrounding layout.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.adapter.TitlePopUpAdapter;
import com.bridenix.zhaosuliao.tool.SearchHistoryUtil;

/**
 * 搜索下拉框
 * 
 *
 */
public class TitlePopUp extends LinearLayout {

	private ListView history_list;
	private LinearLayout history_layout;
	private Button history_clean;
	private TitlePopUpAdapter mSearchAutoAdapter;
	private OnPopUpOnClickListener opoc;
	private Context mContext;
	private String mhistroyTab;

	public TitlePopUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_popup, this);
		initUI();
		initEvent();
	}

	public interface OnPopUpOnClickListener {
		/**
		 * bt is 1 with the tapped history text when a row is chosen, and 0 with an empty string
		 * when the surrounding layout is tapped.
		 */
		public void onItemClick(String index, int bt);
	}

	private void initUI() {
		history_clean = (Button) findViewById(R.id.history_clean);
		history_list = (ListView) findViewById(R.id.history_list);
		history_layout = (LinearLayout) findViewById(R.id.history_layout);
	}

	private void initEvent() {
		history_clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored history of the tab given to initData, then has the adapter
				// reinitialise so the list reflects the removal.
				SearchHistoryUtil.cleanSearchHistory(mContext, mhistroyTab);
				doAInit();
			}
		});
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				String temp = (String) mSearchAutoAdapter.getItem(postion);
				opoc.onItemClick(temp, 1);
			}
		});
		history_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				opoc.onItemClick("", 0);

			}
		});
	}

	public void initData(String histroyTab) {
		mhistroyTab = histroyTab;
		// The tab string selects which history both the adapter and the clean button act on.
		mSearchAutoAdapter = new TitlePopUpAdapter(mContext, -1, histroyTab);
		history_list.setAdapter(mSearchAutoAdapter);
	}

	public void setOpoc(OnPopUpOnClickListener opoc) {
		this.opoc = opoc;
	}

	public int getCount() {
		return mSearchAutoAdapter.getCount();
	}
	public void performFiltering(String condition){
		mSearchAutoAdapter.performFiltering(condition);
	}
	public void doAInit(){
		mSearchAutoAdapter.doSthAInit();
	}
}
