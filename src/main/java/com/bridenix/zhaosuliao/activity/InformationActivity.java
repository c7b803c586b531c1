/*
 * Shows a paged news list for one category, picked by the "tab" extra, which also becomes the
 * screen title. onCreate builds the views, maps the category to a query suffix, makes a URL
 * template with a page placeholder, fills in page 1 and starts a background GetDataTask. That task
 * fetches realurl and posts the result to the handler, which runs on the main thread and replaces
 * or extends ids. Refresh and load-more change page, call setUrl and start a new task, while the
 * reload view reuses the current realurl. All these paths share page, isupdate, realurl and ids.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.InformationAdapter;
import com.bridenix.zhaosuliao.domain.InformationDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.InformationJson;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationActivity extends BaseActivity  {

    private LayoutLoad blank; // 空白对象
    private XListView xlist; // 下拉列表
    private Intent intent;
    private String baseurl = "http://api.plasticsmarket.example/news"; //获取行业资讯
    private String url; //网址
    private String realurl;
    private String tag; //资讯类别，同时作为标题
    private InformationAdapter ia; //下拉列表适配器
    private List<InformationDomain> ids;
    private int page = 1; // 第几页
    private Map<String, String> urlMap;
    private boolean isupdate;
    private boolean flag = false; // 是否为企业调价
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                blank.showReloadTextView();
                Toast.makeText(InformationActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                onLoad();
                isupdate = false;
                // If a load-more fails, page is moved back so the next attempt asks for the same
                // page again; page 3 becomes 2, and page 1 stays 1. setUrl then rebuilds realurl
                // so the reload view retries that page.
                page = page == 1 ? page : page - 1;
                setUrl();
            } else {
                // obj is the non-null list that GetDataTask sent with what 1.
                List<InformationDomain> temp = (List<InformationDomain>) msg.obj;
                // Page 1 comes from the first load or a refresh and replaces the list, while later
                // pages are added to the end.
                if (page > 1) {
                    ids.addAll(temp);
                } else {
                    ids = temp;
                }
                ia.setData(ids);
                if (ids.size() > 0) {
                    blank.closeAll();
                }
                onLoad();
                // A page with fewer than 20 items is taken as the last one, so 13 items turns
                // pull-up loading off.
                if (temp.size() < 20) {
                    xlist.setPullLoadEnable(false);
                } else {
                    xlist.setPullLoadEnable(true);
                }
                isupdate = false;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        intent = getIntent();
        tag = intent.getStringExtra("tab");
        initView();
        initData();
        initEvent();
        setUrl();
        // ~~ 执行网络请求
        new Thread(new GetDataTask()).start(); // 加载网络数据
    }

    // ~~ 初始化
    private void initView() {
        blank = (LayoutLoad) findViewById(R.id.blank);
        xlist = (XListView) findViewById(R.id.xlist);
        new IncludeTitleBar(this, tag, true, "返回", "");
        static_title = tag;
    }

    private void initData() {
        urlMap = new HashMap<String, String>();
        urlMap.put("市场点评", "?catid=9");
        urlMap.put("行业热点", "?catid=6");
        urlMap.put("企业调价", "?catid=10,17,18,19");
        urlMap.put("塑料期货", "?catid=15");
        // For "行业热点" the template becomes baseurl + "?catid=6&page=xpage", and setUrl fills in
        // xpage later.
        url = baseurl + urlMap.get(tag) + "&page=xpage"; //id这个不定，根据不同页面感到变化
        // Only the "企业调价" tab sets flag, which is passed to the adapter.
        if ("企业调价".equals(tag)) {
            flag = true;
        }
        ia = new InformationAdapter(this,
                new ArrayList<InformationDomain>(),
                R.layout.activity_information_xlistitem, flag, mapp);
        xlist.setAdapter(ia);
    }

    private void initEvent() {
        xlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the handler replace the list instead of adding to it.
                page = 1;
                isupdate = true;
                setUrl();
                new Thread(new GetDataTask()).start();
            }

            @Override
            public void onLoadMore() {
                // If this page fails to load, the handler moves page back again.
                page = page + 1;
                isupdate = true;
                setUrl();
                new Thread(new GetDataTask()).start();
            }
        });
        xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items in the "装置动态" tab do not open a detail screen.
                if (!"装置动态".equals(tag)) {
                    ((TextView) view.findViewById(R.id.info_title)).setTextColor(Color.GRAY);
                    // ids is indexed with position - 1, so the first data row is at list position
                    // 1. The id is stored in mapp and the title turns gray to mark the item as
                    // read.
                    mapp.setInfo_click_status_value(ids.get(position - 1).getId());
                    Intent in = new Intent(InformationActivity.this, InformationDetailActivity.class);
                    in.putExtra("id", ids.get(position - 1).getId());
                    in.putExtra("title", ids.get(position - 1).getTitle());
                    in.putExtra("description", ids.get(position - 1).getDescription());
                    startActivity(in);
                }
            }
        });
        blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
            @Override
            public void onPClick() {
                // No setUrl here, so the retry uses realurl as the failure handler left it.
                blank.showLoading();
                new Thread(new GetDataTask()).start();
            }
        });
    }

    /**
     * ~~ 执行请求网络数据
     */
    private class GetDataTask implements Runnable {
        @Override
        public void run() {
            // 这里处理网络请求
            try {
                // A null list counts as a failed request.
                List<InformationDomain> data = InformationJson.getDatas(realurl);
                // 数据为空表示请求出错
                if (data != null) {
                    if (isupdate) {
                        // Fetches started by a pull gesture reach the handler only after 2000 ms,
                        // so the refresh or load-more indicator stays up at least that long.
                        handler.sendMessageDelayed(handler.obtainMessage(1, data), 2000);
                    } else {
                        handler.obtainMessage(1, data).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(-1).sendToTarget();
                }
            } catch (Exception e) {
                // Any exception is reported the same way as a null result.
                handler.obtainMessage(-1).sendToTarget();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after both success and failure, so both pull indicators always stop.
     */
    private void onLoad() {
        xlist.stopRefresh();
        xlist.stopLoadMore();
        xlist.setRefreshTime();
    }

    private void setUrl() {
        // With page 3 the template "...&page=xpage" becomes "...&page=3". This must run after page
        // changes and before a task starts, because the task reads realurl.
        realurl = url.replace("xpage", page + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
