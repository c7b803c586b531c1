/*
 * Shows the logged-in user's account details and offers edit, password-change and logout actions.
 * onCreate opens the user_zsl preferences, wires the controls and calls getMyData, whose worker
 * thread fetches the account with the token from UserDomain and posts the outcome to the handler,
 * where the result reaches the views. A positive status fills the fields, while a status of zero
 * or below is treated as a rejected session: the stored login data and UserDomain are cleared and
 * the screen closes. Coming back from the edit screen with result code 2 triggers a fresh fetch.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import org.json.JSONObject;

public class MyInformationActivity extends Activity {
    private RelativeLayout my_back;
    private Button my_editbtn;
    private TextView my_mobile,// 手机号
            my_company,// 企业名称
            my_linkman,// 联系人
            my_tel,// 联系电话
            my_email,// 邮箱
            my_city,// 城市
            my_address,// 地址
            my_qq,// qq
            my_fax,// 传真
            my_type,// 客户类型
            my_editpsw,
            my_exit;
    /**
     * Written by the fetch thread; masg is set before message 1 is sent, so the handler reads a
     * filled value.
     */
    private String result, status, masg;//结果集,状态值,返回信息
    /**
     * Holds the login data that both logout paths remove.
     */
    private SharedPreferences sp;

    /**
     * Message codes: -1 no network, 1 session rejected (show masg and log out locally), any other
     * code carries the account JSON in msg.obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            if (msg.what == -1) {
                Toast.makeText(MyInformationActivity.this, "获取失败，请检查网络是否通畅",
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == 1) {
                Toast.makeText(MyInformationActivity.this, masg,
                        Toast.LENGTH_SHORT).show();
                // 清除用户信息
                SharedPreferences.Editor editor = sp.edit();
                // These are the six keys the exit button also removes; commit writes them
                // synchronously before the static copies are cleared.
                editor.remove("USER_MOBILE");
                editor.remove("USER_TOKEN");
                editor.remove("USER_NAME");
                editor.remove("USER_COMPANY");
                editor.remove("USER_FOLLOW_NAME");
                editor.remove("USER_FOLLOW_TEL");
                editor.commit();

                // The static copies are cleared too, since getMyData reads the token from
                // UserDomain, not from preferences.
                UserDomain.setToken(null);
                UserDomain.setCompany(null);
                UserDomain.setMobile(null);
                UserDomain.setUsername(null);
                UserDomain.setFollow_name(null);
                UserDomain.setFollow_tel(null);
                finish();
            } else {
                try {
                    // Fields are read from the top level of the response; a missing key throws,
                    // leaves the later fields unset and shows the failure toast.
                    JSONObject data = (JSONObject) msg.obj;
                    // Mobile comes from the logged-in user, not from the response.
                    my_mobile.setText(UserDomain.getMobile());
                    my_company.setText(data.getString("name"));
                    my_linkman.setText(data.getString("linkman"));
                    my_tel.setText(data.getString("tel"));
                    my_email.setText(data.getString("email"));
                    my_city.setText(data.getString("city"));
                    my_address.setText(data.getString("address"));
                    my_qq.setText(data.getString("qq"));
                    // A fax value of the literal text null is shown as blank.
                    my_fax.setText(data.getString("fax").equals("null") ? "" : data.getString("fax"));
                    my_type.setText(data.getString("type"));
                } catch (Exception e) {
                    Toast.makeText(MyInformationActivity.this, "获取失败",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinformationactivity);
        // Opened before getMyData so the handler can clear it if the session is rejected.
        sp = getSharedPreferences("user_zsl", Context.MODE_PRIVATE);
        initView();
        initEvent();
        getMyData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When this static flag is true on return to this screen, it is reset and the screen
        // closes.
        if (UserDomain.iseidtpsw) {
            UserDomain.iseidtpsw = false;
            finish();
        }
    }

    private void initView() {
        my_back = (RelativeLayout) findViewById(R.id.my_back);

        my_editbtn = (Button) findViewById(R.id.my_editbtn);
        my_mobile = (TextView) findViewById(R.id.my_mobile);
        my_company = (TextView) findViewById(R.id.my_company);
        my_linkman = (TextView) findViewById(R.id.my_linkman);
        my_tel = (TextView) findViewById(R.id.my_tel);
        my_email = (TextView) findViewById(R.id.my_email);
        my_city = (TextView) findViewById(R.id.my_city);
        my_address = (TextView) findViewById(R.id.my_address);
        my_qq = (TextView) findViewById(R.id.my_qq);
        my_fax = (TextView) findViewById(R.id.my_fax);
        my_type = (TextView) findViewById(R.id.my_type);
        my_editpsw = (TextView) findViewById(R.id.my_editpsw);
        my_exit = (TextView) findViewById(R.id.my_exit);
    }

    private void initEvent() {
        my_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyInformationActivity.this.finish();
            }
        });

        my_editbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the displayed values as CharSequence extras so the edit screen starts
                // prefilled; its result comes back through onActivityResult.
                Intent in = new Intent(MyInformationActivity.this
                        .getBaseContext(), EditMyInformationActivity.class);
                in.putExtra("my_mobile", my_mobile.getText());
                in.putExtra("my_company", my_company.getText());
                in.putExtra("my_linkman", my_linkman.getText());
                in.putExtra("my_tel", my_tel.getText());
                in.putExtra("my_email", my_email.getText());
                in.putExtra("my_city", my_city.getText());
                in.putExtra("my_address", my_address.getText());
                in.putExtra("my_qq", my_qq.getText());
                in.putExtra("my_fax", my_fax.getText());
                in.putExtra("my_type", my_type.getText());
                startActivityForResult(in, 1);
            }
        });
        my_editpsw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(MyInformationActivity.this
                        .getBaseContext(), EditMypasswordActivity.class);
                startActivity(in);
            }
        });
        my_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清除用户信息
                SharedPreferences.Editor editor = sp.edit();
                // Same clean-up as handler message 1, followed by opening the login screen.
                editor.remove("USER_MOBILE");
                editor.remove("USER_TOKEN");
                editor.remove("USER_NAME");
                editor.remove("USER_COMPANY");
                editor.remove("USER_FOLLOW_NAME");
                editor.remove("USER_FOLLOW_TEL");
                editor.commit();

                UserDomain.setToken(null);
                UserDomain.setCompany(null);
                UserDomain.setMobile(null);
                UserDomain.setUsername(null);
                UserDomain.setFollow_name(null);
                UserDomain.setFollow_tel(null);
                Intent intent = new Intent(MyInformationActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 获取个人资料
     */
    private void getMyData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "http://app.plastics-market.example?app=member&act=account&token=" + UserDomain.getToken();
                    // Blocking GET on the worker thread; -100 is HttpUtil's no-network answer.
                    result = HttpUtil.queryStringForGet(url);
                    if (result.equals("-100")) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        JSONObject root = new JSONObject(result);
                        status = root.getString("status");
                        // status is a numeric string: above zero the whole root object goes to the
                        // handler as message 2, zero or below sends message 1.
                        if (Integer.valueOf(status) > 0) {
                            handler.obtainMessage(2, root).sendToTarget();
                        } else {//返回1
                            // Saved before sending so the handler can show the server's message.
                            masg = root.getString("msg");
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toast 只能在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyInformationActivity.this, "请检查网路是否通畅",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 从编辑资料页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the edit screen reloads; other codes leave the shown data
        // unchanged.
        switch (resultCode) {
            case 2:
                getMyData();
                break;
        }
    }
}
