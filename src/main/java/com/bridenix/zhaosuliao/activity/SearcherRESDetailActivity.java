/*
 * Shows a paged list of quote records fetched for a keyword built from the name, material and
 * manufactory passed in the starting intent. Each fetch runs GetDataTask on a new thread, which
 * reads the shared url field and hands the parsed list or a failure code to handler on the UI
 * thread. Pull-to-refresh resets page to 1 and pull-to-load advances it, and both rebuild url
 * before starting the task. handler then replaces or appends to ptd and decides whether more pages
 * may be loaded. Tapping a row opens SearcherRESActivity with that record.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.SearchRESAdapter;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.SearchRESJson;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 资源详情展示页面
 */
public class SearcherRESDetailActivity extends BaseActivity {
    private XListView cashResources;
    private SearchRESAdapter pla;
    private LayoutLoad blank;
    private String baseurl = "http://app2.plastics.example/product";
    private String keyword = "";
    private String url;
    /**
     * Current page number, starting at 1. The failure branch of handler rolls it back so that a
     * failed load-more can be retried for the same page.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter. The first page replaces this reference with the
     * fetched list, and later pages append to it.
     */
    private List<SearchRESDomain> ptd = new ArrayList<SearchRESDomain>();
    String finalback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searcher_res_part);

        Intent in = getIntent();
        finalback = in.getStringExtra("finalback");
        //获取上一个页面传递的数据
        keyword = in.getStringExtra("name") + " " + in.getStringExtra("material") + " " + in.getStringExtra("manufactory");
        try {
            // URL-encodes the space-joined keyword in UTF-8, so for example "PP T30S X" becomes
            // "PP+T30S+X". If the charset were rejected, the unencoded text would stay in keyword.
            keyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The first request always asks for page 1.
        url = baseurl + "?keyword=" + keyword + "&page=" + page;

        initView();
        initData();
        initEvent();
        // The loading view is shown before the first fetch. handler later closes it or swaps it
        // for a reload or not-found state.
        blank.showLoading();
        new Thread(new GetDataTask()).start();
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        cashResources = (XListView) findViewById(R.id.cashResources);
        blank = (LayoutLoad) findViewById(R.id.blank);
        new IncludeTitleBar(this, "报价信息", true, "物性详情", "");
        static_title = "物性表详情查看报价信息界面";
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Loading more starts enabled and is set again after every successful fetch, based on the
        // size of the returned batch.
        cashResources.setPullLoadEnable(true);
        pla = new SearchRESAdapter(this, ptd, R.layout.activity_search_res_listitem);
        cashResources.setAdapter(pla);
    }

    private void initEvent() {
        blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {

            @Override
            public void onPClick() {
                // Retry reuses the current url, so it repeats the last request, including a page
                // that failed.
                blank.showLoading();
                new Thread(new GetDataTask()).start();
            }
        });

        cashResources.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Marks the fetch as user-triggered. handler clears the flag again after either
                // outcome.
                isupdate = true;
                page = 1;
                url = baseurl + "?keyword=" + keyword + "&page=" + page;
                new Thread(new GetDataTask()).start();
            }

            @Override
            public void onLoadMore() {
                isupdate = true;
                page = page + 1;
                url = baseurl + "?keyword=" + keyword + "&page=" + page;
                new Thread(new GetDataTask()).start();
            }
        });
        cashResources.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is one higher than the index in ptd, so position 1 selects
                // ptd.get(0).
                SearchRESDomain massage = ptd.get(position - 1);
                Intent in = new Intent(SearcherRESDetailActivity.this, SearcherRESActivity.class);
                in.putExtra("finalback", "SearcherRESDetailActivity");
                in.putExtra("massage", massage);
                startActivity(in);
            }
        });
    }

    @Override
    public void onStart() {
        Log.e("GW", "FragmentPage2 **** onStart...");
        super.onStart();
    }

    private class GetDataTask implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on the worker thread. A null result and any exception both become message
                // -1.
                List<SearchRESDomain> lo = SearchRESJson.getDatas(url);
                if (lo != null) {
                    // Results of pull gestures are posted two seconds late, while the first load
                    // and reload-view retries are posted at once.
                    if (isupdate) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, lo), 2000);
                    } else {
                        handler.obtainMessage(1, lo).sendToTarget();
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A what value of -1 marks a failure; any other value carries the fetched list in obj.
            if (msg.what == -1) {
                // The reload view appears only when the first page fails. A failed later page
                // keeps the rows already shown.
                if (page <= 1) {
                    blank.showReloadTextView();
                }
                Toast.makeText(SearcherRESDetailActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                onLoad();
                isupdate = false;
                // Undoes the increment from onLoadMore. A failure on page 3 leaves page at 2, so
                // the next load-more builds the URL for page 3 again; page 1 stays 1.
                page = page == 1 ? page : page - 1;
            } else {
                // Pages after the first append to the rows already held. Page 1 replaces the list,
                // which drops older rows on refresh.
                if (page > 1) {
                    ptd.addAll((List<SearchRESDomain>) msg.obj);
                } else {
                    ptd = (List<SearchRESDomain>) msg.obj;
                }
                pla.setData(ptd);
                if (ptd.size() > 0) {
                    blank.closeAll();
                } else {
                    blank.showNotFound("当前产品暂无报价信息");
                }
                onLoad();
                List<SearchRESDomain> temp = (List<SearchRESDomain>) msg.obj;
                // A batch of fewer than 20 items turns pull-to-load off; 20 or more leaves it on.
                if (temp.size() < 20) {
                    cashResources.setPullLoadEnable(false);
                } else {
                    cashResources.setPullLoadEnable(true);
                }
                isupdate = false;
            }
        }

        ;
    };

    /**
     * Ends both the refresh and the load-more indicators, whichever is active, and labels the
     * refresh time as just now.
     */
    private void onLoad() {
        cashResources.stopRefresh();
        cashResources.stopLoadMore();
        cashResources.setRefreshTime("刚刚");
    }

    /**
     * Written on the UI thread by the listeners and by handler, and read by GetDataTask on its
     * worker thread.
     */
    private boolean isupdate;
}
