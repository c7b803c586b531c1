/*
 * Shows a paged list of news items fetched from a server, with pull-to-refresh and load-more.
 * setUrl writes the current page number into the URL, MyHandler fetches it, and the callback set
 * in initData either replaces the list (page 1) or appends to it. loadMoreFailed lets a failed
 * load-more retry the same page instead of skipping past it.
 */
package com.bridenix.zhaosuliao.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.InformationZZAdapter;
import com.bridenix.zhaosuliao.domain.InformationDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.myhandler.MyHandler;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 装置动态资讯页面
 *
 */
public class InformationZZActivity extends BaseActivity {
	private LayoutLoad blank;//断网等
	private XListView xlist;//资讯信息列表
	private InformationZZAdapter ia; //资讯适配器
	private MyHandler<InformationDomain> mh;	//获取数据
	private List<InformationDomain> ids;
	private  boolean isupdate;//是否刷新列表数据
	/**
	 * The literal xpage is replaced by the page number, so page 3 yields ...page=3.
	 */
	private String baseurl="http://app2.newsapp.example/news?catid=16&&page=xpage" ;
	private String url;
	private int page=1;
	/**
	 * True only after a failed load on a page above 1; any successful load clears it.
	 */
	private boolean loadMoreFailed=false;
	
	/**
	 * 页面初始化操作.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_zhuangzhi);
		initView();
		initData();
		initEvent();
		setUrl();
		mh.getData(isupdate, url, InformationDomain.class);
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		blank=(LayoutLoad) findViewById(R.id.blank);//占位符
		xlist=(XListView) findViewById(R.id.xlist);//划动列表
		//初始化标题栏
		new IncludeTitleBar(this, "装置动态", true, "返回", "");
		static_title = "装置动态"; 
	}
	
	/**
	 * 初始化需要的数据
	 */
	private void initData() {
		//设置资讯适配器
		ia = new InformationZZAdapter(this, new ArrayList<InformationDomain>(), R.layout.activity_information_zhuangzhi_item, mapp);
		xlist.setAdapter(ia);//将适配器设置列表控件
				
		mh=new MyHandler<InformationDomain>();//获取数据
		mh.setCallBack(new MyHandler.handleMessageListener() {
					
					@Override
					public void callBack(Message msg, Integer status, String masg) {
						if(msg.what==-1){
							blank.showReloadTextView();
							// A failure on page 1 leaves loadMoreFailed false. A failure on page 2
							// or later sets it, so the next onLoadMore does not advance page
							// again.
							loadMoreFailed=page>1;
							Toast.makeText(InformationZZActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
							onLoad();
						}else{
							// Page 1 replaces the list; later pages are appended to it.
							List<InformationDomain> temp = (List<InformationDomain>) msg.obj;
							if (page > 1) {
								ids.addAll(temp);
							} else {
								ids = temp;
							}
							ia.setData(ids);
							if(ids.size()>0){
								blank.closeAll();
							}else{
								blank.showNotFound("当前暂无装置动态信息");
							}
							// Load-more stays enabled only when the returned page held at least 20
							// items; a page of 12, for example, ends further loading.
							xlist.setPullLoadEnable(temp.size() >= 20);
							onLoad();
							isupdate=false;
							loadMoreFailed=false;
						}
					}
				});
	}
	
	/**
	 * 初始化点击事件.
	 */
	private void initEvent() {
		xlist.setXListViewListener(new XListView.IXListViewListener() {
			
			//下拉刷新列表
			@Override
			public void onRefresh() {
				// Refresh always restarts at page 1, so the callback replaces the list instead of
				// appending to it.
				page=1;
				isupdate=true;
				setUrl();
				mh.getData(isupdate, url, InformationDomain.class);
			}
			
			@Override
			public void onLoadMore() {
				// After a failed load-more, page still holds the failed page, so it is asked for again.
				if (!loadMoreFailed) {
					page++;
				}
				isupdate=true;
				setUrl();
				mh.getData(isupdate, url, InformationDomain.class);
			}
		});
		
		/**
		 * 错误之后的重新加载按钮.
		 */
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
			
			@Override
			public void onPClick() {
				blank.showLoading();
				// Retries with whatever url and isupdate the last request left set, so the page
				// that failed is asked for again.
				mh.getData(isupdate, url, InformationDomain.class);
			}
		});
	}
	
	//结束刷新和加载更多状态
		private void onLoad() {
			// Both the refresh and load-more indicators are stopped, because the same callback
			// serves both gestures.
			xlist.stopRefresh();
			xlist.stopLoadMore();
			xlist.setRefreshTime();
		}
		
		private void setUrl(){
			url=baseurl.replace("xpage",page+"");
		}
}
