/*
 * Edits one text field of the member profile, chosen by the integer "tag" extra, and saves it to
 * the account-edit endpoint. initData maps the tag to the form field name and the screen title and
 * pre-fills the editor. The save button rejects empty input and then runs toEdit, which posts on a
 * worker thread while a progress dialog shows. The handler closes the dialog. On success it
 * returns the text under "value" with the tag as the result code and finishes.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyInfoDetailActivity extends BaseActivity {
	private EditTextWithDel myinfo_detail_edit;
	private TextView go_save, myinfo_detail_tip;
	/**
	 * key is the form field name sent with the edited text; title is shown in the title bar.
	 */
	private String title, status, masg, baseurl = "http://app2.example/member/account_edit", key;
	private AlertDialog pd;
	/**
	 * Holds 1–3 from the launching intent; it selects the field and is also returned as the result
	 * code.
	 */
	private Integer tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_detail);
		initView();
		initData();
		initEvent();
		// Clicks are dispatched only after onCreate returns, so the dialog exists before toEdit
		// can show it.
		pd = new ProgressDialog(this);
		pd.setMessage("正在保存...");
		// Uses the title set by initData, so this call must stay after it.
		new IncludeTitleBar(this, title, true, "取消", "");
	}

	private void initView() {
		go_save = (TextView) findViewById(R.id.go_save);
		myinfo_detail_edit = (EditTextWithDel) findViewById(R.id.myinfo_detail_edit);
		myinfo_detail_tip = (TextView) findViewById(R.id.myinfo_detail_tip);
	}

	private void initData() {
		Intent in = getIntent();
		tag = in.getIntExtra("tag", 0);
		// For example, tag 3 pre-fills the main products, shows the business tip, and sends the
		// text as mainProducts.
		switch (tag) {
		case 1:
			myinfo_detail_edit.setText(in.getStringExtra("key"));
			myinfo_detail_tip.setText(R.string.myinfo_company_tip);
			key = "name";
			title = "公司名称修改";
			break;
		case 2:
			myinfo_detail_edit.setText(in.getStringExtra("key"));
			myinfo_detail_tip.setVisibility(View.GONE);
			key = "linkman";
			title = "联系人修改";
			break;
		case 3:
			myinfo_detail_edit.setText(in.getStringExtra("key"));
			myinfo_detail_tip.setText(R.string.myinfo_company_business_tip);
			key = "mainProducts";
			title = "公司主营修改";
			break;
		}

	}

	private void initEvent() {
		go_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text only raises a toast; no request is sent.
				if (myinfo_detail_edit.getText().toString() == null || "".equals(myinfo_detail_edit.getText().toString())) {
					Toast.makeText(MyInfoDetailActivity.this, "请填写信息", Toast.LENGTH_SHORT).show();
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				toEdit();
			}
		});
	}

	private void toEdit() {
		// Shown before the thread starts; every outcome reaches the handler, which dismisses it.
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost hp = HttpUtil.getHttpPost(baseurl, mapp.getToken());
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// A single form field named by key, e.g. name=<text> for tag 1; the text is
					// read on the worker thread.
					nvps.add(new BasicNameValuePair(key, myinfo_detail_edit.getText().toString()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// 发送请求
					String result = HttpUtil.queryStringForPost(hp);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(MyInfoDetailActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				// A status above zero counts as success. For tag 1 the new company name is also
				// stored through mapp.setCompany.
				if (Integer.valueOf(status) > 0) {
					if (tag == 1) {
						mapp.setCompany(myinfo_detail_edit.getText().toString());
					}
					Intent t = new Intent(MyInfoDetailActivity.this, MyInfoActivity.class);
					t.putExtra("value", myinfo_detail_edit.getText().toString());
					// The result code equals tag, so for tag 2 MyInfoActivity's case 2 updates the
					// contact label and the profile's linkman.
					setResult(tag, t);
					finish();
				} else {
					// Shows the server's msg and keeps the screen open so the user can retry.
					Toast.makeText(MyInfoDetailActivity.this, masg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
