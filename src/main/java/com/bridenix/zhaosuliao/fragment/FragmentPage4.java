/*
 * Shows a five-tab news list where a horizontal title strip and a ViewPager stay in sync, and each
 * page holds a pull-to-refresh list backed by its own adapter and data list. Every per-tab list
 * (query suffix, page number, last batch size, views, adapters, data) is indexed by the same tab
 * position 0–4. Loading runs GetDataTask on a new thread, which fetches one page and posts the
 * result or a failure to the handler. The handler then merges or replaces the tab's data on the
 * main thread. currentPostion and isupdate are shared between the UI callbacks, the worker threads
 * and the handler.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.Contentitem4Detail;
import com.bridenix.zhaosuliao.domain.PageFourDomain;
import com.bridenix.zhaosuliao.domain.PageThreeDomain;
import com.bridenix.zhaosuliao.listAdapter.HorizontalListAdapter;
import com.bridenix.zhaosuliao.listAdapter.PageFourListAdapter;
import com.bridenix.zhaosuliao.serviceJsonData.PageFourJsonData;
import com.bridenix.zhaosuliao.view.HorizontalListView;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentPage4 extends Fragment{
	private LinearLayout groupView;
    private String baseurl="http://app.newsfeed.example/news";
    
    /**
     * Query suffix per tab, appended to baseurl before the page parameter; tab 2 requests several
     * category ids at once.
     */
    private List<String> url=new ArrayList<String>(Arrays.asList("?catid=9","?catid=6","?catid=10,17,18,19","?catid=16","?catid=15"));
    
    /**
     * Next page to request per tab; 1 means the handler replaces the tab's data instead of
     * appending to it.
     */
    private List<Integer> page=new ArrayList<Integer>(Arrays.asList(1,1,1,1,1));
    /**
     * Size of the last batch received for each tab. onLoadMore treats fewer than 20 items as the
     * end of the list.
     */
    private List<Integer> countprepagelist=new ArrayList<Integer>(Arrays.asList(0,0,0,0,0));
    private HorizontalListView horizontalList;
    private HorizontalListAdapter hla;
    /**
     * Tab titles; their count sets how many pages, lists and adapters are built and what getCount
     * returns.
     */
    private List<String> hList=new ArrayList<String>(Arrays.asList("市场点评","行业热点","企业调价","装置动态","塑料期货"));
    
    //定义界面组件
    private ViewPager content4_viewpagerlist;
    /**
     * Tab the user is on, updated by strip clicks and page swipes; most callbacks read it at run
     * time rather than capturing an index.
     */
    private int currentPostion=0;
    
    private List<XListView> marketInfo=new ArrayList<XListView>();
    private List<View> viewpagerlist=new ArrayList<View>();
	private List<PageFourListAdapter> pla=new ArrayList<PageFourListAdapter>();
	/**
	 * Data shown by each tab's adapter; the handler either appends to it or swaps in a new list
	 * before calling setData.
	 */
	private List<List<PageFourDomain>> pod=new ArrayList<List<PageFourDomain>>(Arrays.asList(new ArrayList<PageFourDomain>(),new ArrayList<PageFourDomain>(),new ArrayList<PageFourDomain>(),new ArrayList<PageFourDomain>(),new ArrayList<PageFourDomain>()));
	private List<LinearLayoutLoad> blank=new ArrayList<LinearLayoutLoad>();
	/**
	 * Passed to each adapter's constructor; onCreateView sets it true only while building the
	 * adapter for index 2.
	 */
	private boolean flag=false;
	//是否为下拉刷新或加载更多操作
	private boolean isupdate;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A what of -1 marks a failed fetch and carries no tab index, so this branch acts on
			// currentPostion.
			if(msg.what==-1){
				// The reload prompt replaces the list only on a first load; a failed refresh or
				// load-more keeps the existing items.
				if(!isupdate){
					blank.get(currentPostion).showReloadTextView();
				}
				if (getActivity() != null)
					Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				onLoad(marketInfo.get(currentPostion));
				isupdate=false;
				Integer ti=page.get(currentPostion);
				// Rolls back the increment made by onLoadMore, so a failed request for page 3
				// resets to 2 and the next load-more asks for page 3 again.
				ti=(ti==1)?ti:(ti-1);
				page.set(currentPostion,ti);
			}else{
				// arg1 is the tab index captured when the fetch started, so the result lands on
				// the requesting tab even if the user has swiped away.
				int pos=msg.arg1;
				if(page.get(pos)>1){
					pod.get(pos).addAll((List<PageFourDomain>)msg.obj);
				}else{
					pod.set(pos, (List<PageFourDomain>)msg.obj);
				}
				if(pod.get(pos).size()>0){
					pla.get(pos).setData(pod.get(pos));
				}
				onLoad(marketInfo.get(pos));
				List<PageThreeDomain> tc=(List<PageThreeDomain>)msg.obj;
				// Stores the batch size that onLoadMore later compares against 20.
				countprepagelist.set(pos,tc.size());
				isupdate=false;
				blank.get(pos).closeAll();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		groupView=(LinearLayout)inflater.inflate(R.layout.contentitem4, container,false);
		// The views live in fields, so when the fragment's view is recreated the existing pages
		// are reused instead of being inflated again.
		if(viewpagerlist.size()==0){
			for(int i=0;i<hList.size();i++){
				viewpagerlist.add(inflater.inflate(R.layout.content4_viewpagerlist, null));
		        marketInfo.add((XListView)viewpagerlist.get(i).findViewById(R.id.marketInfo));
		        blank.add((LinearLayoutLoad)viewpagerlist.get(i).findViewById(R.id.blank));
			}
		}
		if (pla.size() == 0) {
			for (int i = 0; i < pod.size(); i++) {
				// Only the adapter at index 2 is built with flag true, and the reset at the end of
				// the loop keeps the others false.
				if (i == 2) {// 第三个栏目（企业调价）的适配器标记为true
					flag = true;
				}
				PageFourListAdapter pl = new PageFourListAdapter(
						getActivity(), pod.get(i),
						R.layout.content4_list_item, flag);
				pla.add(pl);
				marketInfo.get(i).setAdapter(pla.get(i));
				blank.get(i).setOnPOnClickListener(
						new LinearLayoutLoad.OnPOnClickListener() {

							@Override
							public void onPClick() {
								// Retry from the reload prompt reloads the tab at currentPostion.
								blank.get(currentPostion).showLoading();
								new Thread(new GetDataTask()).start();
							}
						});
				flag = false;
			}
		}
		
		initView();
		initEvent();
		// initData must run after initView, because it sets adapters on the views that initView
		// looks up.
		initData();
		return groupView;
	}
	private void initView() {
		horizontalList=(HorizontalListView)groupView.findViewById(R.id.listHView2);
		content4_viewpagerlist=(ViewPager)groupView.findViewById(R.id.content4_viewpager);
	}
	private void initEvent() {
		horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a strip item moves the pager, which then fires onPageSelected to do
				// the remaining sync and loading.
				currentPostion=position;
				content4_viewpagerlist.setCurrentItem(currentPostion, true);
			}
		});
		content4_viewpagerlist.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageSelected(int arg0) {
                currentPostion = arg0;
                hla.setSelectedPosition(currentPostion);
                horizontalList.setSelection(currentPostion);
                if(currentPostion==2){
                	flag=true;
                }else{
                	flag=false;
                }
                // Only a tab with no data yet starts a fetch when selected, so swiping back to a
                // loaded tab keeps its items and page count.
                if (pod.get(currentPostion).size() == 0) {
					new Thread(new GetDataTask()).start();
				}
			}
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	private void initData() {
		hla=new HorizontalListAdapter(getActivity(), hList, R.layout.content4_horizontallist_item, currentPostion);
		horizontalList.setAdapter(hla);
		content4_viewpagerlist.setAdapter(new MyAdapter());
	}
	/**
	 * Ends both the refresh and load-more indicators, whichever one is active.
	 */
	private  void onLoad(XListView xlv) {
		xlv.stopRefresh();
		xlv.stopLoadMore();
		xlv.setRefreshTime("刚刚");
	}
	@Override
	public void onResume() {
		Log.e("GW", "FragmentPage4 **** onResume...");
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		Log.e("GW", "FragmentPage4 **** onPause...");
		super.onPause();
		StatService.onPause(this);
	}
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	Log.e("GW", "FragmentPage4 **** onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
		// Starts the first load for the current tab; later tabs load when they are selected.
		if(pod.get(currentPostion).size()==0){
			new Thread(new GetDataTask()).start();
		}
	}
	/**
     * 异步加载数据类
     */
    private class GetDataTask implements Runnable {
     	public void run() {
     		// Captures the tab once, so the request URL and the reply's arg1 refer to the same
     		// tab.
     		final int pos=currentPostion;
     		try {
     			// For example, tab 3 on page 2 requests baseurl + "?catid=16&page=2".
     			List<PageFourDomain> data=PageFourJsonData.getPageOneDomains(new StringBuilder(baseurl).append(url.get(pos)).append("&page=").append(page.get(pos)).toString());
     			if(data!=null){
     				// Refresh and load-more replies are posted 2000 ms late, so the list indicator
     				// stays visible for at least that long.
     				if (isupdate) {
     					handler.sendMessageDelayed(
     							handler.obtainMessage(1,pos,0,data), 2000);
     				} else {
     					handler.obtainMessage(1,pos,0,data).sendToTarget();
     				}	
     			}else{
     				// A null result is handled the same way as a thrown exception.
     				handler.obtainMessage(-1).sendToTarget();
     			}
     		} catch (Exception e) {
     			handler.obtainMessage(-1).sendToTarget();
     			e.printStackTrace();
     		}
     	}
     }
	private class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return hList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void startUpdate(View arg0) {}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Listeners are attached each time the pager instantiates a page; they read
			// currentPostion, which matches the visible page.
			marketInfo.get(arg1).setPullLoadEnable(true);
			marketInfo.get(arg1).setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 位置0为列表头部
					if (arg2 > 0 && arg2 <= pod.get(currentPostion).size()) {
						Intent in = new Intent(getActivity(),
								Contentitem4Detail.class);
						in.putExtra("id", pod.get(currentPostion)
								.get(arg2 - 1).getId());
						in.putExtra("title",
								pod.get(currentPostion).get(arg2 - 1)
										.getTitle());
						in.putExtra("description", pod.get(currentPostion)
								.get(arg2 - 1).getDescription());
						startActivity(in);
					}
				}
			});
			marketInfo.get(arg1).setXListViewListener(new XListView.IXListViewListener() {
				
				@Override
				public void onRefresh() {
					// Resetting to page 1 makes the handler replace the tab's data rather than
					// append to it.
					page.set(currentPostion,1);
					isupdate=true;
					new Thread(new GetDataTask()).start();
				}
				
				@Override
				public void onLoadMore() {
					// A last batch smaller than 20 is taken as the end of the list, so no request
					// is made and the footer shows the no-more hint; a first load that failed also
					// leaves the count at 0.
					if(countprepagelist.get(currentPostion)<20){
						onLoad(marketInfo.get(currentPostion));
						marketInfo.get(currentPostion).getFooter().setMHintView(R.string.xlistview_footer_hint_nohave);
					}else{
						isupdate=true;
						page.set(currentPostion,page.get(currentPostion)+1);
						new Thread(new GetDataTask()).start();
					}
				}
			});
			View v=viewpagerlist.get(arg1);
			// A cached page view may still be attached to an earlier pager, and adding a view that
			// already has a parent throws, so it is detached first.
			if(v.getParent()!=null){
				((ViewGroup)v.getParent()).removeView(v);
			}
			((ViewPager)arg0).addView(v);
			return viewpagerlist.get(arg1);
		}
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView((View)arg2);
		}
		@Override
		public void finishUpdate(View arg0) {}
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}
	}
	

}
