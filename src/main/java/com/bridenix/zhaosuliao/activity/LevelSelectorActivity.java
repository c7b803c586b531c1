/*
 * Lets the user pick a processing level for the advanced search from a list fetched from the
 * server. onCreate shows a progress dialog and starts GetDataTask on a new thread, and its result
 * reaches the handler, which fills the adapter and dismisses the dialog. Tapping an item returns
 * its name to the caller under result code 2 and closes the screen.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.CateSelectorAdapter;
import com.bridenix.zhaosuliao.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.CateSelectorJsonData;

import java.util.ArrayList;
import java.util.List;

//高级搜索加工级别选择界面
public class LevelSelectorActivity extends Activity {

	private String url = "http://app2.newsapp.example/property/spec_proc";
	private ListView level_list;
	private CateSelectorAdapter adapter;
	private List<CateSelectorDomain> SourceDateList;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelselectoractivity);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		initView();
		initData();
		initEvent();
		pd.show();
		new IncludeTitleBar(this, "选择加工级别", true, "高级搜索", "");
		new Thread(new GetDataTask()).start();
	}

	private void initView() {
		level_list = (ListView) findViewById(R.id.level_list);
	}
	
	private void initData() {
		// Starts empty, so the list shows nothing and offers no clicks until the download arrives.
		SourceDateList = new ArrayList<CateSelectorDomain>();
		adapter = new CateSelectorAdapter(LevelSelectorActivity.this, SourceDateList);
		//添加ListView  
		level_list.setAdapter(adapter);
	}
	
	private void initEvent() {
		level_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// Indexes SourceDateList, which the handler replaces with the loaded list, so
				// positions match what the adapter shows.
				intent.putExtra("data", SourceDateList.get(position).getName());
				// 设置返回数据  
				LevelSelectorActivity.this.setResult(2, intent);
				//关闭Activity  
				LevelSelectorActivity.this.finish();
			}
		});
	}

	//获取数据的异步的线程
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				// Runs off the main thread, so this task only posts messages and never touches
				// views.
				List<CateSelectorDomain> date = CateSelectorJsonData.getPageOneDomains(url);
				if(date != null){
					handler.obtainMessage(1,date).sendToTarget();
				}else {
					// A null list is reported as -1, and so is an exception.
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	};

	//处理异步数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The handler was created with the activity on the main thread, so the list and dialog
		// updates here run on that thread. The dialog is dismissed on both success and failure.
		public void handleMessage(Message msg) {
				if(msg.what==-1){
					Toast.makeText(LevelSelectorActivity.this,"获取数据失败，请检查网络是否通畅",Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}else{
					SourceDateList=(List<CateSelectorDomain>) msg.obj;
					adapter.updateListView(SourceDateList);
					pd.dismiss();
				}
		}
	};
}
