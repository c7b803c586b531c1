/*
 * Shows a paged list of search results for a keyword built from three intent extras. A background
 * GetDataTask downloads the page named by url and hands the list to handler on the main thread.
 * For page 1 the handler replaces ptd; for later pages it appends to ptd, then refreshes the
 * adapter and the loading view. Pull-to-refresh resets page to 1, and load-more moves to the next
 * page only when the last page came back full. The fields page, url, isupdate and countprepage are
 * written on the main thread, and the worker reads url and isupdate.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridenix.zhaosuliao.MainActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageTwoDomain;
import com.bridenix.zhaosuliao.listAdapter.PageTwoListAdapter;
import com.bridenix.zhaosuliao.serviceJsonData.PageTwoJsonData;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class Contentitem2Part extends Activity {
	private RelativeLayout back;
	private RelativeLayout more;
	private XListView cashResources;
	private LinearLayoutLoad blank;

	private String baseurl = "http://app.shop.example?app=product";
	private String keyword = "";
	private String url;
	private int page = 1;
	private PageTwoListAdapter pla;
	/**
	 * Starts empty and is the list first given to the adapter; a page-1 result replaces it, so
	 * pla.setData must follow every replacement.
	 */
	private List<PageTwoDomain> ptd = new ArrayList<PageTwoDomain>();// 空集合
	private boolean isupdate;

	/**
	 * Size of the last successful page, not the total; starting at 0 means load-more does nothing
	 * until a full page has arrived.
	 */
	private int countprepage = 0;// 判断当页显示的条目数是否是满的(是不是最后一页)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentitem2_part);

		Intent in = getIntent();
		// Joins the three extras with underscores before URI-encoding, so the server sees a single
		// keyword parameter.
		keyword = Uri.encode(in.getStringExtra("name") + "_" + in.getStringExtra("material") + "_" + in.getStringExtra("manufactory"));
		url = baseurl + "&keyword=" + keyword + "&page=" + page;

		initView();

		initData();

		initEvent();

		// The first load leaves isupdate false, so its result is posted without the 2-second
		// delay.
		blank.showLoading();
		new Thread(new GetDataTask()).start();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		more = (RelativeLayout) findViewById(R.id.more);
		cashResources = (XListView) findViewById(R.id.cashResources);
		blank = (LinearLayoutLoad) findViewById(R.id.blank);
	}

	private void initData() {
		cashResources.setPullLoadEnable(true);
		pla = new PageTwoListAdapter(this, ptd, R.layout.content2_list_item);
		cashResources.setAdapter(pla);
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LinearLayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				blank.showLoading();
				new Thread(new GetDataTask()).start();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Contentitem2Part.this, MainActivity.class);
				// 若主界面已在任务栈中，则将其移到前台
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				MainActivity.isPublish = true;
				startActivity(i);

			}
		});

		cashResources.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {// 刷新销售资源信息
				// Refresh reloads from page 1, and isupdate makes GetDataTask hold the result for
				// 2000 ms.
				page = 1;
				isupdate = true;
				url = baseurl + "&keyword=" + keyword + "&page=" + page;
				new Thread(new GetDataTask()).start();
			}

			@Override
			public void onLoadMore() {

				// A page with fewer than 20 items counts as the last one: the list's pull state is
				// stopped, the footer shows the no-more hint and page is left unchanged.
				if (countprepage < 20) {
					onLoad();
					cashResources.getFooter().setMHintView(R.string.xlistview_footer_hint_nohave);
					return;
				}
				isupdate = true;
				// Pre-increment: with page 2 the request asks for "&page=3", and page is now 3.
				url = baseurl + "&keyword=" + keyword + "&page=" + (++page);
				new Thread(new GetDataTask()).start();
			}
		});

		cashResources.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PageTwoDomain massage = ptd.get(position - 1);// 列表带有头部，位置需减一
				Intent in = new Intent(Contentitem2Part.this, Contentitem2Detail.class);
				in.putExtra("massage", massage);
				startActivity(in);

			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// On failure the reload view appears only when the first page failed. Page is stepped
			// back by one so the next load-more asks again, e.g. a failed page 3 leaves page at 2.
			if (msg.what == -1) {
				if (page <= 1) {// 加载失败，如果是第一页启动的重新加载模式，否则设置当前页page为page-1
					blank.showReloadTextView();
				}

				Toast.makeText(Contentitem2Part.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				onLoad();
				isupdate = false;
				page = page == 1 ? page : (page - 1);
			} else {
				if (page > 1) {
					// Later pages are appended; page 1 replaces the whole list so stale rows from
					// a refresh are dropped.
					ptd.addAll((List<PageTwoDomain>) msg.obj);
				} else {
					ptd = (List<PageTwoDomain>) msg.obj;
				}
				pla.setData(ptd);
				if (ptd.size() > 0) {// 加载有数据的情况
					blank.closeAll();
				} else {// 首页get不到数据的情况
					blank.showNotFound();
				}
				onLoad();
				@SuppressWarnings("unchecked")
				List<PageTwoDomain> tc = (List<PageTwoDomain>) msg.obj;

				// Only this response's size feeds the full-page check used by onLoadMore.
				countprepage = tc.size();
				isupdate = false;
			}
		};
	};

	/**
	 * Reads url when it runs, so the caller must set url before starting it. A null result or any
	 * exception becomes message -1; data becomes message 1, delayed 2000 ms when isupdate is set.
	 */
	private class GetDataTask implements Runnable {

		@Override
		public void run() {
			try {
				List<PageTwoDomain> data = PageTwoJsonData.getPageOneDomains(url);
				if (data != null) {
					if (isupdate) {
						handler.sendMessageDelayed(handler.obtainMessage(1, data), 2000);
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
	public void onStart() {
		Log.e("GW", "FragmentPage2 **** onStart...");
		super.onStart();
	}

	/**
	 * Ends both the refresh and load-more states and sets the refresh-time label, whichever one
	 * was active.
	 */
	private void onLoad() {
		cashResources.stopRefresh();
		cashResources.stopLoadMore();
		cashResources.setRefreshTime("刚刚");

	}

}
