/*
 * Shows a pull-to-refresh list of guide prices for one area. A MyHandler instance performs the
 * request and calls back with either a failure (what -1) or a list. The list is pushed into the
 * adapter and decides what the blank placeholder shows. Loading starts when initData(Integer) is
 * called from outside, or from onStart with area 1 for instances built with getInstance(true). The
 * view and handler are created once in onCreateView, which must run before that call.
 */
package com.bridenix.zhaosuliao.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.FocusAndPriceAdapter;
import com.bridenix.zhaosuliao.domain.PriceDomain;
import com.bridenix.zhaosuliao.myhandler.MyHandler;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PetrochemicalPriceFragment extends Fragment {
	private LayoutLoad blank;// 缺省页面
	private XListView pe_xlist;
	FocusAndPriceAdapter<PriceDomain> lfps;
	private MyHandler<PriceDomain> mh;
	// String相关
	private String url;
	private String baseurl = "http://app2.example/module/guide_price?areaId=xareaId";
	private Integer areaId = 0;
	/**
	 * True only while a pull-to-refresh request is in flight; it is passed to MyHandler and reset
	 * after a successful response.
	 */
	private boolean isupdate = false;
	private List<PriceDomain> pds;
	private LinearLayout groupView;
	private boolean hadInit = false;
	private boolean isautoinit = false;

	public void setIsautoinit(boolean isautoinit) {
		this.isautoinit = isautoinit;
	}

	public static PetrochemicalPriceFragment getInstance(boolean isautoinit) {
		PetrochemicalPriceFragment fragment = new PetrochemicalPriceFragment();
		fragment.setIsautoinit(isautoinit);
		return fragment;
	}

	public void setUrl() {
		// Substitutes the area id into the placeholder token; for example, areaId 3 yields a query
		// of areaId=3.
		url = baseurl.replace("xareaId", areaId.toString());
	}

	private void onLoad() {
		pe_xlist.stopRefresh();
		pe_xlist.stopLoadMore();
		pe_xlist.setRefreshTime("刚刚");
	}

	public void initData(Integer areaId) {
		// Skips the request once a non-empty list is held, so repeated calls such as each onStart
		// don't reload. An empty result leaves the next call free to fetch again.
		if (pds == null || pds.size() <= 0) {
			this.areaId = areaId;
			setUrl();
			mh.getSpecialData(isupdate, url, PriceDomain.class);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.e("PetrochemicalPriceFragment", "onCreateView");
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(R.layout.activity_petrochemicalprice_fragment,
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
		pe_xlist = (XListView) groupView.findViewById(R.id.pe_xlist);
		// Load-more is turned off, so the list is only refreshed as a whole.
		pe_xlist.setPullLoadEnable(false);
		return true;
	}

	private void initData() {
		lfps = new FocusAndPriceAdapter<PriceDomain>(
				getActivity(), new ArrayList<PriceDomain>(),
				R.layout.viewpager_xlistview_focus_price_item);
		pe_xlist.setAdapter(lfps);
		mh = new MyHandler<PriceDomain>();
		mh.setCallBack(new MyHandler.handleMessageListener() {
			@Override public void callBack(Message msg, Integer status, String masg) {
				if (msg.what == -1) {
					blank.showReloadTextView();
					// The callback may arrive after detachment, so the toast is skipped when there
					// is no activity.
					if (getActivity() != null)
						Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅",
							Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					// The list replaces the adapter's data; an empty list shows the not-found
					// message instead of hiding the placeholder.
					pds = (List<PriceDomain>) msg.obj;
					lfps.setData(pds);
					if (pds.size() > 0) {
						blank.closeAll();
					} else {
						blank.showNotFound("当前暂无石化价格信息");
					}
					onLoad();
					isupdate = false;
				}
			}
		});
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
			@Override public void onPClick() {
				blank.showLoading();
				// Retries with the url already built by initData or the last refresh.
				mh.getSpecialData(isupdate, url, PriceDomain.class);
			}
		});

		pe_xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override public void onRefresh() {
				// Rebuilds the url from the current areaId before refreshing.
				isupdate = true;
				setUrl();
				mh.getSpecialData(isupdate, url, PriceDomain.class);
			}

			@Override public void onLoadMore() {
			}
		});
	}

	@Override public void onStart() {
		super.onStart();
		if(isautoinit){
			initData(1);
		}
	}
}
