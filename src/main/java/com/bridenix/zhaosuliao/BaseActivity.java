/*
 * Base activity: caches the application object, brackets each visible period with statistics page
 * start and end calls under static_title, and on stop may upload queued actions.
 */
package com.bridenix.zhaosuliao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.statistics.StatisticalData;
import com.bridenix.zhaosuliao.support.Check;

public class BaseActivity  extends FragmentActivity{
	public MyApplication mapp;

	protected  String static_title="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapp=(MyApplication) getApplication();
		
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		Log.e("GW", "BaseActivity **** onStop...");

		// Posts only when Check.isBackgroundRunning returns true for this package and mapp.data
		// holds at least one action; mapp must already be set by onCreate.
		if (Check.isBackgroundRunning(BaseActivity.this,getPackageName()) && mapp.data!=null && mapp.data.size()>0) {
			StatisticalData st=new StatisticalData();
			st.postData(mapp);
		}
	}

	
	protected void onResume() {
		super.onResume();
		Log.d("this", "" +getClass());
		Log.d("this", static_title);
		StatService.onPageStart(this, static_title);
	}
 
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, static_title);
	}
}
