/*
 * Splash screen that routes on the application's first-use flag after a two-second delay: 0 runs
 * first-time setup, 1 goes to LeaderActivity, anything else goes to MainActivity. Setup runs on a
 * worker thread (GetDataTask) that copies the share icon out of the assets and fills the channel
 * table, then posts 1 or -1 to handler on the main thread. On success, handler records the home
 * channel statistics, starts region setup on another thread and opens LeaderActivity, marking
 * first use as 2. Each failure retries until the fifth, which resets the flag to 0 and exits.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.dao.ChannelDao;
import com.bridenix.zhaosuliao.dao.RegionDao;
import com.bridenix.zhaosuliao.domain.ChannelDomain;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends Activity {
	private String shareicon = "zslicon.png";
	private int flag;
	/**
	 * Counts failed setup attempts reported to handler.
	 */
	private int count=0;
	private MyApplication mapp;
	private String filepath;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getInitHomeItem();//记录主页栏目统计
				//异步初始化地区数据
				new Thread(new GetDataTask2()).start();
				toLeader();
			} else {
				// Five failures end the app: the first four each start a new GetDataTask, and at
				// count 5 the flag is reset to 0 so the next launch repeats setup.
				count++;
				if(count==5){
					SharePreferenceUtil.setValue(mapp, "USER_FIRST_USE", 0);
					finish();
					System.exit(0);
				}else{
					new Thread(new GetDataTask()).start();
				}
			}
		}
	};
    
	private boolean initData() {
		//复制分享图标并初始化频道数据
		boolean r2=initIcon();
		boolean r1=initDatabase();
		
		// r2 and r1 are both computed before the &&, so the channel table is filled even when the
		// icon copy fails.
		return r2&&r1;
	}
	private boolean initIcon() {
		boolean result = false;
		try {
			// Prefers external storage when mounted, otherwise the app's private files directory;
			// the icon goes into a ZSLIcon folder there.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				filepath =Environment.getExternalStorageDirectory()
						+"/ZSLIcon/";
			}else{
				filepath = new StringBuilder(getFilesDir()
						.toString()).append("/ZSLIcon/").toString();
			}
			File file = new File(filepath);
			if (!file.exists()) {
				file.mkdir();
			}
			File oldfile = new File(new StringBuilder(filepath)
					.append(shareicon).toString());
			// The icon is copied only once; an existing file is left as is and counts as success.
			if (!oldfile.exists()) {
				InputStream inStream = getResources().getAssets().open(
						shareicon);
				OutputStream fs = new BufferedOutputStream(new FileOutputStream(
						new StringBuilder(filepath).append(shareicon)
								.toString()));
				int byteread = 0;
				byte[] buffer = new byte[1024];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private boolean initDatabase(){
		ChannelDao channelDao=new ChannelDao(mapp);
		return channelDao.initData();
	}
	
	private boolean initDatabase2(){
		RegionDao regionDao=new RegionDao(mapp);
		return regionDao.initData();
	}
	private void toLeader(){
		// Setting first use to 2 in both the preferences and the application makes later launches
		// go straight to MainActivity.
		SharePreferenceUtil.setValue(mapp, "USER_FIRST_USE", 2);
		mapp.setFirst_use(2);
		Intent intent=new Intent();
		intent.setClass(this, LeaderActivity.class);
		startActivity(intent);
		finish();
	}
	private void toMain(){
		Intent intent=new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void getInitHomeItem(){
		ChannelDao channelDao=new ChannelDao(mapp);
		// Takes channels with isuser above 0 in orderid order and records each name with its
		// isuser value under the action home1; a repeated name keeps its last value.
		List<ChannelDomain> list=channelDao.getChannels(" isuser>? ", new String[]{"0"}, " orderid ");
		Map<String, Object> attr=new HashMap<String, Object>();
		for(ChannelDomain channel:list){
			attr.put(channel.getName(), channel.getIsuser());
		}
		Action action=new Action();
		action.setName("home1");
		action.setTime(System.currentTimeMillis());
		action.setAttr(attr);
		mapp.data.add(action);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		StatService.setLogSenderDelayed(10);
		StatService.setSessionTimeOut(30);
		StatService.setDebugOn(false);//发布给客户时，此处改为false
		//极光推送
		JPushInterface.setDebugMode(true);//正式版的时候设置false，关闭调试
		JPushInterface.init(getApplicationContext());
		mapp=(MyApplication) getApplication();
		flag=mapp.getFirst_use();
		Log.d("flag", flag+"");
		if(flag==0){
			// The delay keeps the splash visible for two seconds; only flag 0 does work on a
			// worker thread.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new Thread(new GetDataTask()).start();
				}
			}, 2000);
		}else if(flag==1){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toLeader();
				}
			}, 2000);
		}else{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toMain();
				}
			}, 2000);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "启动页");
		JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "启动页");
		JPushInterface.onPause(this);
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			if (initData()) {
				handler.obtainMessage(1).sendToTarget();
			} else {
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}
	/**
	 * Its result is ignored, so failed region setup does not change navigation.
	 */
	private class GetDataTask2 implements Runnable {
		@Override
		public void run() {
			initDatabase2();
		}
	}
}
