/*
 * Builds the account tab: one inflated view whose widgets are looked up once and given click
 * handlers, then refreshed on every onStart from UserDomain's static getters. A token from
 * UserDomain.getToken() that is neither null nor empty counts as logged in. onStart uses that test
 * to swap between the login/register panel and the signed-in panel. The order-related entries use
 * the same test to open either their own screen or LoginActivity. Other entries open fixed
 * screens, start an update check, or pass a phone number to ShowDialog.showYNDialog, and the
 * StatService calls in onResume and onPause bracket each visible period of the page.
 */
package com.bridenix.zhaosuliao.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.AboutOurActivity;
import com.bridenix.zhaosuliao.activity.AdviseReportActivity;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MyDetbitnoteActivity;
import com.bridenix.zhaosuliao.activity.MyInformationActivity;
import com.bridenix.zhaosuliao.activity.MyPriceActivity;
import com.bridenix.zhaosuliao.activity.MyPurchaseActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormListCollectionActivity;
import com.bridenix.zhaosuliao.activity.RegisterActivity;
import com.bridenix.zhaosuliao.activity.TwoBarCodeActivity;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.updateapp.UpGradeAppManager;

public class FragmentPage5 extends Fragment{
	/**
	 * Root of the inflated layout; every widget field is found inside it, and this same instance
	 * is what onCreateView returns.
	 */
	private LinearLayout groupView;

	private ImageButton login_Btn,register_Btn;
	private TextView logined_com,logined_user,currentvn;
	private Button peopleBtn,numberBtn;
	
	private LinearLayout login_layout,logined_layout,recmanager,purmanager,uploadmanager,
	favorBtn,weixinBtn,weiboBtn,adviseBtn,checkupBtn,aboutour;

	Platform weibo;//新浪微博平台对象
	String account;
	String phonenumber;
	/**
	 * While this is false, onCreateView inflates a fresh layout and reruns initView and initEvent.
	 */
	private boolean hadInit = false;//视图初始化
	
	/**
	 * Filled by getVersion; stays null if the package lookup fails.
	 */
	private String currentVersionName;//当前APP版本名
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(
					R.layout.contentitem5, container,false);

