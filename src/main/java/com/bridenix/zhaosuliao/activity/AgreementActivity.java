/*
 * Fetches the user agreement as HTML from baseurl on a background thread and shows it in a WebView
 * through the main-thread handler. A positive status hands data over to the WebView. A "-100"
 * result, a non-positive status or any exception sends what -1, and the page stays blank with no
 * message to the user.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {
	private WebView webview;
	private String baseurl = "http://app2.sample-market.example/user/protocol";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages other than -1 carry an HTML string in obj, which is loaded with no
			// base URL.
			if (msg.what != -1) {
				webview.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "UTF-8", null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initView();
		new Thread(new GetDataTask()).start();
	}

	public void initView() {
		webview = (WebView) findViewById(R.id.webview);
		new IncludeTitleBar(AgreementActivity.this, "用户协议", true, "会员注册1/3", "");
		static_title = "用户协议";
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				String result = HttpUtil.queryStringForGet(baseurl);
				// HttpUtil returns "-100" on failure; any other result must be JSON with an int
				// status and a string data, or the exception path sends -1.
				if (result.equals("-100")) {
					handler.obtainMessage(-1).sendToTarget();
				} else {
					JSONObject root = new JSONObject(result);
					Integer status = root.getInt("status");
					String data = root.getString("data");
					// A zero or negative status is handled the same as a network failure.
					if (status > 0) {
						handler.obtainMessage(1, data).sendToTarget();
					} else {
						handler.obtainMessage(-1).sendToTarget();
					}
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
