/*
 * Shows the signed-in member's profile from a MyInfoDomain passed in the launching intent, and
 * lets the user edit it. Company name, contact and main products are edited and saved in
 * MyInfoDetailActivity, which reports the new text back through onActivityResult. Enterprise type
 * and province/city are saved here by posting to the account-edit endpoint on a background thread.
 * The results come back through the handler, which changes labels on the thread that created the
 * activity. The worker threads pass results to the handler through the shared status and masg
 * fields.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.MyInfoDomain;
import com.bridenix.zhaosuliao.domain.RegionDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.view.EnterpriseTypeSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView myinfo_mobile, myinfo_company, myinfo_name, myinfo_business, myinfo_location, myinfo_type;
	private RelativeLayout myinfo_company_area, myinfo_name_area, myinfo_business_area, myinfo_location_area,
			myinfo_type_area;
	private EnterpriseTypeSelector ets;
	private Intent in;
	/**
	 * The profile shown and edited here; it comes from the intent's "mifd" extra and is changed in
	 * place after each successful edit, so later clicks pass the current values on.
	 */
	private MyInfoDomain mifd;
	/**
	 * The province and city picked in CityActivity, set in onActivityResult case 4; saveAreaCity's
	 * worker thread reads them, and the handler later reads their short names.
	 */
	private RegionDomain area, city;
	/**
	 * The worker threads write status and masg, and the handler reads them once its message
	 * arrives; baseurl serves both type and region saves; type holds the selector's last choice.
	 */
	private String status, masg, baseurl = "http://app2.example/member/account_edit", type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		// initView must run first, because initData and initEvent use the views and the selector
		// it looks up.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		myinfo_mobile = (TextView) findViewById(R.id.myinfo_mobile);
		myinfo_company_area = (RelativeLayout) findViewById(R.id.myinfo_company_area);
		myinfo_name_area = (RelativeLayout) findViewById(R.id.myinfo_name_area);
		myinfo_business_area = (RelativeLayout) findViewById(R.id.myinfo_business_area);
		myinfo_location_area = (RelativeLayout) findViewById(R.id.myinfo_location_area);
		myinfo_type_area = (RelativeLayout) findViewById(R.id.myinfo_type_area);

		myinfo_company = (TextView) findViewById(R.id.myinfo_company);
		myinfo_name = (TextView) findViewById(R.id.myinfo_name);
		myinfo_business = (TextView) findViewById(R.id.myinfo_business);
		myinfo_location = (TextView) findViewById(R.id.myinfo_location);
		myinfo_type = (TextView) findViewById(R.id.myinfo_type);
		ets = new EnterpriseTypeSelector(this);
		new IncludeTitleBar(this, "我的资料", true, "我", "");
		static_title = "我的资料页面";
	}

	private void initData() {
		in = getIntent();
		// A MyInfoDomain is expected under "mifd"; every setText below calls a method on it.
		mifd = (MyInfoDomain) in.getSerializableExtra("mifd");
		myinfo_mobile.setText(mifd.getMobile());
		myinfo_company.setText(mifd.getName());
		myinfo_name.setText(mifd.getLinkman());
		myinfo_business.setText(mifd.getMainProducts());
		myinfo_location.setText(mifd.getProvince() + " " + mifd.getCity());
		myinfo_type.setText(mifd.getType());

	}

	private void initEvent() {
		myinfo_company_area.setOnClickListener(this);
		myinfo_name_area.setOnClickListener(this);
		myinfo_business_area.setOnClickListener(this);
		myinfo_location_area.setOnClickListener(this);
		myinfo_type_area.setOnClickListener(this);
		// A confirmed type is stored in the field and saved at once; the label changes only when
		// the handler gets message 2.
		ets.setPositiveListener(new EnterpriseTypeSelector.OnPositiveClickListener() {

			@Override
			public void onItemClick(String selectedType) {
				type = selectedType;
				saveType();
			}
		});
	}

	/**
	 * Posts only the "type" form field with the app token; a "-100" reply or any exception sends
	 * -1, otherwise status and msg are parsed and message 2 is sent.
	 */
	private void saveType() {
		// 对数据process
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost hp = HttpUtil.getHttpPost(baseurl, mapp.getToken());
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("type", type));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// 发送请求
					String result = HttpUtil.queryStringForPost(hp);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						// 处理json中的信息
						status = root.getString("status");
						masg = root.getString("msg");
						handler.obtainMessage(2).sendToTarget();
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
			if (msg.what == -1) {
			} else if (msg.what == 2) {
				myinfo_type.setText(type);
				mifd.setType(type);
			} else {
				if (Integer.valueOf(status) > 0) {
					myinfo_location.setText(area.getShort_name() + " " + city.getShort_name());
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_company_area:
			// This local in stays in scope through the whole switch block, so the later cases
			// assign this local, not the field; every launch uses request code 1.
			Intent in = new Intent(this, MyInfoDetailActivity.class);
			// Tags 1, 2 and 3 pick company name, contact and main products in
			// MyInfoDetailActivity, which returns that same number as its result code.
			in.putExtra("tag", 1);
			in.putExtra("key", mifd.getName());
			startActivityForResult(in, 1);
			break;
		case R.id.myinfo_name_area:
			in = new Intent(this, MyInfoDetailActivity.class);
			in.putExtra("tag", 2);
			in.putExtra("key", mifd.getLinkman());
			startActivityForResult(in, 1);
			break;
		case R.id.myinfo_business_area:
			in = new Intent(this, MyInfoDetailActivity.class);
			in.putExtra("tag", 3);
			in.putExtra("key", mifd.getMainProducts());
			startActivityForResult(in, 1);
			break;
		case R.id.myinfo_location_area:
			in = new Intent(this, CityActivity.class);
			in.putExtra("provinceId", mifd.getProvinceId());
			in.putExtra("cityId", mifd.getCityId());
			startActivityForResult(in, 1);
			break;
		case R.id.myinfo_type_area:
			// The popup gets the current type; the confirm listener set in initEvent carries on
			// with the save.
			ets.showPopupWin(mifd.getType());
			break;
		}
	}

	/**
	 * Sends areaId, provinceId and province from area, and cityId and city from city; the reply is
	 * handled as in saveType but signals 1 on a parsed reply.
	 */
	private void saveAreaCity() {
		// 对数据process
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost hp = HttpUtil.getHttpPost(baseurl, mapp.getToken());
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("areaId", area.getArea_id()));
					nvps.add(new BasicNameValuePair("provinceId", area.getId()));
					nvps.add(new BasicNameValuePair("province", area.getShort_name()));
					nvps.add(new BasicNameValuePair("cityId", city.getId()));
					nvps.add(new BasicNameValuePair("city", city.getShort_name()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// 发送请求
					String result = HttpUtil.queryStringForPost(hp);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						// 处理json中的信息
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("GW", "FragmentPage2 **** onActivityResult...");
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {// 判断标志位
		case 1:
			myinfo_company.setText(data.getStringExtra("value"));
			mifd.setName(data.getStringExtra("value"));
			break;
		case 2:
			myinfo_name.setText(data.getStringExtra("value"));
			mifd.setLinkman(data.getStringExtra("value"));
			break;
		case 3:
			myinfo_business.setText(data.getStringExtra("value"));
			mifd.setMainProducts(data.getStringExtra("value"));
			break;
		case 4:
			// Unlike cases 1–3, no label changes here; the location text updates only once the
			// save reply reaches the handler.
			area = (RegionDomain) data.getSerializableExtra("area");
			city = (RegionDomain) data.getSerializableExtra("city");
			saveAreaCity();
			break;
		}
	}

}
