/*
 * Shows one article fetched by the id from the intent and lets the user share it. getData requests
 * the article on a worker thread, parses six JSON fields into content in a fixed order and signals
 * handler with message 1. The handler fills the header views, loads the HTML body into the WebView
 * and sets title and url. The share button works only once title and url are set. Share callbacks
 * come back to the same handler as messages 101 to 105, which show toasts. Messages 101 to 103
 * also dismiss pd, and 104 and 105 toggle wechatf.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ShareSDKTool;
import com.bridenix.zhaosuliao.view.LinearLayoutLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Contentitem4Detail extends Activity {
	private LinearLayoutLoad blank;
	private RelativeLayout info_back, info_share;
	private TextView info_title, info_time, info_contentfrom, info_contentviews;
	private String id;
	/**
	 * Index order the handler depends on: 0 title, 1 publish time, 2 source, 3 view count, 4 HTML
	 * body, 5 link.
	 */
	private List<String> content;
	private WebView info_content;
	private LinearLayout info_body;
	/**
	 * innercontent comes from the "description" extra and is used as share text; title and url
	 * stay null until the article loads, and the share button checks for that.
	 */
	private String innercontent, title, url;
	private ProgressDialog pd;

	/**
	 * Alternates between 1 and 2 on each 104 or 105 message, so the toast text depends on how many
	 * such messages came before.
	 */
	int wechatf = 1;

	private void getData() {
		blank.showLoading();
		// The body stays hidden while loading and after any failure; only a successful parse shows
		// it again.
		info_body.setVisibility(View.GONE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String uri = "http://app.shop.example?app=news&act=view&id=" + id;
					String result = HttpUtil.queryStringForGet(uri);
					content = new ArrayList<String>();
					// A result equal to "-100" is sent as message -1 without parsing.
					if (!result.equals("-100")) {
						JSONObject root = new JSONObject(result);
						content.add(root.getString("title"));
						content.add(root.getString("inputtime"));// 发布时间
						content.add(root.getString("copyfrom"));
						content.add(root.getString("view_times"));
						content.add(root.getString("content"));
						content.add(root.getString("url"));
						// Sent only after all six fields are added, so the handler can read
						// indices 0 to 5; a missing key throws before this line and takes the
						// catch path.
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(-1).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The catch runs on the worker thread, so the toast and view changes are moved
					// to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Contentitem4Detail.this, "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
							blank.showReloadTextView();
							info_body.setVisibility(View.GONE);
						}
					});
				}

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dispatches on what: -1 load failure, 101 to 103 share failure, success and cancel,
			// 104 and 105 favorite results, and any other value a loaded article.
			if (msg.what == -1) {
				blank.showReloadTextView();
				info_body.setVisibility(View.GONE);
			} else if (msg.what == 101) {// 新浪、腾讯微博
				pd.dismiss();
				Toast.makeText(Contentitem4Detail.this, "分享失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 102) {
				pd.dismiss();
				Toast.makeText(Contentitem4Detail.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 103) {
				pd.dismiss();
				Toast.makeText(Contentitem4Detail.this, "分享取消", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 104) {// 微信收藏
				// With wechatf at 1 the toast shows the plain label and sets 2; the next 104 or
				// 105 shows the failure or success text and resets to 1.
				if (wechatf == 1) {
					Toast.makeText(Contentitem4Detail.this, "收藏", Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(Contentitem4Detail.this, "收藏失败", Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}
			} else if (msg.what == 105) {// 微信收藏
				if (wechatf == 1) {
					Toast.makeText(Contentitem4Detail.this, "收藏", Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(Contentitem4Detail.this, "收藏成功", Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}
			} else {
				info_title.setText(content.get(0));
				info_time.setText("发布日期：" + content.get(1));
				info_contentfrom.setText("来源：" + content.get(2));
				info_contentviews.setText("访问量：" + content.get(3));
				info_contentviews.setVisibility(View.GONE);
				String tempcontent = (String) content.get(4).toString();
				// 如果有表格的情况
				if (tempcontent.contains("table")) {
					tempcontent = tempcontent.replace("width: 570px", "width:100%");
					info_content.setInitialScale(39);
					info_content.getSettings().setBuiltInZoomControls(true);
					info_content.getSettings().setUseWideViewPort(true);
					info_content.getSettings().setSupportZoom(true);
				}
				info_content.loadDataWithBaseURL(null, tempcontent, "text/html", "UTF-8", null);
				// Setting url and title here is what enables the share button.
				url = (String) content.get(5).toString();
				title = (String) content.get(0).toString();
				blank.closeAll();
				info_body.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informationactivity);

		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setTitle("提示");
		pd.setMessage("分享中...");

		Intent in = getIntent();
		id = in.getStringExtra("id");
		innercontent = in.getStringExtra("description");

		initView();
		initEvent();

		getData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度统计
	}

	private void initView() {
		blank = (LinearLayoutLoad) findViewById(R.id.blank);
		info_body = (LinearLayout) findViewById(R.id.info_body);
		info_back = (RelativeLayout) findViewById(R.id.info_back);
		info_share = (RelativeLayout) findViewById(R.id.info_share);
		info_title = (TextView) findViewById(R.id.info_title);
		info_time = (TextView) findViewById(R.id.info_time);
		info_contentfrom = (TextView) findViewById(R.id.info_contentfrom);
		info_contentviews = (TextView) findViewById(R.id.info_contentviews);
		info_contentviews.setVisibility(View.GONE);
		info_content = (WebView) findViewById(R.id.info_content);
	}

	private void initEvent() {
		blank.setOnPOnClickListener(new LinearLayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				blank.showLoading();
				getData();
			}
		});
		info_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard for this window before closing.
				InputMethodManager imm = (InputMethodManager) getSystemService(Contentitem4Detail.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘
				finish();
			}
		});
		info_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the article has loaded, a toast asks the user to wait instead of opening
				// the share dialog.
				if (title != null && url != null) {
					ShareSDKTool.showShare(Contentitem4Detail.this, title, innercontent, url);
					// Registers the result listener on the share object after showShare is called.
					// Each callback posts a Runnable to handler, and that Runnable then queues the
					// numbered message.
					ShareSDKTool.getOKS().setCallback(new PlatformActionListener() {

						@Override
						public void onError(Platform platform, int action, Throwable err) {
							Log.d("fenxiang", "shibai");
							// Only platforms named SinaWeibo or TencentWeibo give 101,
							// WechatFavorite gives 104, and any other platform's error produces no
							// message.
							if (platform.getName().equals(SinaWeibo.NAME) || platform.getName().equals(TencentWeibo.NAME)) {
								// 新浪和腾讯微博在这里通过Toast显示结果
								handler.post(new Runnable() {
									public void run() {
										handler.obtainMessage(101).sendToTarget();// 分享失败
									}
								});
							} else if (platform.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {
									public void run() {
										handler.obtainMessage(104).sendToTarget();// 分享失败,微信收藏

									}
								});
							}

						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
							Log.d("fenxiang", "chenggong");
							if (platform.getName().equals(SinaWeibo.NAME) || platform.getName().equals(TencentWeibo.NAME)) {
								// 新浪和腾讯微博在这里通过Toast显示结果
								handler.post(new Runnable() {
									public void run() {
										handler.obtainMessage(102).sendToTarget();// 分享成功,腾讯和新浪

									}
								});
							} else if (platform.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {
									public void run() {
										handler.obtainMessage(105).sendToTarget();// 分享成功,微信收藏

									}
								});
							}

						}

						@Override
						public void onCancel(Platform platform, int action) {
							Log.d("fenxiang", "quxiao");
							// A cancel on any of the three named platforms gives 103, which closes
							// the dialog and shows the cancel toast.
							if (platform.getName().equals(SinaWeibo.NAME) || platform.getName().equals(TencentWeibo.NAME) || platform.getName().equals(WechatFavorite.NAME)) {
								// 在这里将分享进度框关闭，然后通过Toast提示取消
								handler.post(new Runnable() {
									public void run() {
										handler.obtainMessage(103).sendToTarget();// 分享取消

									}
								});
							}

						}
					});

				} else {
					Toast.makeText(Contentitem4Detail.this, "数据还没加载完成，请稍等..", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}
}
