/*
 * Shows the account tab: it switches between a login button and a logged-in panel based on the
 * application token, and fetches the member record on a background thread each time the view is
 * created. Both fetch tasks post to one main-thread handler. The handler caches company and
 * follow-up contact details into the application object and shared preferences. It also sets two
 * flags that gate and route taps on the logged-in panel. The view is inflated once and reused, so
 * fields and listeners are set up only on the first creation.
 */
package com.bridenix.zhaosuliao.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.LoginActivity;
import com.bridenix.zhaosuliao.activity.MyInfoActivity;
import com.bridenix.zhaosuliao.activity.MyInfoEditActivity;
import com.bridenix.zhaosuliao.activity.MyPurchaseActivity;
import com.bridenix.zhaosuliao.activity.PhysicalFormListCollectionActivity;
import com.bridenix.zhaosuliao.activity.SettingActivity;
import com.bridenix.zhaosuliao.activity.WeiXinActivity;
import com.bridenix.zhaosuliao.domain.MyInfoDomain;
import com.bridenix.zhaosuliao.include.IncludeCallus;
import com.bridenix.zhaosuliao.json.MyInfoJson;
import com.bridenix.zhaosuliao.support.FollowerInfo;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

public class MineFragment extends Fragment{
	// 页面资源
	private RelativeLayout mine_logined;
	private Button mine_login;
	private TextView mine_mobile;
	private TextView mine_company;
	private RelativeLayout mine_mypurchase;

	private RelativeLayout mine_myweixin;
	private RelativeLayout mine_mysetting;
	private RelativeLayout mine_myfavor;
	private LinearLayout groupView;
	/**
	 * Set after the first inflation, so later onCreateView calls reuse the same groupView instead
	 * of inflating and wiring it again.
	 */
	private boolean hadInit = false;
	// 数据
	private String baseurl = "http://app2.example/member/account";
	private MyApplication mapp;
	private MyInfoDomain mifd;
	/**
	 * True when a company name is known; it decides whether a tap on the logged-in panel fetches
	 * and shows the profile or opens the edit screen.
	 */
	private boolean istowhere = false;
	/**
	 * Starts false, so taps on the logged-in panel are ignored until the first fetch reports back
	 * through the handler, whether it succeeded or failed.
	 */
	private boolean canClick = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// On failure the routing falls back to the cached company: an empty company sends the
			// next tap to the edit screen.
			if(msg.what == -1){
				canClick = true;
				if("".equals(mapp.getCompany())){
					istowhere = false;
				}else{
					istowhere = true;
				}
			}else if(msg.what == 2){
				canClick = true;
				mifd = (MyInfoDomain)msg.obj;
				// The fetch may finish after the fragment is detached, when getActivity() returns
				// null and no screen can be started.
				if (getActivity() != null) {
					Intent in = new Intent(getActivity(),MyInfoActivity.class);
					in.putExtra("mifd", mifd);
					startActivity(in);
				}
			} else{
				canClick = true;
				mifd = (MyInfoDomain)msg.obj;
				// Only a non-empty company name counts as a complete profile. Follow-up name and
				// phone are cached only when present, so an empty value never overwrites a stored
				// one.
				if(mifd.getName()!=null&&!"".equals(mifd.getName())){
					if(mifd.getFollow()!=null&&!"".equals(mifd.getFollow())){
						mapp.setFollow_name(mifd.getFollow());
						SharePreferenceUtil.setValue(mapp, "USER_FOLLOW_NAME", mifd.getFollow());
					}
					if(mifd.getFollowTel()!=null&&!"".equals(mifd.getFollowTel())){
						mapp.setFollow_tel(mifd.getFollowTel());
						SharePreferenceUtil.setValue(mapp, "USER_FOLLOW_TEL", mifd.getFollowTel());
					}
					mapp.setCompany(mifd.getName());
					SharePreferenceUtil.setValue(mapp, "USER_COMPANY", mifd.getName());
					istowhere = true;
				}else{
					istowhere = false;
				}
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);



		if (!hadInit) {
			groupView = (LinearLayout) inflater.inflate(R.layout.fragment_mine,container, false);
			hadInit = initView();
			// Must run before onStart, which reads mapp; Android calls onCreateView before
			// onStart, so this order holds.
			initData();
			initEvent();
		}
		// Runs on every view creation, including when the cached view is reused, so the profile is
		// refreshed each time the tab's view is created.
		new Thread(new GetDataTask()).start();// 拉取个人信息
		// 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent 删除，
		// 要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) groupView.getParent();
		if (parent != null) {
			parent.removeView(groupView);
		}

