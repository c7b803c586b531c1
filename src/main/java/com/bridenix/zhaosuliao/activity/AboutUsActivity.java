/*
 * Shows an about page. onCreate builds the views and wires the contact row, then starts a
 * background thread that fetches HTML from baseurl. The thread passes that HTML to the main-thread
 * handler, which loads it into the WebView. A "-100" result, a non-positive status or any
 * exception all post what -1, and the WebView is then left as it was. Tapping the contact row
 * opens a confirm dialog that places a phone call.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;

import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
	private static final String TEXT = "示例商城尊崇客户第一、市场健康的宗旨。本着“免费帮买家找到最便宜优质的货源”的原则，通过平台帮助买家筛选出物美价廉的交易资源的方式，充分发挥互联网平台在塑料原料行业中的作用。通过整合塑料原料贸易链条，降低贸易成本，并结合大数据监测，为塑料行业提供良性的产业生态环境。";
	private WebView webview;
	private LinearLayout mine_contact;
	private String baseurl = "http://app2.sample-market.example/user/about_us";

	/**
	 * Runs on the thread that created the activity. A what of -1 signals failure and is ignored;
	 * any other what carries the HTML string in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != -1) {
				webview.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "UTF-8", null);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
		initEvent();
		// The fetch runs off the UI thread, and its result reaches the WebView only through
		// handler.
		new Thread(new GetDataTask()).start();
	}

	public void initView() {
		mine_contact = (LinearLayout) findViewById(R.id.mine_contact);
		webview = (WebView) findViewById(R.id.webview);
		new IncludeTitleBar(AboutUsActivity.this, "关于示例商城", true, "设置", "");
		static_title = "关于示例商城";
	}

	public void initEvent() {
		mine_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutUsActivity.this);
				builder.setMessage("是否呼叫：020-55501234").setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly rather than opening the dialer; the
						// number is the one shown in the message with the dash removed.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02055501234"));
						startActivity(intent);
					}
				});
				AlertDialog al = builder.create();
				// Touching outside the dialog dismisses it, the same as the Cancel button, whose
				// listener does nothing.
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				// HttpUtil returns "-100" as a failure result, which is checked first; any other
				// result is parsed as JSON with an int status and a string data.
				String result = HttpUtil.queryStringForGet(baseurl);
				if (result.equals("-100")) {
					handler.obtainMessage(-1).sendToTarget();
				} else {
					JSONObject root = new JSONObject(result);
					Integer status = root.getInt("status");
					String data = root.getString("data");
					// Only a positive status forwards data; zero or a negative status is treated
					// the same as a network failure.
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
