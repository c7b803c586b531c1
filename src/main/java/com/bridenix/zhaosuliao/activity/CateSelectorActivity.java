/*
 * Lets the user pick a product name from a list loaded on a worker thread, with a letter side bar
 * for jumping and a text box for filtering. GetDataTask fetches the list and posts it to the
 * Handler, or posts -1 on failure. The Handler swaps the list into the adapter and dismisses the
 * progress dialog shown in onCreate. Tapping a row returns its name under "data" with result code
 * 1.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.CateSelectorAdapter;
import com.bridenix.zhaosuliao.domain.CateSelectorDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.CateSelectorJsonData;
import com.bridenix.zhaosuliao.lettersort.SideBar;

import java.util.ArrayList;
import java.util.List;

public class CateSelectorActivity extends Activity {
	private ListView cate_list;
	private SideBar sideBar;
	private EditText input_cate;
	private TextView tip_dialog;
	private ProgressDialog pd;

	private List<CateSelectorDomain> SourceDateList;
	private CateSelectorAdapter adapter;

	private String url = "http://app2.resin-trade.example/property/name";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				Toast.makeText(CateSelectorActivity.this, "获取数据失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}else{
				SourceDateList = (List<CateSelectorDomain>) msg.obj;
				adapter.updateListView(SourceDateList);
				pd.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cateselectoractivity);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		initView();
		initData();
		initEvent();
		// The dialog is shown before the thread starts, so the handler always has an open dialog
		// to dismiss.
		pd.show();
		new Thread(new GetDataTask()).start();
	}

	private void initView() {
		tip_dialog = (TextView) findViewById(R.id.tip_dialog);
		cate_list = (ListView) findViewById(R.id.cate_list);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		input_cate = (EditText) findViewById(R.id.input_cate);
		new IncludeTitleBar(this, "选择品种", true, "高级搜索", "");
		sideBar.setTextView(tip_dialog);
	}

	private void initData() {
		SourceDateList = new ArrayList<CateSelectorDomain>();
		adapter = new CateSelectorAdapter(this, SourceDateList);
		cate_list.setAdapter(adapter);
	}

	private void initEvent() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// adapter.getPositionForSection gives -1 when no name starts with the touched
				// letter; the list then stays where it is.
				if (position != -1) {
					cate_list.setSelection(position);
				}
			}
		});
		cate_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The name comes from adapter.getData() at the clicked position, not from
				// SourceDateList.
				intent.putExtra("data", adapter.getData().get(position).getName());
				setResult(1,intent);
				finish();
			}
		});
		input_cate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs inside the adapter on every keystroke.
				adapter.performFiltering(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				List<CateSelectorDomain> list = CateSelectorJsonData
						.getPageOneDomains(url);
				// A null list is handled the same way as an exception: the handler receives -1.
				if (list != null) {
					handler.obtainMessage(1, list).sendToTarget();
				}
				else{
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}
}