			initView();
			initEvent();
		    }
		// A view returned from onCreateView must not still belong to another parent, so groupView
		// is first detached from any previous container.
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}
		return groupView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Reads versionName for this app's own package with no extra flags; if the lookup throws, the
	 * stack trace is printed and currentVersionName keeps its old value.
	 */
	public void getVersion() {//获取当前APP版本信息
		PackageManager pm=getActivity().getPackageManager();
		PackageInfo info;//package information
		try {
			info = pm.getPackageInfo(getActivity().getPackageName(), 0);
			
			currentVersionName =info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 初始化
	 */
	private void initView() {
		logined_com = (TextView) groupView
				.findViewById(R.id.logined_com);
		logined_user = (TextView) groupView
				.findViewById(R.id.logined_user);
		
		login_Btn = (ImageButton) groupView.findViewById(R.id.login_Btn);//登陆
		register_Btn = (ImageButton) groupView.findViewById(R.id.register_Btn);//注册
		login_layout = (LinearLayout) groupView
				.findViewById(R.id.login_layout);
		logined_layout = (LinearLayout) groupView
				.findViewById(R.id.logined_layout);
		
		recmanager = (LinearLayout) groupView.findViewById(R.id.recmanager);
		purmanager = (LinearLayout) groupView.findViewById(R.id.purmanager);
		uploadmanager = (LinearLayout) groupView
				.findViewById(R.id.uploadmanager);
		favorBtn = (LinearLayout) groupView.findViewById(R.id.favorBtn);
		weixinBtn = (LinearLayout) groupView.findViewById(R.id.weixinBtn);
		weiboBtn = (LinearLayout) groupView.findViewById(R.id.weiboBtn);//按钮
		adviseBtn = (LinearLayout) groupView.findViewById(R.id.adviseBtn);//意见反馈
		checkupBtn = (LinearLayout) groupView.findViewById(R.id.checkupBtn);//检测更新
		aboutour = (LinearLayout) groupView.findViewById(R.id.aboutour);//关于我们
		numberBtn = (Button) groupView.findViewById(R.id.numberBtn);
		peopleBtn = (Button) groupView.findViewById(R.id.peopleBtn);
		
		currentvn = (TextView) groupView.findViewById(R.id.currentvn);
		
		 // getVersion must run before the label is set; if currentVersionName is still null,
		 // string concatenation prints the word null after the v.
		 getVersion();//获取APP版本名
		currentvn.setText("当前版本  v"+currentVersionName);//显示当前版本名

	}
	
	
	   
	    
		/**
		 * Attaches one click handler to each entry; it must run after initView, since every field
		 * used here is assigned there and would otherwise be null.
		 */
		private void initEvent() {
			//点击进行信息设置
			logined_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in  = new Intent(getActivity(),MyInformationActivity.class);
					startActivity(in);
				}
			});

			login_Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(in);
				}
			});
			
			
			register_Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
							RegisterActivity.class);
					startActivity(in);
				}
			});

			
			
			recmanager.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged in means a token that is neither null nor empty; without one the user
					// is sent to LoginActivity instead of the price screen.
					if (UserDomain.getToken() != null
							&& !"".equals(UserDomain.getToken())) {
						Intent in = new Intent(getActivity(),
								MyPriceActivity.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(in);
					}
					
				}
			});

			purmanager.setOnClickListener(new OnClickListener() {// "我的采购"
						@Override
						public void onClick(View v) {
							// Same token test as the other gated entries, written in its negated
							// form: a null or empty token goes to LoginActivity.
							if (UserDomain.getToken() == null
									|| ("").equals(UserDomain.getToken())) {

								Intent in = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(in);
							} else {
								// 跳转到采购列表
								Intent in = new Intent(getActivity(),
										MyPurchaseActivity.class);
								startActivity(in);
							}
						}
					});

			uploadmanager.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserDomain.getToken() == null
							|| ("").equals(UserDomain.getToken())) {
						Intent in = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(in);
					} else {
						Intent in = new Intent(getActivity(),
								MyDetbitnoteActivity.class);
						startActivity(in);
					}
				}
			});

			favorBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (UserDomain.getToken() == null
							|| ("").equals(UserDomain.getToken())) {

						Intent in = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(in);
					} else {

						Intent in = new Intent(getActivity(),
								PhysicalFormListCollectionActivity.class);
						startActivity(in);
					}
				}
			});

			weixinBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both social entries open the same TwoBarCodeActivity and differ only in
					// which boolean extra key is set to true, weixin here and weibo below.
					Intent in = new Intent(getActivity(),
							TwoBarCodeActivity.class);
					in.putExtra("weixin", true);
					startActivity(in);

				}
			});

			weiboBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
							TwoBarCodeActivity.class);
					in.putExtra("weibo", true);
					startActivity(in);

				}
			});

			adviseBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(),
							AdviseReportActivity.class);
					startActivity(in);
				}
			});
			checkupBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 // A new UpGradeAppManager is built on each click with the current activity
					 // and true, and checkUpdate is called on it at once.
					 UpGradeAppManager mUpdateManager=new	UpGradeAppManager(getActivity(),true);
					    
					   mUpdateManager.checkUpdate();
					  
					   
				}
			});
			
			aboutour.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getActivity(), AboutOurActivity.class);
					startActivity(in);
				}
			});
			
			numberBtn.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Always passes the same fixed number to showYNDialog, whatever the login state.
			phonenumber = "020-00000000";
			ShowDialog.showYNDialog(getActivity(), phonenumber);
		}
	});
	
	
			peopleBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads UserDomain.getFollow_tel() at click time rather than using the value onStart
			// stored, and falls back to the same fixed number as numberBtn when it is null or
			// empty.
			phonenumber = UserDomain.getFollow_tel();
			
			//如果跟进人是空的，那么拨打市场部号码
			if (phonenumber == null || "".equals(phonenumber)) {
				phonenumber = "020-00000000";
			} 
			ShowDialog.showYNDialog(getActivity(), phonenumber);

	}
});
		}
		
		@Override
		public void onResume() {
			// super.onResume runs before StatService.onResume, and onPause mirrors this order, so
			// the two StatService calls pair up for each visible period.
			Log.e("GW", "FragmentPage5 **** onResume...");
			super.onResume();
			// 用于页面统计启动,(这是百度的)
			StatService.onResume(this);
		}

		@Override
		public void onPause() {
			Log.e("GW", "FragmentPage5 **** onPause...");
			super.onPause();
			// 用于页面统计结束,(这是百度的)
			StatService.onPause(this);
		}

	@Override
	public void onStart() {
		Log.e("GW", "FragmentPage5 **** onStart...");
		super.onStart();
		// Runs on every start, including a return from LoginActivity or MyInformationActivity, so
		// the panels follow the current token. It relies on the widgets initView assigned during
		// onCreateView, which the lifecycle calls earlier.
		if(UserDomain.getToken()!=null && !"".equals(UserDomain.getToken())){
			// Both call handlers assign phonenumber again before using it, so this value is not
			// what they pass to the dialog.
			phonenumber = UserDomain.getFollow_tel();
			
			login_layout.setVisibility(View.GONE);//登陆界面影藏
			logined_layout.setVisibility(View.VISIBLE);//登陆后信息界面显示
			
			logined_com.setText(UserDomain.getCompany());//显示登陆后的公司名
			// getUsername gives "" when the session holds no user name.
			logined_user.setText(UserDomain.getUsername()+"  "+UserDomain.getMobile());
			peopleBtn.setVisibility(View.VISIBLE);
			// The label joins getFollow_name and getFollow_tel with a space; a null from either
			// getter would appear as the word null.
			peopleBtn.setText("跟进交易员："+UserDomain.getFollow_name()+" "+UserDomain.getFollow_tel());
		}else{
			login_layout.setVisibility(View.VISIBLE);//登陆界面显示
			logined_layout.setVisibility(View.GONE);//登陆后信息界面隐藏
			// When logged out, peopleBtn is hidden, since its number comes from the session.
			peopleBtn.setVisibility(View.GONE);
		}	
	
	
	}
	
}
