/*
 * Edits the signed-in member's company profile: company name, contact person and main products are
 * typed in, the region comes back from CityActivity and the enterprise type from an
 * EnterpriseTypeSelector popup. On save, two separate checks must pass before toEdit posts
 * everything as a UTF-8 form on a worker thread. The worker thread stores the server's status and
 * msg in fields, then signals the main-thread handler. The handler closes the progress dialog and
 * either records the new company name and finishes, or shows an error toast.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.RegionDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;
import com.bridenix.zhaosuliao.view.EnterpriseTypeSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyInfoEditActivity extends BaseActivity {
	private TextView go_save;
	private EditTextWithDel myinfo_company_edit, myinfo_name_edit,
			myinfo_business_edit;
	private RelativeLayout myinfo_location_area, myinfo_type_area;
	private EditText myinfo_location, myinfo_type;
	/**
	 * Endpoint the edit form is POSTed to, with the member token attached through HttpUtil.
	 */
	private String baseurl = "http://app.market-demo.example/member/account_edit";
	private EnterpriseTypeSelector ets;
	/**
	 * Written by the worker thread in toEdit just before it sends message 1, then read by the
	 * handler, which parses it as an integer.
	 */
	private String status;
	private String masg;
	private EditTextValidator editTextValidator;
	/**
	 * Holds the ProgressDialog built in onCreate; toEdit shows it and the handler dismisses it on
	 * every message.
	 */
	private AlertDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo_edit);
		initView();
		// initView must already have run so these fields are not null; validate() checks only the
		// three typed fields, so location and type are covered by viladator instead.
		editTextValidator = new EditTextValidator(this).setButton(go_save)
				.add(new ValidationModel(myinfo_company_edit, new NotNullValidation()))
				.add(new ValidationModel(myinfo_name_edit, new NotNullValidation()))
				.add(new ValidationModel(myinfo_business_edit, new NotNullValidation()))
				.execute();
		initEvent();
		ets = new EnterpriseTypeSelector(this);
		// The chosen type is written into the type field, which viladator then requires to be
		// non-empty.
		ets.setPositiveListener(new EnterpriseTypeSelector.OnPositiveClickListener() {
			@Override
			public void onItemClick(String selectedType) {
				myinfo_type.setText(selectedType);
			}
		});
		pd = new ProgressDialog(MyInfoEditActivity.this);
		pd.setMessage("正在保存...");
	}

	private void initView() {
		go_save = (TextView) findViewById(R.id.go_save);
		myinfo_company_edit = (EditTextWithDel) findViewById(R.id.myinfo_company_edit);
		myinfo_name_edit = (EditTextWithDel) findViewById(R.id.myinfo_name_edit);
		myinfo_business_edit = (EditTextWithDel) findViewById(R.id.myinfo_business_edit);
		myinfo_location_area = (RelativeLayout) findViewById(R.id.myinfo_location_area);
		myinfo_type_area = (RelativeLayout) findViewById(R.id.myinfo_type_area);
		myinfo_location = (EditText) findViewById(R.id.myinfo_location);
		myinfo_type = (EditText) findViewById(R.id.myinfo_type);
		new IncludeTitleBar(MyInfoEditActivity.this, "编辑我的资料", true, "我", "");
		static_title = "编辑我的资料页面";
	}

	/**
	 * Region values are set only in onActivityResult and sent unchanged as form fields in toEdit.
	 */
	private RegionDomain area;
	private String province;
	private String provinceId;
	private RegionDomain citys;
	private String cityId;
	private String city;
	private String areaId;

	private void initEvent() {
		myinfo_location_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent(MyInfoEditActivity.this, CityActivity.class);
				// Request code 1 is not checked on return; onActivityResult acts only on result
				// code 4.
				startActivityForResult(t, 1);
			}
		});
		myinfo_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent(MyInfoEditActivity.this, CityActivity.class);
				startActivityForResult(t, 1);
			}
		});
		myinfo_type_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current type text is handed to the popup each time it opens.
				ets.showPopupWin(myinfo_type.getText().toString());
			}
		});
		myinfo_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ets.showPopupWin(myinfo_type.getText().toString());

			}
		});
		go_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both checks must pass; if either fails, nothing is sent and a toast asks for all
				// fields to be filled.
				if (editTextValidator.validate() && viladator()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					toEdit();
				} else {
					Toast.makeText(MyInfoEditActivity.this, "抱歉，请补全所有信息",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Returns true only when each of the five visible fields has non-empty text.
	 */
	private boolean viladator() {
		return myinfo_location.getText().toString() != null
				&& !"".equals(myinfo_location.getText().toString())
				&& myinfo_type.getText().toString() != null
				&& !"".equals(myinfo_type.getText().toString())
				&& myinfo_company_edit.getText().toString() != null
				&& !"".equals(myinfo_company_edit.getText().toString())
				&& myinfo_name_edit.getText().toString() != null
				&& !"".equals(myinfo_name_edit.getText().toString())
				&& myinfo_business_edit.getText().toString() != null
				&& !"".equals(myinfo_business_edit.getText().toString());
	}

	private void toEdit() {
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The request carries the member token taken from mapp.
					HttpPost hp = HttpUtil.getHttpPost(baseurl, mapp.getToken());
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("name",
							myinfo_company_edit.getText().toString()));
					nvps.add(new BasicNameValuePair("linkman", myinfo_name_edit
							.getText().toString()));
					nvps.add(new BasicNameValuePair("mainProducts",
							myinfo_business_edit.getText().toString()));
					nvps.add(new BasicNameValuePair("areaId", areaId));
					nvps.add(new BasicNameValuePair("province", province));
					nvps.add(new BasicNameValuePair("provinceId", provinceId));
					nvps.add(new BasicNameValuePair("city", city));
					nvps.add(new BasicNameValuePair("cityId", cityId));
					nvps.add(new BasicNameValuePair("type", myinfo_type.getText()
							.toString()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// A reply of "-100" is handled as a network failure, giving the same message
					// -1 as an exception.
					String result = HttpUtil.queryStringForPost(hp);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						// Any other reply is parsed as JSON; if status or msg is missing,
						// getString throws and the catch sends -1.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 4 carries the "area" and "city" extras; any other result leaves the
		// previous region values as they were.
		if (resultCode == 4) {
			area = (RegionDomain) data.getSerializableExtra("area");
			citys = (RegionDomain) data.getSerializableExtra("city");
			province = area.getShort_name();
			provinceId = area.getId();
			cityId = citys.getId();
			city = citys.getShort_name();
			areaId = area.getArea_id();
			// The field shows province and city separated by a space, for example "A" and "B" give
			// "A B".
			myinfo_location.setText(new StringBuilder(String.valueOf(province)).append(" ")
					.append(city).toString());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first so it goes away on both success and failure.
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(MyInfoEditActivity.this, "提交失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			} else {
				// A status above zero counts as success; for example "1" saves the company name
				// into mapp and closes the screen, while "0" shows the server's msg.
				if (Integer.valueOf(status) > 0) {
					mapp.setCompany(myinfo_company_edit.getText().toString());
					MyInfoEditActivity.this.finish();
				} else {
					Toast.makeText(MyInfoEditActivity.this, masg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

}
