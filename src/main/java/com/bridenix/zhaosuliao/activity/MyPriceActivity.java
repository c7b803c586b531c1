/*
 * Shows the signed-in user's own products in a pull-to-refresh XListView, loading pages on worker
 * threads and passing each result to the UI thread through a Handler. GetDataTask fetches the page
 * held in the shared page field; the Handler replaces mpd for page 1 and appends to it for later
 * pages. The edit button switches the adapter in and out of edit mode, and leaving edit mode posts
 * changed prices and sales counts through editProduct. Batch actions from the adapter go through
 * editStatus, which posts the checked product ids with a status code. Both posts report back as
 * message 1, which reloads the list on success.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.adapter.MyPriceAdapter;
import com.bridenix.zhaosuliao.activity.adapter.MyPriceAdapter.EditDomain;
import com.bridenix.zhaosuliao.activity.adapter.MyPriceAdapter.OnItemOnClickListener;
import com.bridenix.zhaosuliao.activity.asynjson.MyPriceJsonData;
import com.bridenix.zhaosuliao.activity.domain.MyPriceDomain;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.tool.Calculation;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.view.XListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的报价页面
 */
public class MyPriceActivity extends Activity {

    private AlertDialog pd;// 自定义的加载框
    /**
     * Visibility of the bottom batch layout, saved when edit mode starts so that leaving edit mode
     * shows the layout again only if it was visible before.
     */
    int visibility;
    private RelativeLayout manage_back;
    private TextView manageText;// 编辑/完成按钮
    private XListView manageprice_list;
    private MyPriceAdapter mla;
    private LinearLayout manageprice_buttomlayout;// 批量处理的底部布局
    /**
     * Size of the last page received; onLoadMore treats any count under 20 as the final page.
     */
    private int countprepage;// 每页数据的条数
    /**
     * True while a pull refresh or load-more is pending; it makes GetDataTask delay delivery and
     * lets a failed load roll page back. Messages -1 and 0 both reset it.
     */
    private boolean isupdate = false;// 是否刷新加载
    /**
     * status and masg are set from the reply's status and msg fields on a worker thread and read
     * by the Handler's case 1.
     */
    private String status;
    private String masg;
    /**
     * Page number sent with each list request, starting at 1.
     */
    private int page = 1;
    /**
     * Comma-joined ids of the checked products built by editStatus; checked ids 12 and 15 give
     * "12,15".
     */
    String pids;
    /**
     * Status code of the last batch action; when it is -1 and the action succeeds, the bottom
     * layout is hidden.
     */
    private int action;
    private String result; // 执行该请求后返回的字符串
    JSONArray jsonArray;
    String token;
    /**
     * Sent as the status form field, as what in text form: what = -1 becomes "-1".
     */
    String realWhat;// 用于判断到底是编辑，删除，还是批量处理
    private String baseurl = "http://app.market.example?app=member&act=product";
    private String edit_url = "http://app.market.example?app=member&act=product_edit";
    private String status_url = "http://app.market.example?app=member&act=product_set_status";

    /**
     * Views and click handlers are set up at once, but list sizing and data wiring wait 500 ms on
     * the handler: getHeight returns 0 before the first layout pass, so the delay gives
     * framelayout time to be measured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypriceactivity);
        pd = ShowDialog.showProgressDialog(this, null);
        initView();
        initEvent();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fixedListView();// 让listview看起来是自然撑开然后相应其他东西的点击事件
                initData();
                // The first page is requested only when mpd holds no data yet, with the loading
                // dialog shown until the Handler dismisses it.
                if (mpd.size() == 0) {
                    pd.show();
                    new Thread(new GetDataTask()).start();
                }

            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // SOFT_INPUT_STATE_HIDDEN:进入页面时隐藏软键盘
        // SOFT_INPUT_ADJUST_PAN:该布局总是会被移动，以确保软键盘不会降低用户在当前editText中语句的移动，
        // 用户总能看到他们正在输入的东西
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 让listview真是自然撑开在页面
     */
    private void fixedListView() {
        // Gives the list the current height of framelayout and turns on load-more. It also looks
        // up manageprice_list, so it has to run before initData, which sets the adapter on that
        // field.
        FrameLayout framelayout = (FrameLayout) findViewById(R.id.framelayout);
        manageprice_list = (XListView) this.findViewById(R.id.manageprice_list);
        ViewGroup.LayoutParams params = manageprice_list.getLayoutParams();
        params.height = framelayout.getHeight();
        manageprice_list.setLayoutParams(params);
        manageprice_list.setPullLoadEnable(true);
    }

