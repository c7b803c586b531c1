/*
 * Settings screen that routes taps on its rows to the feedback, about, update-check and password
 * screens, and logs the user out. Logging out clears WebView cookies, blanks the user fields held
 * on mapp, removes the saved user keys from preferences, opens LoginActivity and finishes this
 * screen. The password row and the logout button are hidden when the stored token fails the
 * StringUtils.isNotNull check.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.support.StringUtils;
import com.bridenix.zhaosuliao.updateapp.UpGradeAppManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout setting_reback;
    private RelativeLayout setting_aboutus;
    private RelativeLayout setting_update;
    private RelativeLayout setting_editpassword;
    private Button post_button;
    /**
     * Reused by each branch of onClick to hold the intent it is about to start.
     */
    private Intent in = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initEvent();
        // When the token fails StringUtils.isNotNull, the password row and logout button are set
        // to GONE. They then take no space and cannot be tapped.
        if (!StringUtils.isNotNull(mapp.getToken())) {
            setting_editpassword.setVisibility(View.GONE);
            post_button.setVisibility(View.GONE);
        }
    }

    private void initView() {
        setting_reback = (RelativeLayout) findViewById(R.id.setting_reback);
        setting_aboutus = (RelativeLayout) findViewById(R.id.setting_aboutus);
        setting_update = (RelativeLayout) findViewById(R.id.setting_update);
        setting_editpassword = (RelativeLayout) findViewById(R.id.setting_editpassword);
        post_button = (Button) findViewById(R.id.post_button);
        new IncludeTitleBar(this, "设置", true, "我", "");
        static_title = "设置";
    }

    private void initEvent() {
        setting_reback.setOnClickListener(this);
        setting_aboutus.setOnClickListener(this);
        setting_update.setOnClickListener(this);
        setting_editpassword.setOnClickListener(this);
        post_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_reback:
                in = new Intent(this, AdviseActivity.class);
                startActivity(in);
                break;
            case R.id.setting_aboutus:
                in = new Intent(this, AboutUsActivity.class);
                startActivity(in);
                break;
            case R.id.setting_update:

                // Builds a new update manager and starts a check on each tap of the update row.
                UpGradeAppManager mUpdateManager = new UpGradeAppManager(this, true);
                mUpdateManager.checkUpdate();
                break;
            case R.id.post_button:

                /** 清除cookies  */
                CookieSyncManager.createInstance(getApplicationContext());
                CookieManager.getInstance().removeAllCookie();
                // Blanks the in-memory user fields and resets the follow-up phone to a fixed
                // default. The matching preference keys are removed next, so the stored copies are
                // gone as well.
                mapp.setCompany("");
                mapp.setFollow_name("");
                mapp.setMobile("");
                mapp.setToken("");
                mapp.setFollow_tel("020-55501234");
                SharePreferenceUtil.remove(this, "USER_MOBILE");
                SharePreferenceUtil.remove(this, "USER_TOKEN");
                SharePreferenceUtil.remove(this, "USER_FOLLOW_NAME");
                SharePreferenceUtil.remove(this, "USER_FOLLOW_TEL");
                SharePreferenceUtil.remove(this, "USER_COMPANY");
                in = new Intent(this, LoginActivity.class);
                startActivity(in);
                // Finishing removes the settings screen from the back stack, so pressing back from
                // the login screen does not return here.
                finish();
                break;
            case R.id.setting_editpassword:
                in = new Intent(this, EditMypasswordActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }
}
