/*
 * Shows a paged campaign list in an XListView. setUrl builds the request address from the current
 * page, and GetDataTask fetches that page on a new thread through CampaignJson.getDatas, then
 * hands the result to handler. handler replaces or extends cds, refreshes the adapter and the
 * blank view, and turns loading more on or off. Pull-to-refresh resets page to 1, loading more
 * raises it, and a failed fetch rolls it back and records failedPage for the reload button. The
 * worker thread reads url while the callbacks write page, url and isupdate, so a fetch uses
 * whatever url held when it started.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.WebCampaignActivity;
import com.bridenix.zhaosuliao.adapter.CampaignAdapter;
import com.bridenix.zhaosuliao.domain.CampaignDomain;
import com.bridenix.zhaosuliao.json.CampaignJson;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：活动中心页面
 */
public class CampaignFragment extends Fragment {

    private LinearLayout groupView;//fragment的根布局
    private LayoutLoad blank;//用来加载正在加载视图和加载为空视图的layout
    private XListView xlist_campaign;//下拉刷新，上拉加载的自定义listview
    private CampaignAdapter ca;//listview的适配器
    /**
     * setUrl replaces the "xpage" placeholder with the page number.
     */
    private String baseurl = "http://app.plasticmarket.example/module/activity?page=xpage";//获取数据的地址
    private String url;//真正要访问数据的地址
    /**
     * initView always returns true, so inflating, initData and initEvent happen only on the first
     * onCreateView of this instance.
     */
    private boolean hadInit = false;//是否被初始化过
    private List<CampaignDomain> cds;//获取的所有数据
    /**
     * page also decides how a successful result is stored: page 1 replaces cds, and any higher
     * page is appended to it.
     */
    private int page = 1;//当前正在加载的页码
    private int failedPage = 1;//最近一次加载失败的页码
    /**
     * isupdate is set only by pull actions. It makes a successful result arrive after a 2000 ms
     * delay, and handler clears it again.
     */
    private boolean isupdate;//是否是刷新更新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (!hadInit) {
            groupView = (LinearLayout) inflater.inflate(R.layout.fragment_campaign, container, false);
            hadInit = initView();
            initData();
            initEvent();
        }
        // groupView is reused across onCreateView calls, and Android allows a view only one
        // parent, so it is removed from its old container before being returned.
        ViewGroup parent = (ViewGroup) groupView.getParent();
        if (parent != null) {
            parent.removeView(groupView);
        }
        return groupView;
    }

    //初始化组件
    private boolean initView() {
        blank = (LayoutLoad) groupView.findViewById(R.id.blank);
        xlist_campaign = (XListView) groupView.findViewById(R.id.xlist_campaign);
        return true;
    }

    //初始化数据
    private void initData() {
        // The adapter starts with an empty list, and the loaded data is passed in later through
        // setData in handler.
        ca = new CampaignAdapter(getActivity(), new ArrayList<CampaignDomain>(), R.layout.fragment_campagin_item);
        xlist_campaign.setAdapter(ca);
        //第一次进来设置显示第一页的数据
        setUrl();
    }

    //给相应的组件绑定事件
    private void initEvent() {
        //下拉刷新，上拉加载的回调接口
        xlist_campaign.setXListViewListener(new XListView.IXListViewListener() {
            //下拉刷新回调函数
            @Override
            public void onRefresh() {
                // Setting page back to 1 makes handler replace cds instead of appending to it.
                page = 1;
                isupdate = true;
                setUrl();
                new Thread(new GetDataTask()).start();
            }

            //上拉加载回调函数
            @Override
            public void onLoadMore() {
                // The page is raised before the URL is built. If the fetch fails, handler moves it
                // back one.
                page++;
                isupdate = true;
                setUrl();
                new Thread(new GetDataTask()).start();
            }
        });
        //Listview的条目点击事件
        xlist_campaign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first data row arrives here as position 1, so it maps to index 0 of cds. A
                // campaign with status 2 only shows a message and opens nothing.
                if (cds.get(position - 1).getStatus() == 2) {
                    Toast.makeText(getActivity(), "非常抱歉，该活动已经结束", Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(getActivity(), WebCampaignActivity.class);
                    in.putExtra("url", cds.get(position - 1).getUrl());
                    in.putExtra("title", cds.get(position - 1).getTitle());
                    in.putExtra("fromTag","活动");
                    startActivity(in);
                }
            }
        });
        //当点击重新加载时调用
        blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
            @Override
            public void onPClick() {
                blank.showLoading();
                // Retrying failedPage after a rollback asks for the same page again. isupdate is
                // not set here, so a successful result is delivered at once.
                page = failedPage;
                setUrl();
                new Thread(new GetDataTask()).start();
            }
        });
    }

    //加载结束，设置listview的footer和header显示的数据
    private void onLoad() {
        // 停止刷新动作
        xlist_campaign.stopRefresh();
        // Both the refresh state and the load-more state are stopped, whichever one started the
        // load.
        xlist_campaign.stopLoadMore();
        xlist_campaign.setRefreshTime();
    }

    //设置要访问的地址
    private void setUrl() {
        // For example, page 3 turns the address into ...?page=3.
        url = baseurl.replace("xpage", page + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        //百度统计 页面开始
        StatService.onPageStart(getActivity(), "活动中心");
        //还没有数据时才去加载
        if (cds == null || cds.size() == 0) {
            new Thread(new GetDataTask()).start();
        }
    }

    //暂停时调用
    @Override
    public void onPause() {
        super.onPause();
        //百度统计 页面结束
        StatService.onPageEnd(getActivity(), "活动中心");
    }

    //访问数据的线程，结果通过Handler发消息出去
    private class GetDataTask implements Runnable {

        @Override
        public void run() {
            try {
                // This runs off the main thread. handler was created together with the fragment,
                // so handleMessage runs on that thread's looper.
                List<CampaignDomain> data = CampaignJson.getDatas(url);
                if (data != null) {
                    if (isupdate) {
                        // The 2000 ms delay applies only to pull actions. The first load and
                        // reloads post at once.
                        handler.sendMessageDelayed(handler.obtainMessage(1, data), 2000);
                    } else {
                        handler.obtainMessage(1, data).sendToTarget();
                    }
                } else {
                    // A null result is handled the same way as an exception, as message -1.
                    handler.obtainMessage(-1).sendToTarget();
                }
            } catch (Exception e) {
                //返回出错
                handler.obtainMessage(-1).sendToTarget();
                e.printStackTrace();
            }
        }
    }


    //接受消息后处理加载结果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<CampaignDomain> temp = (List<CampaignDomain>) msg.obj;
                    // For example, a load-more for page 2 that returns 20 items makes a 20-item
                    // cds hold 40.
                    if (page > 1) {
                        cds.addAll(temp);
                    } else {
                        cds = temp;
                    }
                    ca.setData(cds);
                    // An empty list shows the not-found view rather than a blank list.
                    if (cds.size() > 0) {
                        blank.closeAll();
                    } else {
                        blank.showNotFound("活动列表为空");//显示内容为空
                    }
                    onLoad();
                    // Fewer than 20 items is taken to mean the last page. For example, if page 3
                    // returns 7 items, pulling up to load more is turned off.
                    if (temp.size() < 20) {
                        xlist_campaign.setPullLoadEnable(false);
                    } else {
                        xlist_campaign.setPullLoadEnable(true);
                    }
                    isupdate = false;
                    break;
                case -1:
                    blank.showReloadTextView();
                    // getActivity is null once the fragment is detached, so the toast is skipped
                    // in that case.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                    onLoad();
                    isupdate = false;
                    // The page is never allowed to go below 1. The URL is rebuilt for the rolled-back
                    // page, and a reload asks for the failed page again.
                    failedPage = page;
                    // For example, a load-more that fails on page 3 sets failedPage to 3 and page
                    // to 2, so the next load-more or reload asks for page 3 again. A failure on
                    // page 1 leaves page at 1 and cds unchanged.
                    page = page == 1 ? page : page - 1;
                    setUrl();
                    break;
            }
        }
    };
}
