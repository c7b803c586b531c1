/*
 * Shows a purchase list that loads page by page, can be filtered by keyword, and supports
 * pull-to-refresh. onCreateView inflates the layout once and reuses it. initData sets up a
 * MyHandler whose callback replaces or appends list data depending on page. Refresh, load-more,
 * the reload tap and searchByKeyword all send requests through mh.getData. page, keyword, url and
 * isupdate are shared state, and setUrl must run before a request so that url matches the current
 * page and keyword.
 */
package com.bridenix.zhaosuliao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.SearcherPURActivity;
import com.bridenix.zhaosuliao.adapter.SearchPURAdapter;
import com.bridenix.zhaosuliao.domain.SearchPURDomain;
import com.bridenix.zhaosuliao.myhandler.MyHandler;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PurchaseFragment extends Fragment{
	private XListView pur_xlist;
	private LayoutLoad blank;// 缺省页面
	private MyHandler<SearchPURDomain> mh;
	private SearchPURAdapter sp;
	// String相关
	private String url;
	/**
	 * The "xpage" token is replaced with the page number, so page 3 yields "...purchase?page=3".
	 */
	private String baseurl = "http://app2.example/purchase?page=xpage";
	private String keyword = "";
	private Integer page = 1;
	private List<SearchPURDomain> lspd;

	private LinearLayout groupView;
	private boolean hadInit = false;
	private boolean isupdate = false;
	/**
	 * Set when a request for page 2 or later fails, so the next load-more asks for the same page
	 * again instead of skipping it.
	 */
	private boolean loadMoreFailed = false;

	public static PurchaseFragment getInstance() {
		PurchaseFragment fragment = new PurchaseFragment();
		return fragment;
	}
	public void setUrl() {
		// For page 2 and keyword "PP" this gives "...page=2&keyword=PP". An empty or null keyword
		// adds no parameter, and UTF-8 encoding keeps spaces and Chinese text intact.
		url = baseurl.replace("xpage", page.toString());
		if(keyword!=null&&!"".equals(keyword)){
			try {
				url += "&keyword="+URLEncoder.encode(keyword,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stops both the refresh and load-more indicators, since either one may have started the
	 * request.
	 */
	private void onLoad() {
		pur_xlist.stopRefresh();
		pur_xlist.stopLoadMore();
		pur_xlist.setRefreshTime("刚刚");
	}
	public void searchByKeyword(String keyword){
		// Going back to page 1 makes the callback replace the list rather than append to it.
		page = 1;
		this.keyword = keyword;
		setUrl();
		mh.getData(isupdate, url, SearchPURDomain.class);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// hadInit keeps the inflated view, adapter and handler alive when the fragment's view is
		// created again.
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(R.layout.activity_searcher_pur,
					container, false);
			hadInit = initView();
			initData();
			initEvent();
		}
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent 删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}
		return groupView;
	}

	private boolean initView() {
		blank = (LayoutLoad) groupView.findViewById(R.id.blank);
		pur_xlist = (XListView) groupView.findViewById(R.id.pur_xlist);
		return true;
	}

	private void initData() {
		sp = new SearchPURAdapter(getActivity(),new ArrayList(),R.layout.activity_search_pur_listitem);
		pur_xlist.setAdapter(sp);
		mh = new MyHandler<SearchPURDomain>();
		mh.setCallBack(new MyHandler.handleMessageListener() {
			@Override public void callBack(Message msg, Integer status, String masg) {
				if (msg.what == -1) {
					blank.showReloadTextView();
					// Only a failed page after the first marks load-more as failed; a failed first
					// page leaves it false.
					loadMoreFailed = page > 1;
					if (getActivity() != null)
						Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅",
								Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					// Later pages are added to the existing list, while page 1 replaces it with
					// the new result.
					if (page > 1) {
						lspd.addAll((List<SearchPURDomain>) msg.obj);
					} else {
						lspd = (List<SearchPURDomain>) msg.obj;
					}
					sp.setData(lspd);
					if (lspd.size() > 0) {
						blank.closeAll();
					} else {
						blank.showNotFound("当前产品暂无现货信息");
					}
					onLoad();
					List<Object> temp = (List<Object>) msg.obj;
					// A page with fewer than 20 rows is treated as the last one, so load-more is
					// turned off; 20 or more turns it back on.
					if (temp.size() < 20) {
						pur_xlist.setPullLoadEnable(false);
					} else {
						pur_xlist.setPullLoadEnable(true);
					}
					isupdate = false;
					loadMoreFailed = false;
				}
			}
		});

	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
			@Override
			public void onPClick() {
				blank.showLoading();
				// The retry reuses the url and isupdate left by the last request.
				mh.getData(isupdate, url, SearchPURDomain.class);
			}
		});

		pur_xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {
				isupdate = true;
				page = 1;
				setUrl();
				mh.getData(isupdate, url, SearchPURDomain.class);
			}

			@Override public void onLoadMore() {
				isupdate = true;
				if (!loadMoreFailed) {
					// If page 3 failed, page stays 3, and setUrl requests page 3 again.
					page++;
				}
				setUrl();
				mh.getData(isupdate, url, SearchPURDomain.class);
			}
		});

		pur_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// 列表首行为下拉刷新头，位置需减一
				SearchPURDomain massage = lspd.get(arg2 - 1);
				Intent in = new Intent(getActivity(), SearcherPURActivity.class);
				in.putExtra("massage", massage);
				in.putExtra("finalback", "SearcherActivity");
				startActivity(in);
			}
		});
	}

}
