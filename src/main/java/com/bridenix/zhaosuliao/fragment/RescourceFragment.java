/*
 * A Fragment that shows a paged list of search results, filtered by keyword, area and city, time
 * window and sort order. The filter choices live in fields. Each change resets page to 1, calls
 * setUrl to rebuild url, and passes it to mh.getData. The callback set in initData then replaces
 * or extends lsrd, refreshes the adapter, switches the blank overlay and turns pull-to-load-more
 * on or off. Views are inflated and wired once in onCreateView, in the order initView, initData,
 * initEvent, because the later two use fields the first assigns.
 */
package com.bridenix.zhaosuliao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.PopupWindow.RescourcePopUpWin;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.ActionItem;
import com.bridenix.zhaosuliao.activity.AreaActivity;
import com.bridenix.zhaosuliao.activity.SearcherRESActivity;
import com.bridenix.zhaosuliao.adapter.SearchRESAdapter;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.myhandler.MyHandler;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选结果显示界面
 */
public class RescourceFragment extends Fragment {

	/**
	 * Overlay that moves between loading, reload-after-failure, not-found and hidden states,
	 * driven by the request callback and the retry click.
	 */
	private LayoutLoad blank; // 空白界面

	private LinearLayout areaBtn;
	private LinearLayout intervalBtn;
	private LinearLayout priceBtn;
	private TextView diqu_text;
	private TextView shijian_text;
	private TextView jiage_text;

	private XListView res_xlist;

	private SearchRESAdapter sa;
	private MyHandler<SearchRESDomain> mh;
	private List<SearchRESDomain> lsrd;

	// 两个弹出窗口,分别对应时间和价格
	private RescourcePopUpWin mPopWindow1;
	private RescourcePopUpWin mPopWindow2;

	// 默认的url串
	private String url;
	/**
	 * Template only: setUrl swaps the xpage token for the current page number and then appends the
	 * filter parameters.
	 */
	private String baseurl = "http://app2.resource-search.example/product?page=xpage";

	/**
	 * Parallel to values: conditions[i] is the query parameter name for values[i], both indexed 0
	 * to 4.
	 */
	private String[] conditions = new String[] { "keyword", "areaId", "city",
			"time", "sort" };// 条件
	private String[] values = new String[5];// 值

	// 筛选条件参数初始化
	private String keyword = "";
	private String areaId = "0";
	private String city = "不限";
	private String time = "0";
	private String sort = "0";
	/**
	 * Popup positions to highlight: 7 is the eighth time item, 不限时间, and 2 is the third sort item,
	 * 默认排序, in the order initData adds them.
	 */
	private Integer selectposition = 7;
	private Integer sortposition = 2;
	/**
	 * Positions returned by AreaActivity; areaCurrentPostion also indexes areaDatas and becomes
	 * areaId.
	 */
	private Integer areaCurrentPostion = 0;
	private Integer cityCurrentPostion = 0;
	// 表示当前的页码
	private Integer page = 1;
	/** 表示第一次进来的时候 */
	private boolean hadInit = false;

	// 表示第一次还是后来
	private boolean isupdate = false;
	/**
	 * True after a failed request with page above 1, so the next onLoadMore retries the same page
	 * instead of skipping it.
	 */
	private boolean loadMoreFailed = false;
	// ListView第一次为加载后为true
	private boolean flag = false;

	private RelativeLayout groupView;

	private boolean isAutoSearch = false;

	/**
	 * Index 0, 不限, is the no-area choice; other indexes match areaCurrentPostion from
	 * AreaActivity.
	 */
	private List<String> areaDatas = new ArrayList<String>(Arrays.asList("不限",
			"华南", "华东", "华中", "华北", "东北", "西北", "西南"));

	public static RescourceFragment getInstance() {
		RescourceFragment rf = new RescourceFragment();
		return rf;
	}

	public void setUrl() {

		setUrl(this.keyword, this.city, this.time, this.sort);
	}

