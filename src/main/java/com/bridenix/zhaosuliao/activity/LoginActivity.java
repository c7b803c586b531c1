/*
 * Shows a login form for mobile number and password, posts it on a background thread and, on
 * success, saves the returned session token and follow-up contact both in the shared MyApplication
 * object and through SharePreferenceUtil, then closes. onCreate binds the views, listeners and a
 * validator; the post button calls postLoginForm only when both fields pass NotNullValidation. The
 * worker thread fills mobile, status, mssg, token, follow, followTel and name (through dealResult)
 * and then sends a message. The Handler reads those same fields on the main thread after
 * dismissing the progress dialog. onStart closes the screen at once when mapp already holds a
 * token.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录信息主界面
 */
public class LoginActivity extends BaseActivity {

    private Button post_button;// 提交按键

    private CheckBox password_box;// 是否显示密码

    private EditTextWithDel mobile_content, password_content;

    private TextView register, findpassword;

    private MyApplication mapp;

    private String token;

    private String mobile;

    /**
     * Filled by dealResult only when status is above zero, and read by the handler when it saves
     * the session.
     */
    private String follow;
    private String followTel;
    private String name;

    private Action action;
    /**
     * Taken from the "tongji" intent extra; when true, every onStart adds a "purchase4" Action to
     * mapp.data.
     */
    private boolean istongji;

    /**
     * 加载进度条
     */
    AlertDialog pd;

    private String url = "https://api.example/user/login";

    /**
     * Boxed so it can be null: dealResult sets it to null when parsing fails, and the handler
     * treats null the same as a rejected login.
     */
    private Integer status;

    private String mssg;// 后台返回的信息

    private EditTextValidator editTextValidator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mapp = (MyApplication) getApplication();
        initView();
        initEvent();
        istongji = getIntent().getBooleanExtra("tongji", false);
        pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("登录中...");

        // Ties NotNullValidation to both input fields and to post_button; validate() in the click
        // listener is what gates the network call.
        editTextValidator =
                new EditTextValidator(LoginActivity.this).setButton(post_button)
                        .add(new ValidationModel(mobile_content, new NotNullValidation()))
                        .add(new ValidationModel(password_content, new NotNullValidation()))
                        .execute();
    }

    private void initView() {
        post_button = (Button) findViewById(R.id.post_button);
        mobile_content = (EditTextWithDel) findViewById(R.id.mobile_content);// 用户名
        password_content = (EditTextWithDel) findViewById(R.id.password_content);// 用户密码
        register = (TextView) findViewById(R.id.register);// 用户注册事件
        findpassword = (TextView) findViewById(R.id.findpassword);// 用户找回密码
        password_box = (CheckBox) findViewById(R.id.password_box);// 是否显示密码
        new IncludeTitleBar(LoginActivity.this, "登录", true, "我", "");
        static_title = "登录页";
    }

    private void initEvent() {
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, FindAndRegisterActivity.class);
                intent.putExtra("tag", "register");
                startActivity(intent);

            }
        });
        findpassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent newIntent = new Intent(LoginActivity.this, FindAndRegisterActivity.class);
                newIntent.putExtra("tag", "find");
                startActivity(newIntent);
            }

        });
        post_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editTextValidator.validate()) {
                    // Hides the soft keyboard before the request; any view in this window supplies
                    // the same window token, so findpassword serves.
                    InputMethodManager imm =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findpassword.getWindowToken(), 0);
                    postLoginForm();
                }
            }
        });

        password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    password_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, before the outcome is examined.
            pd.dismiss();
            // -1 is sent only when HttpUtil returned "-100"; any other message means dealResult
            // has already run.
            if (msg.what == -1) {
                Toast.makeText(LoginActivity.this, "登录失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            } else {
                if (status != null && status > 0) {
                    Log.d("mobile", mobile);
                    mapp.setMobile(mobile);
                    mapp.setToken(token);
                    mapp.setFollow_name(follow);
                    // An empty or missing followTel is replaced with the default number, so mapp
                    // and the preferences never receive an empty value.
                    if (followTel == null || "".equals(followTel)) {
                        followTel = "000-00000000";
                    }
                    mapp.setFollow_tel(followTel);
                    mapp.setCompany(name);
                    // Writing under the USER_* keys keeps the session beyond this process, while
                    // the mapp setters above serve the running app.
                    SharePreferenceUtil.setValue(LoginActivity.this, "USER_MOBILE", mobile);
                    SharePreferenceUtil.setValue(LoginActivity.this, "USER_TOKEN", token);
                    SharePreferenceUtil.setValue(LoginActivity.this, "USER_FOLLOW_NAME", follow);
                    SharePreferenceUtil.setValue(LoginActivity.this, "USER_FOLLOW_TEL", followTel);
                    SharePreferenceUtil.setValue(LoginActivity.this, "USER_COMPANY", name);
                    finish();
                } else {
                    // On a rejected login mssg holds the server's "msg" text.
                    Toast.makeText(LoginActivity.this, mssg, Toast.LENGTH_SHORT).show();
                    // 同时清空密码框
                    password_content.setText("");
                }
            }
        }
    };

    /**
     * 提交登录表单
     */
    private void postLoginForm() {
        pd.show();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpPost hp = HttpUtil.getHttpPost(url);
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // Stored in the field so the handler saves exactly the number that was sent.
                    mobile = mobile_content.getText().toString();
                    nvps.add(new BasicNameValuePair("mobile", mobile));
                    nvps.add(new BasicNameValuePair("password", password_content.getText().toString()));
                    hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    String result = HttpUtil.queryStringForPost(hp);
                    // Only the exact string "-100" leads to the network-error toast; every other
                    // result goes through dealResult, and the handler then decides by status.
                    if (result.equals("-100")) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        dealResult(result);
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * 解析JSON
     */
    private void dealResult(String result) throws Exception {
        try {
            // For {"status":1,"msg":"ok","data":{...}} status becomes 1 and the four data fields
            // are read; for status 0 only msg is used, and token and the others keep their earlier
            // values.
            JSONObject root = new JSONObject(result);
            status = root.getInt("status");
            mssg = root.getString("msg");
            if (status > 0) {
                JSONObject data = root.getJSONObject("data");
                token = data.getString("token");
                follow = data.getString("follow");
                followTel = data.getString("followTel");
                name = data.getString("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or malformed JSON, including a missing data object when status is
            // positive, resets status to null, so the handler shows mssg instead of logging in.
            status = null;
        }
    }

    @Override
    protected void onStart() {
        Log.e("GW", "PublishPurchaseActivity **** onStart...");
        super.onStart();
        // A non-empty token means a user is already logged in, so the screen closes; finish() does
        // not end onStart, so the statistics step below still runs.
        if (mapp.getToken() != null && !"".equals(mapp.getToken())) {// 如果本地缓存
            finish();
        }
        if (istongji) {
            action = new Action();
            action.setName("purchase4");
            // Time is kept in whole seconds, e.g. 5123 ms becomes 5.
            action.setTime(System.currentTimeMillis() / 1000);
            mapp.data.add(action);
        }
    }

    @Override
    public void onResume() {
        Log.e("GW", "LoginActivity **** onResume...");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e("GW", "LoginActivity **** onPause...");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e("GW", "LoginActivity **** onStop...");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.e("GW", "LoginActivity **** onDestroy...");
        super.onDestroy();
    }
}
