/*
 * Shows a paged, searchable list of purchase entries loaded from a server, with pull-to-refresh,
 * load-more and a search box that has a history popup. Each user action sets page and keyword,
 * rebuilds url through setUrl, then starts a GetDataTask thread. That thread posts the parsed
 * list, or a what -1 failure, to handler on the main thread, which replaces or extends ptd,
 * updates the adapter and switches the blank overlay. The fields page, keyword, url, isupdate and
 * countprepage are shared by the listeners, the worker thread and the handler, so url must be
 * rebuilt before a task starts. A search requested elsewhere arrives in MainActivity.bundle_buy,
 * which onStart reads and onStop clears.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.MainActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.Contentitem3Detail;
import com.bridenix.zhaosuliao.activity.TitlePopUp;
import com.bridenix.zhaosuliao.domain.PageThreeDomain;
import com.bridenix.zhaosuliao.listAdapter.PageThreeListAdapter;
import com.bridenix.zhaosuliao.serviceJsonData.PageThreeJsonData;
import com.bridenix.zhaosuliao.tool.SearchHistoryUtil;
import com.bridenix.zhaosuliao.view.EditTextWithDel;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage3 extends Fragment {
	/**
	 * Read by GetDataTask on the worker thread; the reload button reuses the last value without
	 * rebuilding it.
	 */
	private String url;
	// 基础地址
	private String baseurl = "http://app.plastics-market.example?app=purchase";
	// 总布局
	private LinearLayout groupView;

	private XListView entrustProcurement;

	/**
	 * Backs the adapter and the item clicks; page 1 replaces it with the received list, and later
	 * pages append to it.
	 */
	private List<PageThreeDomain> ptd = new ArrayList<PageThreeDomain>();

	private String keyword = "";

	/**
	 * One-based page sent to the server; the handler steps it back when a later page fails.
	 */
	private int page = 1;

	private PageThreeListAdapter ptla;

	private LinearLayoutLoad blank;

	private EditTextWithDel searchEditText_buy;

	/**
	 * Set by refresh and load-more so GetDataTask delays delivery by 2000 ms; the handler clears
	 * it.
	 */
	private boolean isupdate;
	private TextView searchCancel_buy;
	/**
	 * Once true, later onCreateView calls return the same layout and listeners instead of
	 * inflating again.
	 */
	private boolean hadInit = false;

	private TitlePopUp histroyLayout;

	/**
	 * Forces onResume to fetch even when rows are already loaded.
	 */
	private boolean isOutsideSearch;

	/**
	 * Row count of the last page received, not the total; onLoadMore reads it to find the end.
	 */
	private int countprepage = 0;

	// 更新UI视图Handler
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only a failed first page shows the reload view; on later pages the rows already
			// shown stay.
			if (msg.what == -1) {
				if (page <= 1)
					blank.showReloadTextView();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅",
							Toast.LENGTH_SHORT).show();
				onLoad();
				isupdate = false;
				// Page 1 stays at 1; a failed request for page 3 returns page to 2, so the next
				// load-more asks for page 3 again.
				page = page == 1 ? page : page - 1;
			} else {
				if (page > 1) {
					ptd.addAll((List<PageThreeDomain>) msg.obj);
				} else {
					// The adapter then gets this new list object through setData.
					ptd = (List<PageThreeDomain>) msg.obj;
				}
				ptla.setData(ptd);
				// An empty later page still leaves earlier rows, so not-found appears only when
				// the whole list is empty.
				if (ptd.size() > 0) {
					blank.closeAll();
				} else {
					blank.showNotFound();
				}
				onLoad();
				List<PageThreeDomain> tc = (List<PageThreeDomain>) msg.obj;
				countprepage = tc.size();
				isupdate = false;
			}
		}
	};

	// 设置请求地址
	public void setUrl() {
		// Uses the keyword field, so the last search stays in the URL across refresh and paging.
		setUrl(keyword);
	}

	public void setUrl(String keyword) {
		// Builds the request from the current page and keyword, so callers set page and keyword
		// first. With page 2 and keyword "pp abs" the result is baseurl +
		// "&page=2&keyword=pp%20abs". The keyword is percent-encoded.
		this.url = baseurl + "&page=" + page;

		// A null or empty keyword leaves the parameter out, which gives an unfiltered list.
		if (!(null == keyword || "".equals(keyword))) {
			url += "&keyword=" + Uri.encode(keyword);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(R.layout.contentitem3,
					container, false);
			hadInit = initView();
			initEvent();
			initData();
		}

		// A reused view may still hang on its old container, and a view can have only one parent,
		// so it is detached before being returned.
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}
		return groupView;
	}

	// 初始化控件
	private boolean initView() {
		entrustProcurement = (XListView) groupView
				.findViewById(R.id.entrustProcurement);
		searchEditText_buy = (EditTextWithDel) groupView
				.findViewById(R.id.searchEditText_buy);
		searchCancel_buy = (TextView) groupView
				.findViewById(R.id.searchCancel_buy);
		blank = (LinearLayoutLoad) groupView.findViewById(R.id.blank);

		histroyLayout = (TitlePopUp) groupView.findViewById(R.id.titlepopup);
		// The same key that the search action saves history under.
		histroyLayout.initData("search_history_buy");
		histroyLayout.setOpoc(new TitlePopUp.OnPopUpOnClickListener() {

			@Override
			public void onItemClick(String str, int action) {

				// Action 0 only closes the popup; any other action searches for the picked entry
				// from page 1.
				if (action == 0) {
					histroyLayout.setVisibility(View.GONE);
				} else {
					searchEditText_buy.setText(str);
					histroyLayout.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEditText_buy.getWindowToken(), 0);
					blank.showLoading();
					page = 1;
					keyword = str;
					setUrl();
					entrustProcurement.removeAllViewsInLayout();
					new Thread(new GetDataTask()).start();
					searchCancel_buy.setVisibility(View.VISIBLE);
				}

			}
		});
		searchEditText_buy.setHistroyLayout(histroyLayout);
		return true;

	}

	// 初始化事件
	private void initEvent() {
		// 输入框添加键盘操作事件
		searchEditText_buy.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action acts: it saves the text to history,
						// refreshes the popup with doAInit, then searches from page 1. Returning
						// false lets the default editor handling run too.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							SearchHistoryUtil.saveSearchHistory(getActivity(),
									v.getText().toString(),
									"search_history_buy");
							histroyLayout.doAInit();
							blank.showLoading();
							page = 1;
							keyword = v.getText().toString();
							entrustProcurement.removeAllViewsInLayout();
							setUrl();
							new Thread(new GetDataTask()).start();
							searchCancel_buy.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							histroyLayout.setVisibility(View.GONE);
						}
						return false;
					}

				});

		searchEditText_buy.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the history popup by the current text.
				histroyLayout.performFiltering(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 取消搜索
		searchCancel_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the keyword and reloads page 1 without a filter.
				blank.showLoading();
				page = 1;
				searchEditText_buy.setText("");
				keyword = "";
				entrustProcurement.removeAllViewsInLayout();
				searchCancel_buy.setVisibility(View.GONE);
				setUrl();
				new Thread(new GetDataTask()).start();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				histroyLayout.setVisibility(View.GONE);
			}
		});

		entrustProcurement
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Reloads page 1 with the current keyword; the result replaces the list.
						page = 1;
						isupdate = true;
						setUrl();
						new Thread(new GetDataTask()).start();
					}

					@Override
					public void onLoadMore() {
						// For pages of 20, 20 and 7 rows, the 7-row page stops further requests. A
						// last page of exactly 20 allows one more request, which returns 0 rows.
						if (countprepage < 20) {//前一页数据小于20条，没下一页数据可以翻
							onLoad();
							entrustProcurement.getFooter().setMHintView(R.string.xlistview_footer_hint_nohave);
						} else {
							page++;
							isupdate = true;
							setUrl();
							new Thread(new GetDataTask()).start();
						}
					}
				});

		blank.setOnPOnClickListener(new LinearLayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				// Reuses the url already built, so a retry repeats the failed request, page
				// included.
				blank.showLoading();
				new Thread(new GetDataTask()).start();
			}
		});
		// 设置监听器
		entrustProcurement
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are offset by one from ptd's indexes: position 1 maps to
						// ptd.get(0).
						PageThreeDomain massage = (PageThreeDomain) ptd
								.get(position - 1);
						Intent in = new Intent(getActivity(),
								Contentitem3Detail.class);
						in.putExtra("massage", massage);
						startActivity(in);

					}
				});
	}

	// 初始化数据
	private void initData() {
		// Enables the footer that triggers onLoadMore.
		entrustProcurement.setPullLoadEnable(true);
		// The adapter starts on the same ptd list; the handler later passes new lists through
		// setData.
		ptla = new PageThreeListAdapter(getActivity(), ptd,
				R.layout.content3_list_item);
		entrustProcurement.setAdapter(ptla);

	}

	@Override
	public void onStart() {
		Log.e("GW", "FragmentPage3 **** onStart...");
		super.onStart();
		// A pending bundle replaces the keyword and restarts at page 1. setUrl then runs in every
		// case, so url matches page and keyword before onResume fetches.
		Bundle bd = MainActivity.bundle_buy;
		if (bd != null) {
			keyword = bd.getString("keyword");
			isOutsideSearch = true;
			page = 1;
			searchCancel_buy.setVisibility(View.VISIBLE);
			searchEditText_buy.setText(keyword);
			entrustProcurement.removeAllViewsInLayout();
			entrustProcurement.setSelection(1);
			blank.showLoading();
		}
		setUrl();
	}

	@Override
	public void onResume() {
		Log.e("GW", "FragmentPage3 **** onResume...");
		super.onResume();
		StatService.onResume(this);
		// Skips the fetch when rows are already loaded, unless an outside search is pending; on
		// first display ptd is empty, so it fetches.
		if (ptd.size() != 0 && !isOutsideSearch)
			blank.closeAll();
		else
			new Thread(new GetDataTask()).start();
	}

	@Override
	public void onPause() {
		Log.e("GW", "FragmentPage3 **** onPause...");
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	public void onStop() {
		Log.e("GW", "FragmentPage2 **** onStop...");
		super.onStop();
		// Cleared here so an outside search is applied only once.
		MainActivity.bundle_buy = null;
		isOutsideSearch = false;
	}

	/**
	 * Stops both the refresh and the load-more indicator, whichever one started the load.
	 */
	private void onLoad() {
		entrustProcurement.stopRefresh();
		entrustProcurement.stopLoadMore();
		entrustProcurement.setRefreshTime("刚刚");
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {

			// Any outcome, an exception included, reaches the UI only as a handler message.
			try {
				// 获取JSON数据
				List<PageThreeDomain> data = PageThreeJsonData
						.getPageOneDomains(url);
				if (data != null) {
					if (isupdate) {
						handler.sendMessageDelayed(
								handler.obtainMessage(1, data), 2000);
					} else {
						handler.obtainMessage(1, data).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}

			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage3 **** onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		Log.e("GW", "FragmentPage3 **** onDestroyView...");
		super.onDestroyView();
	}
}