	/**
	 * Example: page 2, keyword "", areaId "0", time "0", sort "1" gives the template with page 2
	 * plus &city=(UTF-8 encoded city)&time=0&sort=1. The empty keyword and the zero areaId are
	 * left out.
	 */
	public void setUrl(String keyword, String city, String time, String sort) {
		url = baseurl.replace("xpage", page.toString());
		try {
			values[0] = URLEncoder.encode(keyword, "utf-8");
			values[1] = areaId.equals("0") ? "" : areaId;
			values[2] = URLEncoder.encode(city, "utf-8");
			values[3] = time;
			values[4] = sort;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Only null or empty values are skipped, so "0" for time or sort is still sent.
		for (int i = 0; i < 5; i++) {
			if (values[i] != null && !"".equals(values[i]))
				url += "&" + conditions[i] + "=" + values[i];
		}

	}

	// 下拉刷新停止
	private void onLoad() {
		// Both indicators are stopped because the callback cannot tell which gesture started the
		// request.
		res_xlist.stopRefresh();
		res_xlist.stopLoadMore();
		res_xlist.setRefreshTime("刚刚");
	}

	/**
	 * Resets filters and their labels to the defaults of the popup lists, but leaves keyword and
	 * page to the caller.
	 */
	private void initConditon() {
		this.areaId = "";
		this.city = "不限";
		this.time = "0";
		this.sort = "0";
		this.selectposition = 7;
		this.sortposition = 2;
		this.areaCurrentPostion = 0;
		this.cityCurrentPostion = 0;
		diqu_text.setText("不限地区");
		shijian_text.setText("不限时间");
		jiage_text.setText("默认排序");
	}

	/**
	 * 根据keyword搜索结果
	 * 
	 * @param keyword
	 *            关键字
	 */
	public void searchByKeyword(String keyword) {
		// Page, conditions and keyword must be set before setUrl, which reads all of them.
		page = 1;
		initConditon();
		this.keyword = keyword;
		this.setUrl();
		mh.getData(isupdate, url, SearchRESDomain.class);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("GW", "RescourceFragment **** onCreateView...");
		if (!hadInit) {
			groupView = (RelativeLayout) inflater.inflate(
					R.layout.activity_searcher_res, container, false);
			hadInit = initView();
			initData();
			initEvent();
		}
		// The reused groupView may still be attached to an earlier container; Android throws if a
		// view with a parent is added again.
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}
		return groupView;
	}

	private boolean initView() {
		// 两个弹出窗口对象,分别是 时间选择 和 价格选择
		mPopWindow1 = new RescourcePopUpWin(this.getActivity(), -1, -1, 14);
		mPopWindow2 = new RescourcePopUpWin(this.getActivity(), -1, -1, 11);

		blank = (LayoutLoad) groupView.findViewById(R.id.blank);

		areaBtn = (LinearLayout) groupView.findViewById(R.id.areaBtn);
		intervalBtn = (LinearLayout) groupView.findViewById(R.id.intervalBtn);
		priceBtn = (LinearLayout) groupView.findViewById(R.id.priceBtn);
		diqu_text = (TextView) groupView.findViewById(R.id.diqu_text);
		shijian_text = (TextView) groupView.findViewById(R.id.shijian_text);
		jiage_text = (TextView) groupView.findViewById(R.id.jiage_text);

		res_xlist = (XListView) groupView.findViewById(R.id.res_xlist);

		return true;
	}

