/*
 * Hosts three bottom tabs in a FragmentTabHost, checks for an app update on creation and refreshes
 * the user's follow-up contact every time the activity starts. The arrays fragmentArray,
 * mImageViewArray and mTextviewArray are read with the same index, so they must keep the same
 * length and order. updateFollower fetches on a worker thread, writes follow and followTel, then
 * posts to the handler, which saves them to mapp and SharePreferenceUtil only when both are
 * non-empty and the number differs from the stored one. The back key is intercepted so the
 * activity closes only on a second press within two seconds.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.fragment.CampaignFragment;
import com.bridenix.zhaosuliao.fragment.HomeFragment;
import com.bridenix.zhaosuliao.fragment.MineFragment;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.updateapp.UpGradeAppManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 项目的主界面
 */
public class MainActivity extends BaseActivity {

    private LayoutInflater layoutInflater;

    // 定义FragmentTabHost对象
    private FragmentTabHost mTabHost;

    // 各Tab对应的Fragment
    @SuppressWarnings("rawtypes")
    private Class fragmentArray[] = {HomeFragment.class, CampaignFragment.class, MineFragment.class};

    // 定义数组来存放按钮图片
    private int mImageViewArray[] = {R.drawable.main_item_home_selector, R.drawable.main_item_campagin_selector,
            R.drawable.main_item_mine_selector};

    // Tab选项卡的文字
    private String mTextviewArray[] = {"首页", "活动", "我的"};

    private MyApplication mapp;

    /**
     * Set by the first back press and cleared by a Timer after 2000 ms; a second press while it is
     * still true finishes the activity.
     */
    private Boolean isExit = false;

    private String baseurl = "https://api.example/member/getFollow";

    private String follow;
    private String followTel;

    /**
     * 按两次退出程序退出程序
     */
    private void exitByTwoClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标志
        } else {
            finish();
        }
    }

    /**
     * 判断退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByTwoClick();
            // Returning true consumes the back key, so the default finish does not happen on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("GW", "MainActivity **** onCreate...");
        super.onCreate(savedInstanceState);

        /**
         * 检查更新
         */
        UpGradeAppManager mUpdateManager = new UpGradeAppManager(this, false);
        mUpdateManager.checkUpdate();

        // mapp must be set before initView, because getTabItemView calls mapp.addDot_tips for each
        // tab.
        mapp = (MyApplication) getApplication();
        setContentView(R.layout.activity_main);
        initView();

        static_title = "主界面容器";
    }

    @Override
    public void onNewIntent(Intent in) {
        Log.d("GW", "MainActivity **** onNewIntent...");
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 实例化布局对象
        layoutInflater = LayoutInflater.from(getApplicationContext());

        // 实例化TabHost对象，得到TabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // realtabcontent is the container where the tab host shows the fragment of the selected
        // tab.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // 得到fragment的个数
        int count = fragmentArray.length;

        // Tab i uses mTextviewArray[i] as its tag and label, mImageViewArray[i] as its icon and
        // fragmentArray[i] as its content; e.g. index 1 gives "活动" with CampaignFragment.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);

        }
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(int index) {
        // Inflated without a parent; the tab widget supplies the layout parameters when it adds
        // the indicator.
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(R.layout.activity_main_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        TextView textview = (TextView) view.findViewById(R.id.text_view);

        imageView.setImageResource(mImageViewArray[index]);
        textview.setText(mTextviewArray[index]);

        ImageView imageTip = (ImageView) view.findViewById(R.id.imagetip);
        // Each tab's tip image is passed to mapp.addDot_tips, one call per tab in tab order.
        mapp.addDot_tips(imageTip);
        return view;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what == -1 (a "-100" result, a status not above zero, or an exception)
            // change nothing.
            if (msg.what != -1) {
                // If the returned followTel equals mapp.getFollow_tel(), nothing is written, even
                // when follow has changed.
                if (follow != null && !"".equals(follow) && followTel != null && !"".equals(followTel)
                        && !followTel.equals(mapp.getFollow_tel())) {
                    mapp.setFollow_name(follow);
                    mapp.setFollow_tel(followTel);
                    SharePreferenceUtil.setValue(MainActivity.this, "USER_FOLLOW_NAME", follow);
                    SharePreferenceUtil.setValue(MainActivity.this, "USER_FOLLOW_TEL", followTel);
                }
            }

        }
    };

    private void updateFollower() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token held in mapp is sent with the request; a "-100" result is treated
                    // as a failed request.
                    String result = HttpUtil.queryStringForGet(baseurl, mapp.getToken());
                    if (result.equals("-100")) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        JSONObject root = new JSONObject(result);
                        Integer status = root.getInt("status");
                        if (status > 0) {
                            JSONObject data = root.getJSONObject("data");
                            // optString returns an empty string for a missing key instead of
                            // throwing, so a partial response still reaches the handler and is
                            // filtered there.
                            follow = data.optString("follow");
                            followTel = data.optString("followTel");
                            handler.obtainMessage(1).sendToTarget();
                        } else {
                            handler.obtainMessage(-1).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-1).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    protected void onStart() {
        Log.e("GW", "MainActivity **** onStart...");
        // Runs on every start, not just on creation, so coming back to this screen refreshes the
        // contact again.
        super.onStart();
        // 更新跟进人
        updateFollower();

    }

    @Override
    public void onResume() {
        Log.e("GW", "MainActivity **** onResume...");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("GW", "MainActivity **** onPause...");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("GW", "MainActivity **** onStop...");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e("GW", "MainActivity **** onDestroy...");
        super.onDestroy();
    }

}
