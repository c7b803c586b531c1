/*
 * First step of registration: the user enters a mobile number, the picture code drawn by Code and
 * an SMS code, and the screen checks them before moving on. Requesting the SMS code validates the
 * form and calls register_send_verifycode on a worker thread. On a positive status the request
 * link is disabled and a 60-second Timer starts, whose ticks post message -2 to update the
 * countdown. Next step compares the typed picture code with getCode and then posts the mobile and
 * SMS code to register_check_verifycode; on a positive status both values go to
 * RegisterNextActivity. Worker threads report through the status, masg and result fields and the
 * message codes -1 failure, -2 tick, 1 check result and 2 send result.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.tool.Code;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.validator.MobileValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {
	private RelativeLayout register_back;
	private EditText register_mobile, register_code, register_smscode;
	private Button register_nextstep;
	private ImageView register_codeimg;
	/**
	 * getCode holds the code of the picture currently shown; it is replaced together with the
	 * bitmap so the two match.
	 */
	private String getCode, status, masg = "", result;
	private TextView register_smscodetext, use_agreement;
	private Timer timer;// 计时器
	/**
	 * Decremented on each tick before the message is posted, so the 60th tick brings it to 0.
	 */
	private int timeCount = 60;// 60秒倒计时
	private EditTextValidator editTextValidator;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {// 如果网络没有通畅
				Toast.makeText(RegisterActivity.this, "请检查网络是否通畅",Toast.LENGTH_SHORT).show();
			} else if (msg.what == -2) {
				// After the first tick timeCount is 59 and the link reads 重获59秒; at 0 the else
				// branch resets everything.
				if (timeCount > 0) {// 如果时间没有到 0
					register_smscodetext.setText("重获" + timeCount + "秒");
				} else {// 时间等于 0
					// Stops further ticks, restores 60 for the next countdown and re-enables the
					// link so a new code can be requested.
					timer.cancel();// 关闭计时器
					timeCount = 60;// 重置 60
					register_smscodetext.setText("获取验证码");
					register_smscodetext.setEnabled(true);
				}
			} else if (msg.what == 1) {// 注册短信验证码通过然后提交
				// The countdown is cancelled here too, so no tick messages arrive after this
				// screen finishes.
				if (Integer.valueOf(status) > 0) {
					timer.cancel();// 关闭计时器
					timeCount = 60;// 重置 60
					register_smscodetext.setText("获取验证码");
					register_smscodetext.setEnabled(true);
					// The mobile number and SMS code are forwarded because the next screen
					// continues registration with them.
					Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
					intent.putExtra("mobile", register_mobile.getText().toString().trim());
					intent.putExtra("verifycode", register_smscode.getText().toString().trim());
					startActivity(intent);
					RegisterActivity.this.finish();
				} else {// 注册短信验证码未通过
					Toast.makeText(RegisterActivity.this, masg,Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached for message 2, the reply to getSmsCode.
				if (Integer.valueOf(status) > 0) {
						Toast.makeText(RegisterActivity.this, masg,Toast.LENGTH_SHORT).show();
						// The link stays disabled until the countdown reaches 0, which blocks
						// repeat requests.
						register_smscodetext.setEnabled(false);// 不能点击获取验证码按钮
						// 已取消的计时器和已用过的任务不能再次调度，每次倒计时都重新创建
						timer.cancel();
						timer = new Timer(true);
						task = newCountdownTask();
						timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次
				} else {
					Toast.makeText(RegisterActivity.this, masg,Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	// 获取短信验证码60秒机制线程
	TimerTask task = newCountdownTask();

	private TimerTask newCountdownTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's thread; only the handler touches the views, on the main
				// thread.
				timeCount--;
				// The handler reads the timeCount field itself, not msg.obj.
				handler.obtainMessage(-2, timeCount).sendToTarget();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		this.initView();
		this.initEvent();
		// The mobile number is checked by MobileValidation; the picture and SMS code fields are
		// registered without a validator object. The same validator runs in getSmsCode and
		// viladator.
		editTextValidator = new EditTextValidator(this).setButton(register_nextstep)
				.add(new ValidationModel(register_mobile,new MobileValidation()))
				.add(new ValidationModel(register_code, null))
				.add(new ValidationModel(register_smscode, null))
				.execute();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		register_back = (RelativeLayout) findViewById(R.id.register_back);
		register_codeimg = (ImageView) findViewById(R.id.register_codeimg);
		// The bitmap and the code are read from the same Code instance one after the other, so
		// getCode matches the picture on screen.
		register_codeimg.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();// 获取验证码
		register_nextstep = (Button) findViewById(R.id.register_nextstep);
		register_mobile = (EditText) findViewById(R.id.register_mobile);
		register_code = (EditText) findViewById(R.id.register_code);
		register_smscode = (EditText) findViewById(R.id.register_smscode);
		register_smscodetext = (TextView) findViewById(R.id.register_smscodetext);
		use_agreement = (TextView) findViewById(R.id.use_agreement);
		// A daemon Timer, so its thread does not keep the process alive.
		timer = new Timer(true);
	}

	/**
	 * 事件
	 */
	private void initEvent() {
		//点击刷新图片验证码
		register_codeimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture replaces both the image and getCode, so viladator compares
				// against the new picture.
				register_codeimg.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		});
		//返回键
		register_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				RegisterActivity.this.finish();
			}
		});
		//获取短信验证码
		register_smscodetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});
		//下一步，验证是否通过
		register_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form check and the picture-code comparison both happen before any network
                // call.
                if (viladator()) {
                    InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    checkSmsCode();
                }
            }
        });
		//使用协议
		use_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, UseAgreementActivity.class);
                startActivity(intent);
            }
        });
	}

	/**
	 * 验证验证码是否正确
	 */
	private void checkSmsCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String mobile = register_mobile.getText().toString().trim();
					String verifycode = register_smscode.getText().toString().trim();
					String url = "http://service.example?app=user&act=register_check_verifycode";
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("mobile", mobile));
					nvps.add(new BasicNameValuePair("verifycode", verifycode));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result = HttpUtil.queryStringForPost(hp);
						// The string -100 from HttpUtil is treated as a failed request; other
						// replies must be JSON with status and msg.
						if (result.equals("-100")) {// 请求失败
							handler.obtainMessage(-1).sendToTarget();
						} else {
							JSONObject root = new JSONObject(result);
							status = root.getString("status");
							masg = root.getString("msg");
							handler.obtainMessage(1).sendToTarget();
						}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 获取短信验证码
	 */
	private boolean getSmsCode() {
		boolean flag = false;
		// An empty mobile number gets a prompt and no request.
		if (register_mobile.getText().toString() == null|| "".equals(register_mobile.getText().toString())) {
			Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
		} else {
			if (editTextValidator.validate()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The trimmed mobile number goes in the query string of a GET.
							String url = "http://service.example?app=user&act=register_send_verifycode&mobile="+ register_mobile.getText().toString().trim();
							result = HttpUtil.queryStringForGet(url);
								if (result.equals("-100")) {
									handler.obtainMessage(-1).sendToTarget();// 请求失败
								} else {
									JSONObject root = new JSONObject(result);
									status = root.getString("status");
									masg = root.getString("msg");
									// Message 2 is handled by the last else branch of the handler,
									// which starts the countdown on success.
									handler.obtainMessage(2).sendToTarget();
								}
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(-1).sendToTarget();
						}
					}
				}).start();
				// true only means the request thread was started; the server's answer arrives
				// later through the handler.
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 自定义验证
	 */
	@SuppressLint("DefaultLocale")
	private boolean viladator() {
		boolean flag = false;
		// The typed code is trimmed and lowercased before it is compared with getCode using
		// equals; for example " AbC7 " becomes "abc7".
		String v_code = register_code.getText().toString().trim();
		v_code = v_code.toLowerCase();
		if (editTextValidator.validate()) {
			// A mismatch shows a toast and returns false, so checkSmsCode is not called.
			if (!v_code.equals(getCode)) {
				Toast.makeText(RegisterActivity.this, "请填写正确的验证码",Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