	private void initData() {

		// Each tag is the value sent as time or sort; the order of addAction fixes the positions
		// stored in selectposition and sortposition.
		mPopWindow1.addAction(new ActionItem(null, "1天内", "1"));
		mPopWindow1.addAction(new ActionItem(null, "2天内", "2"));
		mPopWindow1.addAction(new ActionItem(null, "3天内", "3"));
		mPopWindow1.addAction(new ActionItem(null, "5天内", "5"));
		mPopWindow1.addAction(new ActionItem(null, "7天内", "7"));
		mPopWindow1.addAction(new ActionItem(null, "15天内", "15"));
		mPopWindow1.addAction(new ActionItem(null, "30天内", "30"));
		mPopWindow1.addAction(new ActionItem(null, "不限时间", "0"));

		mPopWindow2.addAction(new ActionItem(null, "由低到高", "1"));
		mPopWindow2.addAction(new ActionItem(null, "由高到低", "2"));
		mPopWindow2.addAction(new ActionItem(null, "默认排序", "0"));

		// 初始化Adapter
		sa = new SearchRESAdapter(this.getActivity(),
				new ArrayList<SearchRESDomain>(),
				R.layout.activity_search_res_listitem);
		res_xlist.setAdapter(sa);

		mh = new MyHandler<SearchRESDomain>();
		mh.setCallBack(new MyHandler.handleMessageListener() {

			@Override
			public void callBack(Message msg, Integer status, String masg) {
				// A what of -1 marks a failed request.
				if (msg.what == -1) {
					blank.showReloadTextView();
					loadMoreFailed = page > 1;
					if (getActivity() != null)
						Toast.makeText(RescourceFragment.this.getActivity(),
								"获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
					onLoad();
				} else {
					// Later pages are appended to the existing list, while page 1 replaces it.
					if (page > 1)
						lsrd.addAll((List<SearchRESDomain>) msg.obj);
					else
						lsrd = (List<SearchRESDomain>) msg.obj;

					// 根据对应的adapter就行更新
					sa.setData(lsrd);
					if (lsrd.size() > 0) {
						blank.closeAll();

					} else {
						blank.showNotFound("当前产品暂无现货信息");

					}
					onLoad();
					List<Object> temp = (List<Object>) msg.obj;
					// A page shorter than 20 items is taken as the last one: 20 keeps load-more
					// on, 13 turns it off.
					if (temp.size() < 20) {
						res_xlist.setPullLoadEnable(false);
					} else {

						res_xlist.setPullLoadEnable(true );
					}
					isupdate = false;
					loadMoreFailed = false;
					flag = true;
				}
			}
		});
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				// Retry resends the last built url, so the same page and filters are requested.
				blank.showLoading();
				mh.getData(isupdate, url, SearchRESDomain.class);
			}
		});
		res_xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isupdate = true;
				page = 1;
				setUrl();
				mh.getData(isupdate, url, SearchRESDomain.class);
			}

			@Override
			public void onLoadMore() {
				isupdate = true;
				if (!loadMoreFailed) {
					page += 1;
				}
				setUrl();
				mh.getData(isupdate, url, SearchRESDomain.class);
			}

		});

		res_xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The item position is shifted down by one to index lsrd.
				SearchRESDomain massage = lsrd.get(arg2 - 1);
				Intent in = new Intent(getActivity(), SearcherRESActivity.class);
				in.putExtra("massage", massage);
				in.putExtra("finalback", "SearcherActivity");
				startActivity(in);
			}

		});

		areaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the page is reset here; the new request is made in onActivityResult once a
				// city comes back.
				page = 1; // 页码改为1
				Intent in = new Intent(getActivity(), AreaActivity.class);
				in.putExtra("areaCurrentPostion", areaCurrentPostion);
				in.putExtra("cityCurrentPostion", cityCurrentPostion);
				in.putExtra("city", city);
				startActivityForResult(in, 1);
			}
		});

		intervalBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 第一次ListView没有加载完成的时候，不予以响应
				if (flag) {
					mPopWindow1.show(v);
					mPopWindow1.setSelectPosition(selectposition);
				}
			}
		});

		priceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 第一次ListView没有加载完成的时候，不予以响应
				if (flag) {
					mPopWindow2.show(v);
					mPopWindow2.setSelectPosition(sortposition);
				}
			}
		});

		mPopWindow1
				.setItemOnClickListener(new RescourcePopUpWin.OnItemOnClickListener() {

					@Override
					public void onItemClick(ActionItem item, int position) {

						// Picking the item already selected sends no request.
						if (!time.equals(item.tag)) {

							page = 1; // 页码改为1

							shijian_text.setText(item.mTitle);
							time = item.tag;
							selectposition = position;
							setUrl();
							blank.showLoading();
							mh.getData(isupdate, url, SearchRESDomain.class);
						}
					}
				});
		mPopWindow2
				.setItemOnClickListener(new RescourcePopUpWin.OnItemOnClickListener() {

					@Override
					public void onItemClick(ActionItem item, int position) {
						if (!sort.equals(item.tag)) {
							page = 1; // 页码改为1

							jiage_text.setText(item.mTitle);
							sort = item.tag;
							sortposition = position;
							setUrl();
							blank.showLoading();
							mh.getData(isupdate, url, SearchRESDomain.class);
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地区选择页面未返回结果(如按返回键)时不做处理
		if (data == null) {
			return;
		}

		// Only a change of city triggers a reload. If the same city comes back, the positions are
		// not updated either.
		if (!city.equals(data.getStringExtra("city"))) {
			areaCurrentPostion = data.getIntExtra("areaCurrentPostion", 0);
			cityCurrentPostion = data.getIntExtra("cityCurrentPostion", 0);

			page = 1;// 页码改为1

			// The area index becomes areaId; index 0 is dropped from the URL by setUrl.
			areaId = areaCurrentPostion + "";

			city = data.getStringExtra("city");

			// Example: index 0 shows 不限地区, while index 2 with city C shows 华东C.
			diqu_text.setText(areaDatas.get(areaCurrentPostion) + (areaCurrentPostion == 0 ? "地区" : city));
			setUrl();
			blank.showLoading();
			mh.getData(isupdate, url, SearchRESDomain.class);
		}
	}

	public void setAutoSearch(boolean isAutoSearch) {
		this.isAutoSearch = isAutoSearch;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared first so a later resume does not repeat the search. An empty keyword
		// also resets every filter through initConditon.
		if (this.isAutoSearch) {
			this.isAutoSearch = false;
			this.searchByKeyword("");
		}
	}

}
