/*
 * Shows a paged, filterable list of product entries loaded from a server. The screen offers
 * keyword search with history, a city picker, time-range and sort popups, pull-to-refresh and
 * load-more. Each user action updates the filter fields and page, rebuilds url through setUrl, and
 * starts a GetDataTask on a new thread. The task parses the list and posts it to handler on the
 * main thread. There, replies whose tagged url no longer matches the current url are dropped, page
 * 1 replaces ptd, later pages append to it, and flag re-enables the popups.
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
import com.bridenix.zhaosuliao.activity.ActionItem;
import com.bridenix.zhaosuliao.activity.AreaActivity;
import com.bridenix.zhaosuliao.activity.Contentitem2Detail;
import com.bridenix.zhaosuliao.activity.PopUpWin;
import com.bridenix.zhaosuliao.activity.TitlePopUp;
import com.bridenix.zhaosuliao.domain.PageTwoDomain;
import com.bridenix.zhaosuliao.listAdapter.PageTwoListAdapter;
import com.bridenix.zhaosuliao.serviceJsonData.PageTwoJsonData;
import com.bridenix.zhaosuliao.tool.SearchHistoryUtil;
import com.bridenix.zhaosuliao.view.EditTextWithDel;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPage2 extends Fragment {
	private LinearLayout groupView;
	private XListView cashResources;
	private EditTextWithDel searchEditText;
	private TextView areaBtn;
	private TextView intervalBtn;
	private TextView priceBtn;
	private TextView searchCancle;
	/**
	 * Set by refresh and load-more so GetDataTask delays its success message by 2000 ms; handler
	 * clears it after every result.
	 */
	private boolean isupdate;
	private LinearLayoutLoad blank;
	private PopUpWin Popup1;
	private PopUpWin Popup2;
    private TitlePopUp histroyLayout;

	/**
	 * Every request url starts with this query; setUrl appends page and the filters after it.
	 */
	private String baseurl = "http://app.plastics.example?app=product";
	
	
	private String url = baseurl;
	/**
	 * conditions and values are parallel arrays: values[i] is appended under the parameter name
	 * conditions[i].
	 */
	private String[] conditions = {"keyword","city","time","sort"};
	private String[] values = new String[4];

	private PageTwoListAdapter pla;
	
	/**
	 * Empty keyword or city is left out of the url. time and sort default to "0" (no limit,
	 * default order), which is non-empty, so both are always sent.
	 */
	private String keyword = "";
	private String city = "";
	private String time = "0";
	private String sort = "0";
	
	private String cityname = "全部地区";
	private String timename = "有效时间:不限";
	private String sortname = "默认排序";
	
	/**
	 * 1-based; load-more increments it, and a failed load steps it back down.
	 */
	private int page = 1;

	/**
	 * Size of the last page received. Load-more asks for another page only when this is at least
	 * 20, so a shorter page counts as the last one.
	 */
	private int countprepage = 0;
	/**
	 * Cleared when a request starts and set after a successful result; the time and sort popups
	 * open only while it is true, so it stays false after a failure until a later success.
	 */
	private boolean flag = false;
	
	/**
	 * Backs the adapter; list clicks index into it, and handler replaces it whenever page 1
	 * arrives.
	 */
	private List<PageTwoDomain> ptd = new ArrayList<PageTwoDomain>();

	/**
	 * Indexes of the default entries in the popup lists: 7 is "不限" (tag "0") in Popup1 and 2 is
	 * the default sort (tag "0") in Popup2, matching time and sort.
	 */
	private int selectposition = 7 ;
	private int sortposition = 2;
	
	/**
	 * Sent to AreaActivity and taken back from its result so the picker reopens on the last
	 * selection.
	 */
	private int areaCurrentPostion = 0;
	private int cityCurrentPostion = 0;
	
	/**
	 * Forces onActivityCreated to reload even when ptd already has data; reset in onDestroyView.
	 */
	private boolean isOutsideSearch = false; // 判断是否外部搜索
	
	private boolean hadInit = false;
	
	/**
	 * Set by new searches and filter changes, not by refresh or load-more; after a successful
	 * result the list scrolls to the top and goBackTheTop clears it.
	 */
	private boolean needBackToTop = false; //滚动顶部
	
	public void setUrl() {
		setUrl(keyword,city,time,sort);
	}

	/**
	 * Builds url from the current page plus every non-empty filter, in the order keyword, city,
	 * time, sort. The keyword is percent-encoded, so spaces become %20. With
	 * page 2, keyword "pp abc" and time "3", url ends in "&page=2&keyword=pp%20abc&time=3&sort=0".
	 */
	public void setUrl(String keyword , String city , String time , String sort) {

		 //默认加载第一页,默认关键字为空,默认排序为 默认排序:按时间更新排序,默认时间为不限时间，默认城市为全国
		 url = baseurl +"&page="+page;
		 
		 // Only the keyword is encoded; city, time and sort are appended as they are.
		 values[0] = Uri.encode(keyword);
		 values[1] = city;
		 values[2] = time;
		 values[3] = sort;
		 for(int i=0 ; i < 4 ; i++){
			 if(values[i] != null && !"".equals(values[i])){
				 url += "&"+conditions[i]+"="+values[i];
			 }
		 }
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage2 **** onCreateView...");
		// The view is inflated and wired only on the first call; later calls reuse groupView, so
		// the list, filters and scroll state survive.
		if(!hadInit) {//判断全部初始化
			groupView = (LinearLayout) inflater.inflate(R.layout.contentitem2,container, false);
			hadInit = initView();
			initData();  //初始化数据工作
			initEvent();     
			//设置最初的筛选数据
			areaBtn.setText(cityname);
			intervalBtn.setText(timename);
			priceBtn.setText(sortname);
		}
		
		// A view can have only one parent; returning groupView while it is still attached to the
		// old container would make adding it again throw.
		ViewGroup parent = (ViewGroup) groupView.getParent();
	    if (parent != null) {
	        parent.removeView(groupView);
	    }
	    
		return groupView;
	}
	
	private boolean initView() {
		Popup1 = new PopUpWin(getActivity(), -1, -1, 0x000000e);
		Popup2 = new PopUpWin(getActivity(), -1, -1, 0x000000b);
		
		blank = (LinearLayoutLoad) groupView.findViewById(R.id.blank);
		searchCancle = (TextView) groupView.findViewById(R.id.searchCancle);
		searchEditText = (EditTextWithDel) groupView.findViewById(R.id.searchEditText);
		cashResources = (XListView) groupView.findViewById(R.id.cashResources);
		
		
		areaBtn = (TextView) groupView.findViewById(R.id.areaBtn);
		intervalBtn = (TextView) groupView.findViewById(R.id.intervalBtn);
		priceBtn = (TextView) groupView.findViewById(R.id.priceBtn);
		
		//搜索历史记录控件初始化
		histroyLayout = (TitlePopUp) groupView.findViewById(R.id.titlepopup);
		// Reads history under the same key that the keyboard search action saves to.
		histroyLayout.initData("search_history_rec");
		histroyLayout.setOpoc(new TitlePopUp.OnPopUpOnClickListener() {		
					@Override
					public void onItemClick(String text,int action) {
						///action为 0删除,1选择
						if(action != 0){//选择
							searchEditText.setText(text);
							histroyLayout.setVisibility(View.GONE);
							InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
							blank.showLoading();
							// Picking a history entry runs the same search as the keyboard action,
							// but it does not save the entry again.
							page = 1; // 搜索的时候都重置页数
							keyword = text;
							setUrl();
							needBackToTop = true;
							new Thread(new GetDataTask()).start();
							searchCancle.setVisibility(View.VISIBLE); //取消按钮显示
							
						}else{//删除后
							histroyLayout.setVisibility(View.GONE);
						}
					}
				});
		// Gives the edit text the history popup so it can control it.
		searchEditText.setHistroyLayout(histroyLayout);
		return true;
	}

	private void initData() {
		
		// Each item's tag becomes the time value sent to the server, and its title is shown on
		// intervalBtn.
		Popup1.addAction(new ActionItem(null, "1天内", "1"));
		Popup1.addAction(new ActionItem(null, "2天内", "2"));
		Popup1.addAction(new ActionItem(null, "3天内", "3"));
		Popup1.addAction(new ActionItem(null, "5天内", "5"));
		Popup1.addAction(new ActionItem(null, "7天内", "7"));
		Popup1.addAction(new ActionItem(null, "15天内", "15"));
		Popup1.addAction(new ActionItem(null, "30天内", "30"));
		Popup1.addAction(new ActionItem(null, "不限", "0"));
		
		Popup2.addAction(new ActionItem(null, "按价格从低到高排序", "1"));
		Popup2.addAction(new ActionItem(null, "按价格从高到低排序", "2"));
		Popup2.addAction(new ActionItem(null, "默认:按时间更新排序", "0"));
		
		
		cashResources.setPullLoadEnable(true);//开启上拉加载更多功能
		
		// The adapter starts with ptd; because handler may replace ptd, it pushes the new list
		// with pla.setData each time.
		pla = new PageTwoListAdapter(getActivity(), ptd, R.layout.content2_list_item);
		
		cashResources.setAdapter(pla);
		
	}

	private void initEvent() {
		
		// Retry re-requests the current url without touching page or filters.
		blank.setOnPOnClickListener(new LinearLayoutLoad.OnPOnClickListener() {
			
			@Override
			public void onPClick() {
				blank.showLoading();
				new Thread(new GetDataTask()).start();
			}
		});

		searchCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				blank.showLoading();
				// Clearing the search resets only the keyword; city, time and sort are kept.
				page = 1;
				searchEditText.setText("");
				keyword = ""; // 这里搜索关键字应该默认重置为空
				setUrl();
				needBackToTop = true;
				new Thread(new GetDataTask()).start();
				searchCancle.setVisibility(View.GONE); //取消按钮隐藏
				//隐藏软键盘
				InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
				histroyLayout.setVisibility(View.GONE);
			}
		});
		
		/**
		 * 搜索历史录取相关的
		 */
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the history list on every keystroke.
				histroyLayout.performFiltering(s.toString()); //这段的筛选EditText输入的内容
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		//处理键盘搜索键
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				// Only the search key is handled; false is returned in every case, so the event is
				// not marked as consumed.
				if(arg1==EditorInfo.IME_ACTION_SEARCH){
					//保存搜索关键字
					SearchHistoryUtil.saveSearchHistory(
					   getActivity(),arg0.getText().toString(),"search_history_rec");
					//搜索后，
					histroyLayout.doAInit(); //删除视图到初始化状态
					blank.showLoading(); //显示加载状态
					page = 1; // 搜索的时候都重置页数
					keyword = arg0.getText().toString();
					setUrl();
					needBackToTop = true;
					new Thread(new GetDataTask()).start(); //启动线程体
					searchCancle.setVisibility(View.VISIBLE); //取消按钮显示
					
					//隐藏软键盘
					InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
					histroyLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		//Xlistview监听回调部分
		cashResources.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh keeps all filters and only returns to page 1.
				page = 1;
				isupdate = true;
				setUrl();  //默认城市是全区域,其他不变
				new Thread(new GetDataTask()).start();
			}

			@Override
			public void onLoadMore() {

				// countprepage is 0 until the first result arrives, so load-more at that point
				// just stops. Example: a last page of 20 items leads to a request for page 2,
				// while a page of 13 stops and shows the no-more hint.
				if(countprepage < 20){
					onLoad();
					cashResources.getFooter().setMHintView(R.string.xlistview_footer_hint_nohave);
				}else{				
					isupdate = true;
					page++;
					setUrl(); 
					new Thread(new GetDataTask()).start();
				}
			}
            
		});
		
		/**
		 * 列表点击事件，跳转到详情界面
		 * 第一项是刷新头，所以位置要减一
		 */
		cashResources.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 1 is the first data row, so it maps to ptd.get(0).
				PageTwoDomain massage = ptd.get(arg2 - 1); 
				Intent in = new Intent(getActivity(), Contentitem2Detail.class);
				in.putExtra("massage", massage);
				startActivity(in);
			}
		});

		areaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// page is left as it is here; it is reset to 1 only when the returned city changes.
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
				// Taps are ignored while a request is running or after a failed one.
				if(flag){
					Popup1.show(v);
					Popup1.setSelectPosition(selectposition);
				}
			}
		});
		
		priceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (flag) {
					Popup2.show(v);
					Popup2.setSelectPosition(sortposition);
				}
			}
		});
		
		Popup1.setItemOnClickListener(new PopUpWin.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {

				// Choosing the current option again does nothing. Example: with time "0", picking
				// "7天内" (tag "7") sets time to "7" and page to 1, so the url gets "&time=7".
				if (!time.equals(item.tag)) {
					needBackToTop = true;
					page = 1;
					intervalBtn.setText("有效时间:" + item.mTitle);
					time = item.tag;
					selectposition = position;
					setUrl();
					blank.showLoading();
					new Thread(new GetDataTask()).start();
				}
			}

		});

		Popup2.setItemOnClickListener(new PopUpWin.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {

				// Same rule as the time popup: only a different tag triggers a reload from page 1.
				if (!sort.equals(item.tag)) {
					needBackToTop = true;
					page = 1;
					priceBtn.setText(item.mTitle);
					sort = item.tag;
					sortposition = position;
					setUrl();
					blank.showLoading();
					new Thread(new GetDataTask()).start();
				}
			}

		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("GW", "FragmentPage2 **** onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
		// A keyword handed over by MainActivity starts a search here as if it had been typed.
		Bundle bd  = MainActivity.bundle_rec;
		if(bd != null){
			keyword = bd.getString("keyword");
			isOutsideSearch = true;
			page = 1;
			searchCancle.setVisibility(View.VISIBLE); //取消按钮显示
			searchEditText.setText(keyword); //EditText显示需要发现的内容
			needBackToTop = true;
			blank.showLoading();
		}
		setUrl();
		// Data is loaded when the list is empty or when an outside search arrived; otherwise the
		// existing list is shown as it is.
		if(ptd.size() == 0 || isOutsideSearch){//如果不是外部搜索，而且已有数据，则不重新加载
			new Thread(new GetDataTask()).start();
		}else{
			blank.closeAll();
		}		
	}
	
	private class GetDataTask implements Runnable {

		/**
		 * Captured on the main thread when the task is created, so later filter changes cannot
		 * alter this request, and handler can recognise its reply as stale.
		 */
		private final String requestUrl = url;

		private Message obtainTaggedMessage(int what, Object obj) {
			Message m = handler.obtainMessage(what, obj);
			// Every message carries the url it was fetched for, whether it is a success or a
			// failure.
			m.getData().putString("url", requestUrl);
			return m;
		}

		@Override
		public void run() {
			try {

				flag = false;
					
				List<PageTwoDomain> tc = PageTwoJsonData.getPageOneDomains(requestUrl);

				// A null list is treated the same as a thrown exception: what becomes -1.
				if (tc != null) {
					if (isupdate) {
						handler.sendMessageDelayed(obtainTaggedMessage(1, tc),2000);
					} else {
						obtainTaggedMessage(1, tc).sendToTarget();
					}
				} else {
					obtainTaggedMessage(-1, null).sendToTarget();
				}

			}catch (Exception e) {
				obtainTaggedMessage(-1, null).sendToTarget();
				e.printStackTrace();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Replies to outdated requests are dropped. Example: if the sort changes while a
			// time-filter request is in flight, the older reply no longer matches url and is
			// ignored.
			if (!url.equals(msg.getData().getString("url"))) {
				return;
			}

			if (msg.what == -1) {
				// The reload view replaces the list only when the first page fails; a failed later
				// page keeps the rows already shown.
				if(page <= 1){
					blank.showReloadTextView();
				}
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				onLoad();
				isupdate = false;
				// Undoes load-more's increment: a failed page 3 becomes 2, while page 1 stays 1.
				page = page == 1 ? page : page - 1;
			} else {

				// Later pages extend the current list, and page 1 replaces it with the new result.
				if (page > 1) {
					ptd.addAll((List<PageTwoDomain>) msg.obj);					
				} else {
					ptd = (List<PageTwoDomain>) msg.obj;;
				}
				
				//在这里判断所加载到的数据数量是否为0
				pla.setData(ptd);
				// An empty result on page 1 shows the not-found view.
				if(ptd.size()>0){				
					blank.closeAll();
				}else{					
					blank.showNotFound();
				}

				flag = true;
				onLoad();
				@SuppressWarnings("unchecked")
				List<PageTwoDomain> tc = (List<PageTwoDomain>) msg.obj;
				// Records only this page's size, not the total, for the next load-more check.
				countprepage = tc.size();
				isupdate = false;
				
				if(needBackToTop){
					// The 250 ms delay gives the list time to update before it scrolls.
					goBackTheTop(250);//使刷新好的视图滚动到第0项
				}
			}
		}
	};
	
	/**
	 * Runs on the main thread through handler after ms milliseconds, selects row 0 and then clears
	 * needBackToTop.
	 */
	public void goBackTheTop(int ms) {
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				cashResources.setSelection(0);
				needBackToTop = false;
			}		
		}, ms);
	}


	@Override
	public void onStart() {
		Log.e("GW", "FragmentPage2 **** onStart...");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.e("GW", "FragmentPage2 **** onResume...");
		super.onResume();
		// onResume here and onPause below report the page to StatService as a pair.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.e("GW", "FragmentPage2 **** onPause...");
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		Log.e("GW", "FragmentPage2 **** onStop...");
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.e("GW", "FragmentPage2 **** onDestroyView...");
		super.onDestroyView();   
		// Clears the handed-over bundle so its keyword is not searched again when the view is
		// recreated.
		MainActivity.bundle_rec = null;
		isOutsideSearch = false; 
	}

	/**
	 * Ends both the refresh and the load-more animations and sets the refresh-time label,
	 * whichever one was running.
	 */
	private void onLoad() {
		cashResources.stopRefresh();
		cashResources.stopLoadMore();
		cashResources.setRefreshTime("刚刚");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("GW", "FragmentPage2 **** onActivityResult...");
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens when the same city comes back, and in that case the stored picker
		// positions are not updated either.
		if(!city.equals(data.getStringExtra("city"))){
			needBackToTop = true;
			areaCurrentPostion = data.getIntExtra("areaCurrentPostion",0);
			cityCurrentPostion = data.getIntExtra("cityCurrentPostion",0);
			page = 1;
			// A null city becomes "", which leaves it out of the url and shows "全部地区".
			city = data.getStringExtra("city") == null ? "" : data.getStringExtra("city");
	
			if (!"".equals(city) && city != null) {
				areaBtn.setText(city);
			} else {
				areaBtn.setText("全部地区");
			}
			// The keyword is re-read from the edit text, so text that was typed but never
			// submitted also goes into the area search.
			keyword = searchEditText.getText().toString(); // 当用户选择地图地区，进行地区搜索的时候，也应该把关键字搜索考虑在内
			setUrl(); 
			blank.showLoading();
			new Thread(new GetDataTask()).start(); // 启动线程体
		}
	}
	
	
}
