/*
 * Second step of a shared registration and password-recovery flow. It checks the SMS code the user
 * types against the code carried in from step one, then posts the mobile number and code to the
 * step-two endpoint and, if the status is positive, opens step three. A 60-second countdown on the
 * resend button starts when the screen opens, and a successful resend starts it again. Network
 * calls run on plain threads, store status, mssg and verifycode, and then post a message code to
 * handler, which does all UI work on the main thread.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * The activity listens for clicks on next only; rf_timer gets its own listener in initEvent.
 */
public class FindAndRegisterStepTwoActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private EditTextWithDel mobile_content; //验证码内容
    private Button next; //下一步
    private Button rf_timer; // 重新发送
    private String findUrl = "http://api.plasticsmarket.example/user/find_password2"; //找回密码第二步
    private String regUrl = "http://api.plasticsmarket.example/user/register2"; //注册第二步
    private String refindUrl = "http://api.plasticsmarket.example/user/find_password1"; //找回密码第一步
    private String reregUrl = "http://api.plasticsmarket.example/user/register1"; //注册第一步
    /**
     * Chosen in onCreate from tag: the register endpoints when tag equals "register", otherwise
     * the find-password endpoints, so any other tag value falls into recovery.
     */
    private String url, reurl; //第二步的地址、重新发送验证码的地址
    private String tag; //判断找回密码还是注册标识
    private String mobiles; //手机号码
    /**
     * Starts as the code from the intent, is replaced by the server's code after a successful
     * resend, and is forwarded to step three.
     */
    private String verifycode; //短信验证码
    private EditTextValidator editTextValidator;
    private TimerTask task;
    private Timer timer;
    /**
     * Written on background threads by dealResult or dealResult2 and read in handleMessage;
     * messages 1 and 3 are sent only after parsing returns normally, so status is set by the time
     * those branches read it.
     */
    private Integer status; //返回状态码
    private String mssg; //返回消息
    private String titletip, backtip;

    private static final String FINDTAG = "find";
    private static final String REGISTERTAG = "register";
    private static final Integer YZMLENGTH = 6;

    private static final String JTPHONE = "";
    /**
     * Seconds left on the resend countdown; decremented on the timer thread, compared and reset to
     * 60 on the main thread.
     */
    private int timeCount = 60;
    /**
     * Blocks a second submission while one is in flight; post clears it before starting its
     * thread, and the -1 and default handler branches set it back.
     */
    private boolean canClick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findandregister_steptwo);
        intent = getIntent();
        tag = intent.getStringExtra("tag");
        mobiles = intent.getStringExtra("mobiles");
        verifycode = intent.getStringExtra("verifycode");
        initView();
        initEvent();

        // A daemon Timer, so it does not keep the process alive; the first tick comes after 1000
        // ms and then one every 1000 ms. After three ticks timeCount is 57 and the button reads
        // "57S重新发送".
        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                timeCount--;
                handler.obtainMessage(-2, timeCount).sendToTarget();
            }
        };
        timer.schedule(task, 1000, 1000);

        // tag must be non-null here or equals throws.
        if (tag.equals(REGISTERTAG)) {
            url = regUrl;
            reurl = reregUrl;
            titletip = "会员注册2/3";
            backtip = "会员注册1/3";
        } else {
            url = findUrl;
            reurl = refindUrl;
            titletip = "找回密码2/3";
            backtip = "找回密码1/3";
        }

        new IncludeTitleBar(this, titletip, true, "上一步", "");
        // Stores the title in the static_title field this class does not declare.
        static_title = titletip;

        // Registered after initView so that next and mobile_content are already bound.
        editTextValidator = new EditTextValidator(this).setButton(next)
                .add(new ValidationModel(mobile_content, new NotNullValidation())).execute();
    }

    private void initView() {
        mobile_content = (EditTextWithDel) findViewById(R.id.mobile_content);
        rf_timer = (Button) findViewById(R.id.rf_timer);
        next = (Button) findViewById(R.id.next);
    }

    private void initEvent() {
        next.setOnClickListener(this);
        rf_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        post();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 ends a failed submission (the -100 result or an exception) and allows another
            // tap.
            if (msg.what == -1) {
                Toast.makeText(FindAndRegisterStepTwoActivity.this, "验证失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
                canClick = true;
            } else if (msg.what == -2) {
                // While seconds remain, resend stays disabled and shows the count; at 0 the timer
                // is cancelled and the count reset to 60 so the next countdown starts full.
                if (timeCount > 0) {
                    rf_timer.setText(timeCount + "S" + "重新发送");
                    rf_timer.setEnabled(false);
                } else {
                    timer.cancel();
                    timeCount = 60;
                    rf_timer.setText("获取验证码");
                    rf_timer.setEnabled(true);
                }
            } else if (msg.what == -3) {
                Toast.makeText(FindAndRegisterStepTwoActivity.this, "发送验证失败，请重新获取", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                // 3 is a parsed resend result. A cancelled java.util.Timer cannot be scheduled
                // again, so a new one is created, here with zero delay, so the label updates at
                // once.
                if (status > 0) {
                    Toast.makeText(FindAndRegisterStepTwoActivity.this, "发送验证码成功。", Toast.LENGTH_SHORT).show();
                    timer = new Timer(true);
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            timeCount--;
                            handler.obtainMessage(-2, timeCount).sendToTarget();
                        }
                    };
                    timer.schedule(task, 0, 1000);
                } else {
                    Toast.makeText(FindAndRegisterStepTwoActivity.this, mssg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any other code is the step-two result from post: success stops the countdown,
                // resets the button and passes tag, mobiles and verifycode to step three.
                if (status > 0) {
                    timer.cancel();
                    timeCount = 60;
                    rf_timer.setText("获取验证码");
                    rf_timer.setEnabled(true);
                    Intent in = new Intent(FindAndRegisterStepTwoActivity.this, FindAndRegisterStepThreeActivity.class);
                    in.putExtra("tag", tag);
                    in.putExtra("mobiles", mobiles);
                    in.putExtra("verifycode", verifycode);
                    startActivity(in);
                    canClick = true;
                } else {
                    Toast.makeText(FindAndRegisterStepTwoActivity.this, mssg, Toast.LENGTH_SHORT).show();
                    canClick = true;
                }
            }
        }
    };

    /**
     * Returns true as soon as the thread starts; the outcome arrives later through handler. Only
     * the mobile number is posted to reurl.
     */
    private boolean getSmsCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost hp = HttpUtil.getHttpPost(reurl);
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("mobile", mobiles));

                    hp.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                    String result = HttpUtil.queryStringForPost(hp);
                    // A "-100" result goes straight to -3 without parsing. Otherwise dealResult2
                    // runs before message 3 is sent; if it throws, the catch sends -3 instead.
                    if (result.equals("-100")) {
                        handler.obtainMessage(-3).sendToTarget();
                    } else {
                        dealResult2(result);//解析返回结果
                        handler.obtainMessage(3).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(-3).sendToTarget();
                }
            }
        }).start();
        return true;
    }

    private void post() {
        if (canClick) {
            // v() must pass before any request is made; on a mismatch only a toast is shown.
            if (!v()) {
                Toast.makeText(FindAndRegisterStepTwoActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            } else {
                // Cleared before the thread starts so a tap during the request is ignored.
                canClick = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpPost hp = HttpUtil.getHttpPost(url);
                            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                            nvps.add(new BasicNameValuePair("mobile", mobiles));
                            nvps.add(new BasicNameValuePair("verifycode", verifycode));

                            hp.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                            String result = HttpUtil.queryStringForPost(hp);
                            // Same pattern as the resend: "-100" or an exception sends -1, and a
                            // parsed result sends 1, handled by the default branch.
                            if (result.equals("-100")) {
                                handler.obtainMessage(-1).sendToTarget();
                            } else {
                                dealResult(result);//解析返回结果
                                handler.obtainMessage(1).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.obtainMessage(-1).sendToTarget();
                        }
                    }
                }).start();
            }
        }
    }

    public boolean v() {
        // Exact, case-sensitive match: "123456" typed as "123456 " fails.
        return verifycode.equals(mobile_content.getText().toString());
    }

    /**
     * 解析json<br />
     * status 请求状态值，大于0为成功<br />
     * msg 操作失败消息<br />
     *
     * @param result
     */
    private void dealResult(String result) throws Exception {
        try {
            // getInt and getString throw if the key is missing or cannot be converted, and the
            // rethrow makes the caller send a failure message rather than 1.
            JSONObject root = new JSONObject(result);
            status = root.getInt("status");
            mssg = root.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 解析json<br />
     * status 请求状态值，大于0为成功<br />
     * msg 操作失败消息<br />
     *
     * @param result
     */
    private void dealResult2(String result) throws Exception {
        try {
            JSONObject root = new JSONObject(result);
            status = root.getInt("status");
            mssg = root.getString("msg");
            // data.verifycode is read only on a positive status; otherwise verifycode keeps its
            // old value and handler shows mssg.
            if (status > 0) {
                JSONObject data = root.getJSONObject("data");
                verifycode = data.getString("verifycode");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
