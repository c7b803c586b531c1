/*
 * Lists search results page by page for either a keyword search (a "word" extra) or an advanced
 * search built from the deep-search extras. onCreate builds the request URL and then starts
 * GetDataTask on a new thread. The task fetches the current page and posts the result or a failure
 * code to the handler, which merges the rows into pfd, refreshes the adapter and switches the
 * blank layout between list, not-found and reload states. Pull-to-refresh resets page to 1 and
 * load-more increments it; page, isupdate, url and pfd are shared between the worker threads and
 * the UI thread. Tapping a row records it in view history and opens the detail screen.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.PhysicalFormListAdapter;
import com.bridenix.zhaosuliao.database.ViewHistoryOpenHelper;
import com.bridenix.zhaosuliao.domain.PhysicalFormListDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.PhysicalFormListJsonData;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class PhysicalFormListActivity extends BaseActivity {
	private XListView physical_list;
	private List<PhysicalFormListDomain> pfd;
	private PhysicalFormListAdapter pfla;
	private LayoutLoad blank;
	private boolean isupdate;
	private ViewHistoryOpenHelper vhoh;
	private String word;

	private String url;
	/**
	 * The xword placeholder is replaced with the trimmed, URL-encoded keyword.
	 */
	private String url1 = "http://app.example/property/search?word=xword";
	/**
	 * The query already has a parameter, so each criterion and the page number can be appended
	 * with '&'.
	 */
	private String url2 = "http://app.example/property/advanced?a=a";
	/**
	 * 1-based page number; the handler uses it to choose between replacing and appending rows.
	 */
	private Integer page;

	public PhysicalFormListActivity() {
		page = 1;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// -1 signals failure. The reload prompt appears only on the first page, when no
			// earlier rows are shown. The page is rolled back so a retry asks for the same page: a
			// failed page 3 becomes 2, and page 1 stays 1.
			if (msg.what == -1) {
				if (page.intValue() <= 1) {
					blank.showReloadTextView();
				}
				Toast.makeText(PhysicalFormListActivity.this,
						"获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				onLoad();
				isupdate = false;
				page = page == 1 ? page : page - 1;
			} else {
				List<PhysicalFormListDomain> temp = (List<PhysicalFormListDomain>) msg.obj;
				// Later pages are appended to the current rows; page 1 replaces pfd with the
				// received list.
				if (page.intValue() > 1) {
					pfd.addAll((List<PhysicalFormListDomain>) msg.obj);
				} else {
					pfd = (List<PhysicalFormListDomain>) msg.obj;
				}
				pfla.setData(pfd);
				if (pfd.size() > 0) {
					blank.closeAll();
				} else {
					blank.showNotFound("暂无该牌号信息");
				}
				onLoad();
				// A page of fewer than 20 rows is taken as the last one: 13 rows turns load-more
				// off, and 20 leaves it on.
				if (temp.size() < 20) {
					physical_list.setPullLoadEnable(false);
				} else {
					physical_list.setPullLoadEnable(true);
				}
				isupdate = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physicalformlistactivity);
		initView();
		try {
			// Java requires every platform to support UTF-8, so this catch only prints the trace.
			initData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		initEvent();
		blank.showLoading();
		new Thread(new GetDataTask()).start();
	}


	private void initView() {
		physical_list = (XListView) findViewById(R.id.physical_list);
		blank = (LayoutLoad) findViewById(R.id.blank);
		new IncludeTitleBar(this, "搜索结果", true, "物性表", "");
		static_title = "物性表搜索结果界面";
	}
	private void initData() throws UnsupportedEncodingException {
		vhoh = new ViewHistoryOpenHelper(this);
		Intent in = getIntent();
		word = in.getStringExtra("word");
		// A non-null word selects the keyword URL; otherwise the advanced URL is assembled from
		// whichever criteria extras exist.
		if(word != null){
			word = in.getStringExtra("word").trim();
			url = url1.replace("xword", URLEncoder.encode(word, "utf-8"));
		}else{
			if(in.getStringExtra("name") != null){url2 += "&name="+URLEncoder.encode(in.getStringExtra("name"), "utf-8"); }
			if(in.getStringExtra("manufacturer") != null){url2 += "&manufacturer="+URLEncoder.encode(in.getStringExtra("manufacturer"), "utf-8"); }
			if(in.getStringExtra("specProc") != null){url2 += "&specProc="+URLEncoder.encode(in.getStringExtra("specProc"), "utf-8"); }
			if(in.getStringExtra("mfrMin") != null){url2 += "&mfrMin="+URLEncoder.encode(in.getStringExtra("mfrMin"), "utf-8"); }
			if(in.getStringExtra("mfrMax") != null){url2 += "&mfrMax="+URLEncoder.encode(in.getStringExtra("mfrMax"), "utf-8"); }
			url = url2;
		}
		pfd = new ArrayList<PhysicalFormListDomain>();
		// word is also handed to the adapter and is null in advanced mode.
		pfla = new PhysicalFormListAdapter(this, pfd,
				 R.layout.physicalformlist_item, word);
		physical_list.setAdapter(pfla);
		// Load-more starts enabled; the first response's size then decides whether it stays on.
		physical_list.setPullLoadEnable(true);
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				blank.showLoading();
				new Thread(new GetDataTask()).start();
			}
		});

		physical_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh starts again from page 1, so the handler replaces the list instead of
				// appending to it.
				page = 1;
				isupdate = true;
				new Thread(new GetDataTask()).start();
			}

			@Override
			public void onLoadMore() {
				isupdate = true;
				// The page is advanced before fetching; if the request fails, the handler rolls it
				// back.
				page++;
				new Thread(new GetDataTask()).start();
			}
		});
		physical_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions run one ahead of pfd, so position 1 maps to pfd index 0.
				PhysicalFormListDomain massage = pfd.get(arg2 - 1);
				// A history row is inserted only when none exists yet for this id, so repeated
				// taps leave one entry.
				if(vhoh.selectByCondition(massage.getPhysical_id()).getCount() == 0){
					vhoh.insert(massage.getCate(), massage.getMaterial(), massage.getManufactory(), massage.getPhysical_id());
				}
				Intent in = new Intent(PhysicalFormListActivity.this,
						PhysicalFormListDetailActivity.class);
				in.putExtra("id", massage.getPhysical_id());
				in.putExtra("finalback", "PhysicalFormListActivity");
				startActivity(in);
			}
		});
	}

	/**
	 * Ends both the refresh and the load-more animations, whichever started the request, and
	 * stamps the refresh time.
	 */
	private void onLoad() {
		physical_list.stopRefresh();
		physical_list.stopLoadMore();
		physical_list.setRefreshTime("刚刚");
	}

	/*
	 * 自定义加载任务
	 */
	private class GetDataTask implements Runnable {

		@Override
		public void run() {
			try {
				List<PhysicalFormListDomain> data = PhysicalFormListJsonData
						.getPageOneDomains(url + "&page=" + page.toString());
				if (data != null) {
					// Pull actions set isupdate, which delays their result by 2000 ms; the initial
					// load and the reload tap post at once.
					if (isupdate) {
						handler.sendMessageDelayed(
								handler.obtainMessage(1, data), 2000);
					} else {
						handler.obtainMessage(1, data).sendToTarget();
					}
				} else {
					// A null result from the parser is reported as failure, as are exceptions
					// below.
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a network or parse error, reaches the handler as the
				// same -1 failure.
				handler.obtainMessage(-1).sendToTarget();
			}
		}

	}
}
