/*
 * Shows a campaign web page in a WebView and lets both the page and the user act on the app.
 * onCreate reads title, url and fromTag from the intent, then wires the views, the share button
 * and the WebView clients. onStart loads the url, adding a token cookie and header only when the
 * url passes isSiteUrl. Links load in the same WebView while count tracks depth, which both the
 * title bar's back handling and the labels set in onPageStarted read. Page scripts reach the app
 * through the appLogin bridge, whose methods act only while siteLoaded says the current page is on
 * the site's host, and share results come back through handler as toasts.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.tool.ShareSDKTool;
import com.bridenix.zhaosuliao.support.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebCampaignActivity extends BaseActivity {
	private TextView web_title;
	private ImageView info_share;
	private WebView web_content;
	private AlertDialog pd;

	private String title="";
	private String url="";
	private String fromTag="";
	/**
	 * Flips between 1 and 2 each time a favorite result reaches handler (what 104, or any code
	 * outside 101 to 104), and so picks which of two toasts appears.
	 */
	private int wechatf=1;
	/**
	 * Read by the JavaScript bridge methods, which WebView calls on a background thread, and
	 * written on the main thread by onStart and onPageStarted; volatile makes each write visible
	 * to the bridge.
	 */
	private volatile boolean siteLoaded=false;
	IncludeTitleBar itb;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Codes 101, 102 and 103 come from the Tencent Weibo error, complete and cancel
			// callbacks (cancel also for WechatFavorite); 104 comes from a WechatFavorite error,
			// and 105, sent on WechatFavorite completion, falls into the final else.
			if(msg.what==101){
				pd.dismiss();
				Toast.makeText(WebCampaignActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
			}else if(msg.what==102){
				pd.dismiss();
				Toast.makeText(WebCampaignActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
			}else if(msg.what==103){
				pd.dismiss();
				Toast.makeText(WebCampaignActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
			}else if(msg.what==104){
				if(wechatf==1){
					Toast.makeText(WebCampaignActivity.this,"收藏",Toast.LENGTH_SHORT).show();
					wechatf=2;
				}else{
					Toast.makeText(WebCampaignActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
					wechatf=1;
				}
			}else{
				if(wechatf==1){
					Toast.makeText(WebCampaignActivity.this,"收藏",Toast.LENGTH_SHORT).show();
					wechatf=2;
				}else{
					Toast.makeText(WebCampaignActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
					wechatf=1;
				}
			}
		}
	};
	/**
	 * Navigation depth: incremented for each link loaded through shouldOverrideUrlLoading and
	 * decremented on each back step; onPageStarted picks the title bar labels from it.
	 */
	int count=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		Intent intent=this.getIntent();
		title=intent.getStringExtra("title");
		// A missing or empty title extra falls back to the default campaign title, so title is
		// non-null from here on.
		if(title==null||"".equals(title)){
			title="找塑料网活动";
		}
		url=intent.getStringExtra("url");
		fromTag=intent.getStringExtra("fromTag");
		initView();
		initEvent();
		initData();
		web_title.setText(title);
		// Created after initData wires the clients that use itb; this order works because no page
		// starts loading until onStart.
		itb=new IncludeTitleBar(WebCampaignActivity.this, "", true, fromTag, "");
		static_title = "活动详情界面";
		itb.setEvent(new IncludeTitleBar.BackListener() {

			@Override
			public void onHome() {
				finish();
			}

			@Override
			public void onBack() {
				// Back walks the WebView history first, keeping count in step, and finishes the
				// activity only when no history is left.
				if(web_content.canGoBack()){
					count--;
					Log.e("count--",""+count);
					web_content.goBack();
				}else{
					count=0;
					WebCampaignActivity.this.finish();
				}
			}
		});
	}

	private void initView() {
		web_title=(TextView) findViewById(R.id.web_title);
		info_share=(ImageView) findViewById(R.id.info_share);
		web_content=(WebView) findViewById(R.id.web_content);
	}

	private void initEvent() {
		info_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Since title is already non-null, this check in practice waits on the url extra.
				if(title!=null&&url!=null){
					ShareSDKTool.showShare(WebCampaignActivity.this, title, title+" 请赶快来参与吧！", url);
					// The callback is set right after showShare is called; results for platforms
					// other than Tencent Weibo and WechatFavorite are only logged.
					ShareSDKTool.getOKS().setCallback(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							Log.d("fenxiang","shibai");
							if(arg0.getName().equals(TencentWeibo.NAME)){
								// Results go through handler so the toasts and dialog dismissal
								// run on the main thread, where handler was created.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handler.obtainMessage(101).sendToTarget() ;
									}
								});
							}else if(arg0.getName().equals(WechatFavorite.NAME)){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handler.obtainMessage(104).sendToTarget() ;
									}
								});
							}
						}

						@Override
						public void onComplete(Platform arg0, int arg1,	HashMap<String, Object> arg2) {
							Log.d("fenxiang","chenggong");
							if(arg0.getName().equals(TencentWeibo.NAME)){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handler.obtainMessage(102).sendToTarget() ;
									}
								});
							}else if(arg0.getName().equals(WechatFavorite.NAME)){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handler.obtainMessage(105).sendToTarget() ;
									}
								});
							}
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
							Log.d("fenxiang","quxiao");
							if(arg0.getName().equals(TencentWeibo.NAME)||arg0.getName().equals(WechatFavorite.NAME)){
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handler.obtainMessage(103).sendToTarget() ;
									}
								});
							}
						}
						
					});
				}else{
					Toast.makeText(WebCampaignActivity.this, "数据还没加载完成，请稍等..", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		web_content.setWebViewClient(new WebViewClient() {
					// Loads each followed link in this same WebView and returns true so no other
					// app takes it; the count increment is what switches the title bar to back and
					// close labels.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						String urls=url;	
						view.loadUrl(urls);	
						count++;
						Log.e("count",""+count);
						return true;						
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Recomputed per page, so a link or redirect to another host turns the
						// JavaScript bridge off until a site page starts again.
						siteLoaded=isSiteUrl(url);
						// Dismisses the previous dialog so only one is on screen when pages start
						// in quick succession.
						if(pd!=null){
							pd.dismiss();
						}
						pd = new ProgressDialog(WebCampaignActivity.this);
						pd.setMessage("页面加载中，请稍后...");
						pd.show();
						// count 0 shows fromTag as back text with home hidden, 1 or 2 shows the
						// back label, 3 or more shows a close button; for example after three link
						// taps count is 3 and close appears.
						if(count>0&&count<3){
							itb.setBackText("返回");
							itb.setHomeVisiable(View.GONE);
						}else if(count>=3){
							itb.setHomeVisiable(View.VISIBLE);
							itb.setHomeText("关闭");
						}else{
							itb.setBackText(fromTag);
							itb.setHomeVisiable(View.GONE);
						}
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						pd.dismiss();
					}	

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						pd.dismiss();
					}

					
				});
		// JavaScript alert() is shown as a native dialog; result.confirm() on OK releases the page
		// script waiting on the alert, and returning true tells WebView the alert was handled.
		web_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(
						WebCampaignActivity.this)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(true).create().show();
				return true;
			}
		});
        web_content.setInitialScale(39);
        web_content.getSettings().setJavaScriptEnabled(true);
        web_content.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		web_content.getSettings().setUseWideViewPort(true);// 支持viewport
		
		// Page scripts call appLogin.app_login() and appLogin.app_goto(name); on API 17 and later
		// only methods marked @JavascriptInterface are reachable.
		web_content.addJavascriptInterface(new AppLoginInterface(this), "appLogin");
	}

    class AppLoginInterface {
        private Context context;
        public AppLoginInterface(Context context) {
            this.context = context;
        }

        /**
         * Opens the login screen on the page's request, but only while a site page is loaded.
         */
        @JavascriptInterface
        public void app_login() {//关于登录的回调事件
        	if(!siteLoaded){
        		return;
        	}
        	Log.d("app_login","app_login");
        	Intent intent=new Intent(context, LoginActivity.class);
			context.startActivity(intent);
        }
        /**
         * Maps a name from the page to a screen: buy opens the purchase form and also closes this
         * page, search opens search with come_to_search set, memberEdit opens profile editing, and
         * other names do nothing.
         */
        @JavascriptInterface
        public void app_goto(String name){//关于页面跳转的回调事件
        	if(!siteLoaded){
        		return;
        	}
        	Log.d("name",name);
        	if(name.equals("buy")){//求购
        		Intent intent=new Intent(context, PublishPurchaseActivity.class);
    			context.startActivity(intent);
    			WebCampaignActivity.this.finish();
        	}else if(name.equals("search")){//搜索
        		Intent intent=new Intent(context, SearchRESPURActivity.class);
        		intent.putExtra("come_to_search", true);
    			context.startActivity(intent);
        	}else if(name.equals("memberEdit")){//信息编辑
        		Intent intent=new Intent(context, MyInfoEditActivity.class);
    			context.startActivity(intent);
        	}
        }
    }
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this activity reloads url from the beginning
		// rather than the page last shown.
		siteLoaded=isSiteUrl(url);
		// The token goes out as an auth cookie and a token header only for site urls, so pages on
		// other hosts are loaded without it.
		if(StringUtils.isNotNull(mapp.getToken())&&isSiteUrl(url)){
			String cookieStr="auth="+mapp.getToken()+";domian=plastics-market.example";
			// CookieSyncManager must exist before its getInstance is called, and sync pushes the
			// cookie to storage before the page loads.
			CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url,cookieStr);
            CookieSyncManager.getInstance().sync();
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("token", mapp.getToken());
			web_content.loadUrl(url, extraHeaders);
		}else{
			web_content.loadUrl(url);
		}
	}

	private boolean isSiteUrl(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri uri = Uri.parse(pageUrl);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		scheme = scheme.toLowerCase(Locale.US);
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("plastics-market.example") || host.endsWith(".plastics-market.example");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Hardware back is handed to the title bar's backKeyClick and consumed, so the default
		// finish does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			itb.backKeyClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
