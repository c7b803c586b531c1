/*
 * Recovers a password in two steps. The user enters a phone number and the image code whose bitmap
 * and text come from Code.getInstance(). The app then requests an SMS code by GET and submits
 * phone and SMS code by POST for checking. Both requests run on worker threads that store status
 * and msg in fields and post to one handler, whose what value picks the branch: -1 failure, -2
 * countdown tick, 1 check result, 0 send result. A successful send starts a one-second countdown
 * from 60, and a successful check opens ResetPasswordActivity.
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

/*
 * 忘记密码
 */
public class FindPasswordActivity extends Activity {

	private RelativeLayout findpsw_back;
	private ImageView findpsw_codeimg;
	/**
	 * Text of the image code currently shown. It is set together with the bitmap in initView and
	 * on every image tap, so the two stay paired.
	 */
	private String getCode;// 返回系统生成的验证码
	private Button findpsw_nextstep;
	private EditText findpsw_mobile, findpsw_code, findpsw_smscode;
	private TextView findpsw_smscodetext;
	/**
	 * A daemon Timer is created in initView, and the handler replaces it on each successful send.
	 */
	private Timer timer;// 发送短信验证码提示文字的时间器
	private EditTextValidator editTextValidator;// 编辑框逻辑验证
	/**
	 * masg starts empty. The worker threads set result, status and masg before posting what 0 or
	 * 1.
	 */
	private String result, status, masg = "";
	/**
	 * Seconds left before a resend is allowed. The timer task decrements it, and it is reset to 60
	 * when it reaches zero or when a check succeeds.
	 */
	private int timeCount = 60;// 发送验证码倒计时

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.makeText(FindPasswordActivity.this, "获取失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == -2) {
				// Example: the first tick after a send turns 60 into 59 and shows 重新获取59秒. The
				// sixtieth tick reaches 0, so the timer stops and the text is restored and
				// re-enabled.
				if (timeCount > 0) {
					findpsw_smscodetext.setText("重新获取" + timeCount + "秒");
				} else {
					timer.cancel();
					timeCount = 60;
					findpsw_smscodetext.setText("获取验证码");
					findpsw_smscodetext.setEnabled(true);
				}
			} else if (msg.what == 1) {
				// On success the countdown is stopped and reset before leaving. The trimmed mobile
				// number and SMS code are passed as the extras mobile and verifycode.
				if (Integer.valueOf(status) > 0) {
					timer.cancel();
					timeCount = 60;
					findpsw_smscodetext.setText("获取验证码");
					findpsw_smscodetext.setEnabled(true);
					Intent intent = new Intent(FindPasswordActivity.this,
							ResetPasswordActivity.class);
					intent.putExtra("mobile", findpsw_mobile.getText()
							.toString().trim());
					intent.putExtra("verifycode", findpsw_smscode.getText()
							.toString().trim());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(FindPasswordActivity.this, masg,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// what 0 comes from getSmsCode, whose obtainMessage() call passes no what value.
				if (Integer.valueOf(status) > 0) {
					Toast.makeText(FindPasswordActivity.this, masg,
							Toast.LENGTH_SHORT).show();
					findpsw_smscodetext.setEnabled(false);
					// 已取消的 Timer 和 TimerTask 不能再次调度，每次重新创建
					timer.cancel();
					timer = new Timer(true);
					task = createCountdownTask();
					// The first tick comes after one second, then one every second.
					timer.schedule(task, 1000, 1000);
				} else {
					Toast.makeText(FindPasswordActivity.this, masg,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	/**
	 * The first task is built when the object is constructed; the handler creates a fresh one
	 * before each new schedule.
	 */
	TimerTask task = createCountdownTask();

	private TimerTask createCountdownTask() {
		return new TimerTask() {

			@Override
			public void run() {
				timeCount--;
				// This runs on the timer thread, so the UI update is handed to the handler as what
				// -2. The count travels as obj, but the handler reads the field.
				handler.obtainMessage(-2, timeCount).sendToTarget();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpasswordactivity);
		initView();
		initEvent();
		// The mobile field gets MobileValidation, while the image-code and SMS-code fields are
		// registered with a null validation object.
		editTextValidator = new EditTextValidator(this)
				.setButton(findpsw_nextstep)
				.add(new ValidationModel(findpsw_mobile,
						new MobileValidation()))
				.add(new ValidationModel(findpsw_code, null))
				.add(new ValidationModel(findpsw_smscode, null)).execute();
	}

	private void initView() {
		findpsw_back = (RelativeLayout) findViewById(R.id.findpsw_back);
		findpsw_codeimg = (ImageView) findViewById(R.id.findpsw_codeimg);
		findpsw_codeimg.setImageBitmap(Code.getInstance().getBitmap());
		getCode = Code.getInstance().getCode();
		findpsw_nextstep = (Button) findViewById(R.id.findpsw_nextstep);
		findpsw_mobile = (EditText) findViewById(R.id.findpsw_mobile);
		findpsw_code = (EditText) findViewById(R.id.findpsw_code);
		findpsw_smscode = (EditText) findViewById(R.id.findpsw_smscode);
		findpsw_smscodetext = (TextView) findViewById(R.id.findpsw_smscodetext);
		timer = new Timer(true);
	}

	private void initEvent() {
		findpsw_codeimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findpsw_codeimg
						.setImageBitmap(Code.getInstance().getBitmap());
				getCode = Code.getInstance().getCode();
			}
		});
		findpsw_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		findpsw_smscodetext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});

		// The server check runs only after the local validator and the image-code comparison both
		// pass.
		findpsw_nextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viladator()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					checkSmsCode();
				}
			}
		});
	}

	private void checkSmsCode() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String mobile = findpsw_mobile.getText().toString().trim();
					String verifycode = findpsw_smscode.getText().toString()
							.trim();
					// The query string selects the check action, and the mobile number and SMS
					// code go in the POST body.
					String url = "http://app.supplier-portal.example?app=user&act=find_password&ope=check_verifycode";
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("mobile", mobile));
					nvps.add(new BasicNameValuePair("verifycode", verifycode));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result = HttpUtil.queryStringForPost(hp);
					// A -100 reply posts -1, and so does any exception, including a reply that is
					// not JSON.
					if (result.equals("-100")) {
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
	 * Returns false without sending when the mobile field is empty or the validator fails.
	 * Otherwise it starts the send on a worker thread and returns true at once, before any reply.
	 */
	private boolean getSmsCode() {
		if (findpsw_mobile.getText().toString() == null
				|| "".equals(findpsw_mobile.getText().toString())) {
			Toast.makeText(FindPasswordActivity.this, "请输入手机号码",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!editTextValidator.validate())
			return false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The trimmed mobile number is appended to the URL as the mobile parameter.
					String url = "http://app.supplier-portal.example?app=user&act=find_password&ope=send_verifycode&mobile="
							+ findpsw_mobile.getText().toString().trim();
					result = HttpUtil.queryStringForGet(url);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						// With no what argument, what is 0, so the handler takes its last branch
						// and starts the countdown when status is above zero.
						handler.obtainMessage().sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
		return true;
	}

	@SuppressLint("DefaultLocale")
	private boolean viladator() {
		// The typed image code is trimmed and lowercased, then compared exactly with getCode; for
		// example, " AB12 " is compared as "ab12".
		String v_code = findpsw_code.getText().toString().trim();
		v_code = v_code.toLowerCase();
		if (!editTextValidator.validate())
			return false;
		// On a mismatch the user sees a toast and no request is sent.
		if (!v_code.equals(getCode)) {
			Toast.makeText(FindPasswordActivity.this, "您输入的验证码不正确",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
