/*
 * Shows one news article in a WebView and lets the user share it. onCreate reads the article id,
 * title and description from the launching Intent and substitutes default text for a missing title
 * or description. initView loads the detail page by appending the id to the base URL, and
 * initEvent wires the reload and share buttons. The WebView client drives the LayoutLoad
 * placeholder: it shows loading while a page starts, hides when the page finishes, and shows a
 * reload prompt on error. Share results come back through a PlatformActionListener, which only
 * relays numeric codes to the handler, and the handler shows the toasts and dismisses the dialog.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.tool.ShareSDKTool;
import com.bridenix.zhaosuliao.view.LayoutLoad;

import java.util.HashMap;

/**
 * 资讯详情页面
 *
 */
public class InformationDetailActivity extends BaseActivity {
	private LayoutLoad blank;//断网等
	/**
	 * Base address of the detail page; the article id is appended as the last path segment, so id
	 * 42 gives .../news/detail/42.
	 */
	private String url = "http://app2.newsapp.example/news/detail/";
	/**
	 * Boxed id read from the Intent; it is -1 when the Intent carried no "id" extra, and that -1
	 * is then appended to the URL as it is.
	 */
	private Integer id;
	private String title;
	private String innercontent;
	
	private WebView info_content;//加载的Webview
	private ImageView info_share;//分享
	
	/**
	 * Spinner dialog with a sharing message; the handler dismisses it for codes 101, 102 and 103.
	 */
	private ProgressDialog pd;//对话框
	
	/**
	 * 页面初始化操作.
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_detail);
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);  // 设置旋转进度条  
		pd.setTitle("提示");
		pd.setMessage("分享中...");
		//获得界面数据，内容等
		Intent in=getIntent();
		id =in.getIntExtra("id",-1);
		title =in.getStringExtra("title");
		innercontent=in.getStringExtra("description");
		
		// An empty or missing title or description is replaced by fixed text, so the share call
		// below always receives non-empty strings.
		if(title==null||"".equals(title)){
			title="塑料行业资讯";
		}
		if(innercontent==null||"".equals(innercontent)){
			innercontent="请进入查看详情...";
		}
		
		//初始化组件
		initView();
		//初始化组件事件
		initEvent();
	}
	/**
	 * 初始化组件.
     */
	private void initView() {
		blank=(LayoutLoad) findViewById(R.id.blank);//占位符
		
		info_share=(ImageView) findViewById(R.id.info_share);
		info_content=(WebView) findViewById(R.id.info_content);
		//设置webview，加载的资讯详细url
		info_content.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {
				// Loads every followed link inside this same WebView; returning true tells the
				// WebView the navigation was already handled here.
				view.loadUrl(urls);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				blank.showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				blank.closeAll();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the placeholder switches to its reload prompt, whose click
				// handler in initEvent loads the same URL again.
				blank.showReloadTextView();
			}
			
		});
		// The URL is rebuilt from the id each time, so the initial load, the reload and the shared
		// link all point at the same page.
		info_content.loadUrl(url+id.toString());
		//初始化标题栏
				new IncludeTitleBar(this, "资讯详情", true, "返回", "");
		static_title = "资讯详情";
	}
	
	//断网重新加载
	private void initEvent() {
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {
			
			@Override
			public void onPClick() {
				blank.showLoading();
				info_content.loadUrl(url+id.toString());
			}
		});
		/**
		 * 分享按钮事件触发.
		 */
		info_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (url != null) {
					// Opens the share UI with the title, description and detail URL; the listener
					// built below is then attached to the object returned by
					// ShareSDKTool.getOKS().
					ShareSDKTool.showShare(InformationDetailActivity.this,title,innercontent,url+id.toString());
					//回调信息，可以在这里获取详细的分享列表信息  
					PlatformActionListener paListener = new PlatformActionListener() {
						public void onComplete(Platform platform, int action,
								HashMap<String, Object> res) {
							Log.d("fenxiang", "chenggong");
							// Only Tencent Weibo and WeChat Favorites results are relayed: success
							// maps to 102 and 105 respectively. Results from any other platform
							// are only logged.
							if (platform.getName().equals(TencentWeibo.NAME)) { //判断成功的平台是不是腾讯微博
								// The handler was created on the main thread, so posting to it
								// moves the message, and the toast it leads to, onto that thread.
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.obtainMessage(102).sendToTarget();
									}
								});
							}else if(platform.getName().equals(WechatFavorite.NAME)){
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.obtainMessage(105).sendToTarget();
									}
								});
							}
						}
		
						// Errors map to 101 for Tencent Weibo and 104 for WeChat Favorites; other
						// platforms are only logged.
						public void onError(Platform platform, int action,
								Throwable t) {
							Log.d("fenxiang", "shibai");
							if (platform.getName().equals(TencentWeibo.NAME)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.obtainMessage(101).sendToTarget();
									}
								});
							}else if(platform.getName().equals(WechatFavorite.NAME)){
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.obtainMessage(104).sendToTarget();
									}
								});
							}
						}
		
						// A cancel on either of the two platforms maps to the single code 103.
						public void onCancel(Platform platform, int action) {
							Log.d("fenxiang", "quxiao");
							if (platform.getName().equals(TencentWeibo.NAME)
									||platform.getName().equals(WechatFavorite.NAME)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										handler.obtainMessage(103).sendToTarget();
									}
								});
							}
						}
		
					};
					ShareSDKTool.getOKS().setCallback(paListener);
				} else {
					Toast.makeText(InformationDetailActivity.this, "数据还没加载完成，请稍等..", Toast.LENGTH_SHORT).show();
				}
			}
		});
	
	}
	
	/**
	 * Dispatches the codes: -1 shows the reload prompt, 101 to 103 dismiss the dialog and toast
	 * failure, success or cancel, and 104 and 105 pick their toast by wechatf and then flip it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				blank.showReloadTextView();
			}else if(msg.what == 101){
				pd.dismiss();
				Toast.makeText(InformationDetailActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 102){
				pd.dismiss();
				Toast.makeText(InformationDetailActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 103){
				pd.dismiss();
				Toast.makeText(InformationDetailActivity.this,"分享取消",Toast.LENGTH_SHORT).show();
			}else if(msg.what == 104){
				// Codes 104 and 105 share one toggle. Starting at 1, a message shows the shorter
				// text and sets 2; the next shows the failure text here, or the success text under
				// 105, and resets to 1.
				if(wechatf==1){
					Toast.makeText(InformationDetailActivity.this,"收藏",Toast.LENGTH_SHORT).show();
					wechatf=2;
				}else{
					Toast.makeText(InformationDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
					wechatf=1;
				}
				
			}else if(msg.what == 105){
				if(wechatf==1){
					Toast.makeText(InformationDetailActivity.this,"收藏",Toast.LENGTH_SHORT).show();
					wechatf=2;
				}else{
					Toast.makeText(InformationDetailActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
					wechatf=1;
				}
			}
		}
	};
	/**
	 * Toggle shared by codes 104 and 105; it only ever holds 1 or 2.
	 */
	int wechatf=1;
}