    private void initView() {
        manageText = (TextView) findViewById(R.id.manageText);
        manage_back = (RelativeLayout) findViewById(R.id.manage_back);
        manageprice_buttomlayout = (LinearLayout) findViewById(R.id.manageprice_buttomlayout);
    }

    /**
     * Builds the adapter on mpd and the bottom layout, then wires its action callback, the refresh
     * and load-more listeners and the focus handling while scrolling.
     */
    private void initData() {
        mla = new MyPriceAdapter(this, mpd, manageprice_buttomlayout);
        mla.setItemOnClickListener(new OnItemOnClickListener() {

            @Override
            public void onItemClick(int what) {
                // -1 is the delete action and needs a yes/no confirmation first; any other code
                // goes straight to editStatus.
                if (what == -1) {

                    ShowDialog
                            .setBcbl(new ShowDialog.ButtonCallBackListener() {

                                @Override
                                public void clickYES() {
                                    // editStatus copies the checked ids into pids before its
                                    // thread starts, so clearing the map right after does not
                                    // change what is sent.
                                    editStatus(mla.getCheckMap(), what);
                                    Iterator<Entry<String, Boolean>> iterator = mla
                                            .getCheckMap().entrySet()
                                            .iterator();
                                    // Drops every checked entry so the deleted products no longer
                                    // count as checked; unchecked entries stay in the map.
                                    while (iterator.hasNext()) {
                                        Entry<String, Boolean> en = iterator
                                                .next();
                                        if (en.getValue() == true)
                                            iterator.remove();
                                    }
                                }
                            });
                    ShowDialog.showYNDeleteDialog(MyPriceActivity.this, "确定删除？");
                } else {
                    editStatus(mla.getCheckMap(), what);
                }

            }
        });
        manageprice_list.setAdapter(mla);
        manageprice_list
                .setXListViewListener(new XListView.IXListViewListener() {

                    @Override
                    public void onRefresh() {
                        // A refresh goes back to page 1 so the Handler replaces the whole list
                        // instead of appending.
                        page = 1;
                        isupdate = true;
                        new Thread(new GetDataTask()).start();

                    }

                    @Override
                    public void onLoadMore() {
                        // A last page shorter than 20 rows means there is nothing more, so loading
                        // stops and the footer shows the no-more hint. For example, a page of 8
                        // rows ends paging, while a page of 20 asks for page + 1.
                        if (countprepage < 20) {
                            onLoad();
                            manageprice_list.getFooter().setMHintView(
                                    R.string.xlistview_footer_hint_nohave);
                        } else {
                            isupdate = true;
                            // page is raised before the request; if the request fails, case -1
                            // lowers it again.
                            page++;
                            new Thread(new GetDataTask()).start();
                        }

                    }
                });
        manageprice_list.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list moves, rows are blocked from taking focus and the list takes
                // focus itself, so an input box inside a row loses focus; once idle, rows may take
                // focus again.
                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // 空闲状态
                    view.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // 滚动状态
                    view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    break;
                case OnScrollListener.SCROLL_STATE_FLING:
                    view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    // 触摸后滚动
                    break;
                default:
                    break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initEvent() {
        /** 编辑按钮 */
        manageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击事件后，隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // With an empty list the button does nothing.
                if (mpd.size() > 0) {
                    // The button's own label is the mode flag: "编辑" means the list is not being
                    // edited, so this branch enters edit mode.
                    if (manageText.getText().toString().equals("编辑")) {
                        // 让列表项中的输入框可以获取焦点
                        manageprice_list
                                .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        mla.setEditStatus(true);
                        visibility = manageprice_buttomlayout.getVisibility();
                        manageprice_buttomlayout.setVisibility(View.GONE);
                        manageText.setText("完成");

                    } else {
                        // Leaving edit mode pulls focus back onto the list so an open input box in
                        // a row gives up focus before the edits are read.
                        manageprice_list
                                .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        manageprice_list.setFocusable(true);
                        manageprice_list.setFocusableInTouchMode(true);
                        manageprice_list.requestFocus();
                        mla.setEditStatus(false);
                        manageText.setText("编辑");
                        if (visibility == View.VISIBLE) {
                            manageprice_buttomlayout
                                    .setVisibility(View.VISIBLE);
                        }
                        // A request is sent only when the adapter recorded a change; the flag is
                        // then cleared in either case.
                        if (mla.isHadEdit()) {
                            editProduct(mla.getEditMap());
                        }
                        // 把编辑变成false
                        mla.setHadEdit(false);
                    }

                }
            }
        });
        manage_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击事件后，隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
    }

    /**
     * Ends both the pull-refresh and the load-more animations; the Handler calls it after every
     * list result, success or failure.
     */
    private void onLoad() {
        manageprice_list.stopRefresh();
        manageprice_list.stopLoadMore();
        manageprice_list.setRefreshTime("刚刚");
    }

    private List<MyPriceDomain> mpd = new ArrayList<MyPriceDomain>();

    /**
     * Runs off the UI thread: fetches the current page with the user's token, then posts message 0
     * carrying the list, or -1 when the result is null or the call throws.
     */
    private class GetDataTask implements Runnable {

        @Override
        public void run() {
            try {
                List<MyPriceDomain> data = MyPriceJsonData
                        .getPageOneDomains(baseurl + "&token="
                                + UserDomain.getToken() + "&page=" + page);
                if (data != null) {

                    // A refresh or load-more result is held for 2000 ms before the Handler sees
                    // it; the first load is delivered at once.
                    if (isupdate)// 如果是刷新或者加载，数据延迟两秒显示
                        handler.sendMessageDelayed(handler.obtainMessage(
                                0, data), 2000);
                    else
                        handler.obtainMessage(0, data)
                                .sendToTarget();

                } else {
                    handler.obtainMessage(-1)
                            .sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(-1).sendToTarget();
            }

        }

    }

    /**
     * Built during field initialisation on the UI thread, so handleMessage runs there and may
     * touch views and mpd.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                // 网络请求失败
                Toast.makeText(MyPriceActivity.this, "失败，请检查网络是否通畅", Toast.LENGTH_SHORT)
                        .show();
                pd.dismiss();
                onLoad();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; a failed page 3 sets page back to 2.
                if (isupdate && page > 1) {
                    page--;
                }
                isupdate = false;
                break;

            case 0:
                // 列表数据加载成功
                if (page > 1)
                    mpd.addAll((List<MyPriceDomain>) msg.obj);
                else
                    mpd = (List<MyPriceDomain>) msg.obj;
                mla.setData(mpd);
                pd.dismiss();
                onLoad();
                List<MyPriceDomain> tc = (List<MyPriceDomain>) msg.obj;
                // Counts only the rows of the page just received, not the whole list.
                countprepage = tc.size();// 得到此页面所有条数
                isupdate = false;
                break;

            case 1:
                // A positive status counts as success: the list is reloaded, and page was set to 1
                // by editProduct or editStatus, so the reply replaces the list. The dialog stays
                // open until message 0 or -1 dismisses it. Otherwise the server message is shown
                // and the dialog closed.
                if (Integer.valueOf(status) > 0) {
                    if (action == -1)
                        manageprice_buttomlayout.setVisibility(View.GONE);
                    Toast.makeText(MyPriceActivity.this, masg, Toast.LENGTH_SHORT).show();
                    new Thread(new GetDataTask()).start();
                } else {
                    Toast.makeText(MyPriceActivity.this, masg, Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
                break;
            }
        }

    };

    /**
     * 编辑信息原价，销量
     * 
     * @param mse
     */
    private void editProduct(final Map<String, EditDomain> mse) {
        // Gathers every edited entry from the adapter's map into a JSON array of objects holding
        // pid, onsale_number and price, then posts it as a single form field named data.
        try {
            pd.show();
            Iterator<Entry<String, EditDomain>> iterator = mse.entrySet()
                    .iterator();
            List<EditDomain> led = new ArrayList<EditDomain>();
            while (iterator.hasNext()) {
                Entry<String, EditDomain> en = iterator.next();
                led.add(en.getValue());
            }
            // Set here so that the reload after a successful reply asks for page 1 and replaces
            // the list.
            page = 1;
            jsonArray = new JSONArray();
            for (EditDomain e : led) {
                JSONObject jo = new JSONObject();
                jo.put("pid", e.pid);// 产品id
                jo.put("onsale_number", e.onsale_number);// 销量
                jo.put("price", e.price); // 原价

                jsonArray.put(jo);
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Calculation.calculate(1);
                    try {

                        String url = edit_url + "&token="
                                + UserDomain.getToken();// 我的口令获取的地址
                        HttpPost hp = HttpUtil.getHttpPost(url);
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        nvps.add(new BasicNameValuePair("data", jsonArray
                                .toString().trim()));
                        hp.setEntity(new UrlEncodedFormEntity(nvps));
                        result = HttpUtil.queryStringForPost(hp);
                        Log.d("gg", result);
                        // A reply of exactly "-100" is sent to the network-failure case; any other
                        // text is parsed as JSON for its status and msg fields.
                        if (result.equals("-100")) {
                            handler.obtainMessage(-1)
                                    .sendToTarget();
                        } else {
                            JSONObject root = new JSONObject(result);
                            status = root.getString("status");
                            masg = root.getString("msg");
                            handler.obtainMessage(1).sendToTarget();
                        }
                    } catch (Exception e) {
                        // This runs on a worker thread, so closing the dialog and showing the
                        // toast are posted to the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                pd.dismiss();
                                Toast.makeText(MyPriceActivity.this, "请检查网路是否通畅", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                }
            }).start();
        } catch (Exception e) {
            // Catches a JSONException thrown while the array is built on the UI thread.
            Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 删除，上架，下架，审核，拒绝
     * 
     * @param isCheckMap
     *            ，在mla的adapte里面，把isCheckMap传进来了，存着所有的信息。此信息用于判断哪些item是勾选状态，哪些是非勾选状态。
     * @param what
     *            ，不同状态，来区分到底是要删除还是上下架还是审核
     */
    private void editStatus(final Map<String, Boolean> isCheckMap,
            final int what) {
        // Collects the ids whose map value is true, joins them with commas and posts them with
        // what as the status, on a worker thread. The reply reaches the Handler as message 1 or
        // -1.
        action = what;
        pids = "";
        pd.show();
        // Set here so that the reload after a successful action asks for page 1 and replaces the
        // list.
        page = 1;
        realWhat = what + "";
        Iterator<Entry<String, Boolean>> iterator = isCheckMap.entrySet()
                .iterator();
        List<String> isCheckPid = new ArrayList<String>();// 用于存储勾选中的商品id
        while (iterator.hasNext()) {
            Entry<String, Boolean> en = iterator.next();
            if (en.getValue() == true)
                isCheckPid.add(en.getKey());
        }
        // With nothing checked, no request is sent.
        if (isCheckPid.size() > 0) {
            try {
                // Every id but the last gets a trailing comma and the last is added alone, so
                // there is no trailing comma: checked ids 7, 9 and 11 give "7,9,11".
                for (int i = 0; i < isCheckPid.size() - 1; i++) {
                    pids += (isCheckPid.get(i) + ",");
                }
                pids += (isCheckPid.get(isCheckPid.size() - 1));

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            String url = status_url + "&token="
                                    + UserDomain.getToken();// 我的口令获取的地址
                            HttpPost hp = HttpUtil.getHttpPost(url);
                            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                            // 将多个pid的id弄成了一个字符串
                            nvps.add(new BasicNameValuePair("pid", pids
                                    .toString()));
                            nvps.add(new BasicNameValuePair("status", realWhat));
                            hp.setEntity(new UrlEncodedFormEntity(nvps,
                                    HTTP.UTF_8));
                            result = HttpUtil.queryStringForPost(hp);
                            Log.d("tian", "pids==" + pids.toString());
                            // A reply of exactly "-100" is routed to case -1; any other text must
                            // be JSON with status and msg, or the catch below shows the network
                            // toast.
                            if (result.equals("-100")) {
                                handler.obtainMessage(-1)
                                        .sendToTarget();
                            } else {
                                JSONObject root = new JSONObject(result);
                                status = root.getString("status");

                                masg = root.getString("msg");
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    pd.dismiss();
                                    Toast.makeText(MyPriceActivity.this, "请检查网路是否通畅", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }

                    }
                }).start();
            } catch (Exception e) {
                Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