		return groupView;
	}
	private boolean initView() {
		mine_logined = (RelativeLayout) groupView.findViewById(R.id.mine_logined);
		mine_login = (Button) groupView.findViewById(R.id.mine_login);
		mine_mobile = (TextView) groupView.findViewById(R.id.mine_mobile);
		mine_company = (TextView) groupView.findViewById(R.id.mine_company);
		mine_mypurchase = (RelativeLayout) groupView.findViewById(R.id.mine_mypurchase);
		mine_myfavor = (RelativeLayout) groupView.findViewById(R.id.mine_myfavor);
		mine_myweixin = (RelativeLayout) groupView.findViewById(R.id.mine_myweixin);
		mine_mysetting = (RelativeLayout) groupView.findViewById(R.id.mine_mysetting);
		return true;
	}
	private void initData() {
		mapp = (MyApplication)getActivity().getApplication();
	}
	private void initEvent() {
		mine_logined.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canClick){
					// GetDataTask2 fetches afresh, and its handler branch opens the profile screen
					// with the result.
					if(istowhere){
						new Thread(new GetDataTask2()).start();
					}else{
						Intent in = new Intent(getActivity(),MyInfoEditActivity.class);
						startActivity(in);
					}
				}
			}
		});
		mine_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("mine_login", "onClick");
				Intent in = new Intent(getActivity(),LoginActivity.class);
				startActivity(in);
			}
		});
		mine_mypurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Purchases and favourites need a non-empty token; without one the user is sent to
				// login instead.
				if(mapp.getToken()!=null&&!"".equals(mapp.getToken())){
					Intent in = new Intent(getActivity(),MyPurchaseActivity.class);
					startActivity(in);
				}else{
					Intent in = new Intent(getActivity(),LoginActivity.class);
					startActivity(in);
				}
			}
		});
		mine_myweixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),WeiXinActivity.class);
				startActivity(in);
			}
		});
		mine_mysetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(),SettingActivity.class);
				startActivity(in);
			}
		});
		mine_myfavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mapp.getToken()!=null&&!"".equals(mapp.getToken())){
					Intent in = new Intent(getActivity(),PhysicalFormListCollectionActivity.class);
					startActivity(in);
				}else{
					Intent in = new Intent(getActivity(),LoginActivity.class);
					startActivity(in);
				}
			}
		});
	}

	@Override
	public void onStart() {
		Log.e("GW", "MineFragment **** onStart..."); 
		super.onStart();
		// Logged-in state is decided by a non-empty token alone. istowhere is set from the cached
		// company here and may be replaced when the fetch started in onCreateView reports back.
		if(mapp.getToken()!=null&&!"".equals(mapp.getToken())){
			mine_login.setVisibility(View.GONE);
			mine_logined.setVisibility(View.VISIBLE);
			mine_mobile.setText(mapp.getMobile());
			if("".equals(mapp.getCompany())){
				mine_company.setText("请补全您的相关资料信息");
				istowhere = false;
			}else{
				mine_company.setText(mapp.getCompany());
				istowhere = true;
			}
			// The call banner names the follow-up trader and phone when FollowerInfo.isFollower
			// says so; otherwise it shows only the service phone.
			if(FollowerInfo.isFollower(mapp)){
				new IncludeCallus(getActivity(),"跟进交易员："+mapp.getFollow_name()+" "+mapp.getFollow_tel(),mapp.getFollow_tel());
			}else{
				new IncludeCallus(getActivity(),"一键客服："+mapp.getFollow_tel(),mapp.getFollow_tel());
			}
		}else{
			mine_login.setVisibility(View.VISIBLE);
			mine_logined.setVisibility(View.GONE);
			new IncludeCallus(getActivity(),"一键客服："+mapp.getFollow_tel(),mapp.getFollow_tel());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are paired: start on resume and end on pause, under the same page name.
		StatService.onPageStart(getActivity(), "我");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),"我");
	}
	// 抓取数据
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				// A null result and an exception both become what -1, which unlocks taps without
				// changing cached data.
				MyInfoDomain data = MyInfoJson.getDatas(baseurl,mapp.getToken());
				if (data != null) {
					handler.obtainMessage(1, data).sendToTarget();
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sends the same request as GetDataTask but tags success with 2, so the handler opens the
	 * profile screen instead of only caching the data.
	 */
	private class GetDataTask2 implements Runnable {
		@Override
		public void run() {
			try {
				MyInfoDomain data = MyInfoJson.getDatas(baseurl, mapp.getToken());
				if (data != null) {
					handler.obtainMessage(2, data).sendToTarget();
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}
}
