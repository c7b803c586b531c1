/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras, and lets
 * the user share it through ShareSDKTool. onCreate reads the extras, then finds the views and
 * wires listeners, and only then configures and loads the WebView, since initData needs both views
 * and fields set. pd holds a progress dialog while pages load. Share callbacks are turned into
 * message codes 101 to 105 for handler, which shows a toast for each outcome.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.tool.ShareSDKTool;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.view.diydialog.HerilyAlertDialog;

import java.util.HashMap;

/**
 * 网页信息界面
 * 
 * 
 */
public class WebViewActivity extends Activity {

	private RelativeLayout info_share;//分享键
	private RelativeLayout web_back;//返回键
	private WebView web_content;//网页控件
	private AlertDialog pd;//提示框
	private TextView web_title;//标题

	private String title = "";
	private String url = "";
	/**
	 * Flips between 1 and 2 on each WeChat favorite callback handled by the handler.
	 */
	private int wechatf=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);
		Intent in = getIntent();
		title = in.getStringExtra("title");
		url = in.getStringExtra("url");
		initView();
		initEvent();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		info_share = (RelativeLayout) findViewById(R.id.info_share);
		web_back = (RelativeLayout) findViewById(R.id.web_back);
		web_title = (TextView) findViewById(R.id.web_title);
		web_content = (WebView) findViewById(R.id.web_content);

	}

	/**
	 * 初始化触发
	 */
	private void initEvent() {
		// 返回键
		web_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// 分享
		info_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getStringExtra gives null for an absent extra; without both values sharing is
				// refused with a wait toast.
				if (title != null && url != null) {
					ShareSDKTool.showShare(WebViewActivity.this, title, title, url);
					ShareSDKTool.getOKS().setCallback(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Log.d("fenxiang", "shibai");
							if (arg0.getName().equals(SinaWeibo.NAME)
									|| arg0.getName().equals(TencentWeibo.NAME)) {
								// Going through handler, built with the looper of the thread that
								// created the activity, makes the dismiss and toast run on that
								// thread whatever thread the callback arrives on. Weibo failures
								// become 101 and WeChat favorite failures 104.
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.obtainMessage(101).sendToTarget();
									}
								});
							}
							if (arg0.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.obtainMessage(104).sendToTarget();
									}
								});
							}
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							Log.d("fenxiang", "chenggong");
							// Success becomes 102 for either weibo platform and 105 for WeChat
							// favorite.
							if (arg0.getName().equals(SinaWeibo.NAME)
									|| arg0.getName().equals(TencentWeibo.NAME)) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.obtainMessage(102).sendToTarget();
									}
								});
							}
							if (arg0.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.obtainMessage(105).sendToTarget();
									}
								});
							}
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
							Log.d("fenxiang", "quxiao");
							// A cancel from any of the three platforms becomes the single code
							// 103.
							if (arg0.getName().equals(SinaWeibo.NAME)
									|| arg0.getName().equals(TencentWeibo.NAME)
									|| arg0.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										handler.obtainMessage(103).sendToTarget();
									}
								});
							}
						}
					});
				} else {
					Toast.makeText(WebViewActivity.this, "数据还没加载完成，请稍等..",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * 初始化Activity数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		web_title.setText(title);
		web_content.getSettings().setJavaScriptEnabled(true);
		web_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;// true表示此事件在此处被处理，不需要再广播
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
				// A link or redirect can start a new page before the previous one finished, so the
				// old dialog is dismissed first to avoid stacking dialogs.
				if (pd != null) {
					pd.dismiss();
				}
				pd = ShowDialog.showProgressDialog(WebViewActivity.this,
						"页面加载中，请稍后..");
				pd.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {// 在页面加载结束时调用。我们可以关闭loading
																	// 条，切换程序动作。
				pd.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {// 加载出错时关闭提示框
				pd.dismiss();
			}
		});
		web_content.setWebChromeClient(new WebChromeClient() {
			@SuppressLint("NewApi")
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Page alerts appear in the app's own dialog; result.confirm on OK lets the script
				// continue, and returning true keeps the WebView from showing its default alert.
				new HerilyAlertDialog.Builder(WebViewActivity.this).setTitle("提示")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(true).create().show();

				return true;
			}
		});
		// The argument is a percentage, so pages first appear at 39 percent scale.
		web_content.setInitialScale(39);
		web_content.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		web_content.getSettings().setUseWideViewPort(true);

		web_content.loadUrl(url);
	}

	/**
	 * Codes 101, 102 and 103 dismiss pd and toast failure, success or cancel. 104 and any other
	 * code read wechatf: at 1 the toast shows only 收藏 and the flag becomes 2, otherwise the
	 * outcome text shows and the flag returns to 1, so the outcome appears on every second
	 * favorite callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 101) {
				pd.dismiss();
				Toast.makeText(WebViewActivity.this, "分享失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 102) {
				pd.dismiss();
				Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 103) {
				pd.dismiss();
				Toast.makeText(WebViewActivity.this, "分享取消", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 104) {
				if (wechatf == 1) {
					Toast.makeText(WebViewActivity.this, "收藏",
							Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(WebViewActivity.this, "收藏失败",
							Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}
			} else {
				if (wechatf == 1) {
					Toast.makeText(WebViewActivity.this, "收藏",
							Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(WebViewActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}
			}
		};
	};

}
