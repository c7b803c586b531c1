/*
 * Shows a single, unpaged list of focus entries fetched from one fixed endpoint. GetDataTask
 * fetches on a new thread and passes the list or a failure code to handler. handler stores the
 * list in lo, updates the adapter and ends the pull indicators. Pull-to-refresh and the reload
 * view each start another fetch, while load-more is switched off. Tapping a row opens
 * TodayFocusDetailActivity for that entry's category over a date range ending today.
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
import com.bridenix.zhaosuliao.adapter.FocusAndPriceAdapter;
import com.bridenix.zhaosuliao.domain.FocusDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.FocusJson;
import com.bridenix.zhaosuliao.support.TimeUtil;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TodayFocusActivity
 * @Description: 今日焦点发展趋势Activity
 */
public class TodayFocusActivity extends BaseActivity {
    private FocusAndPriceAdapter<FocusDomain> fapa;
    private LayoutLoad blank;
    private XListView xlist;
    private boolean isupdate;
    /**
     * Latest fetched list, set only by handler. Row clicks index into it, so it stays null until
     * the first successful fetch.
     */
    private List<FocusDomain> lo;
    private String baseurl = "http://app2.plastics.example/module/oil";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todayfocus);
        initView();
        initData();
        initEvent();
        // The first fetch starts without calling showLoading; only retries from the reload view
        // call it.
        new Thread(new GetDataTask()).start();
    }

    /**
     * 初始化View
     */
    private void initView() {
        blank = (LayoutLoad) findViewById(R.id.blank);
        xlist = (XListView) findViewById(R.id.viewpager_xlistview);
        // The list is loaded in one request, so pull-to-load stays off and onLoadMore does
        // nothing.
        xlist.setPullLoadEnable(false);
        new IncludeTitleBar(this, "今日焦点", true, "返回", "");
        static_title = "今日焦点";
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // The adapter starts with an empty list and receives each fetched list through setData.
        fapa = new FocusAndPriceAdapter<FocusDomain>(this, new ArrayList<FocusDomain>(), R.layout.viewpager_xlistview_focus_price_item);
        xlist.setAdapter(fapa);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        xlist.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Makes GetDataTask post its result two seconds later. handler resets the flag
                // after either outcome.
                isupdate = true;
                new Thread(new GetDataTask()).start();
            }

            @Override
            public void onLoadMore() {
            }
        });
        xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(TodayFocusActivity.this, TodayFocusDetailActivity.class);
                // Passes a start date from TimeUtil.getBeforeDate(30), today's date as the end,
                // and the category of the tapped row. The position is one higher than the index in
                // lo, so position 1 reads lo.get(0).
                in.putExtra("startDate", TimeUtil.getBeforeDate(30));
                in.putExtra("endDate", TimeUtil.parserData2ymd(System.currentTimeMillis() + ""));
                in.putExtra("cateName", lo.get(position - 1).getCateName());
                startActivity(in);
            }
        });
        blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {

            @Override
            public void onPClick() {
                blank.showLoading();
                new Thread(new GetDataTask()).start();
            }
        });
    }

    /**
     * Stops both pull indicators and updates the refresh time label.
     */
    private void onLoad() {
        xlist.stopRefresh();
        xlist.stopLoadMore();
        xlist.setRefreshTime();
    }

    private class GetDataTask implements Runnable {
        @Override
        public void run() {
            try {
                // This local list shadows the field. Only handler copies the result into the
                // field, on the UI thread.
                List<FocusDomain> lo = FocusJson.getDatas(baseurl);
                if (lo != null) {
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
            // On failure the reload view is shown every time, even if rows from an earlier fetch
            // are still listed.
            if (msg.what == -1) {
                blank.showReloadTextView();
                Toast.makeText(TodayFocusActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                onLoad();
                isupdate = false;
            } else {
                lo = (List<FocusDomain>) msg.obj;
                // An empty result empties the list and leaves the loading view unchanged; no "not
                // found" state is shown here.
                fapa.setData(lo);
                if (lo.size() > 0) {
                    blank.closeAll();
                }
                onLoad();
                isupdate = false;
            }
        }

        ;
    };

    /**
     * activity退出
     */
    protected void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }
}
