/*
 * Edits a supplier's profile. The form is filled from the launching Intent's string extras, the
 * city comes back from a city picker, and the enterprise type comes from a popup selector. Save
 * posts the fields as a UTF-8 form to the account endpoint, with the user's token, on a worker
 * thread. That thread stores the reply's status and msg in fields and posts a message. The handler
 * then dismisses the progress dialog and, when status is above zero, copies company and contact
 * name into UserDomain, returns result code 2 and closes.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.tool.Calculation;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.validator.NotNullValidation2;
import com.bridenix.zhaosuliao.view.EnterpriseTypeSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 修改供应商个人信息
 */
public class EditMyInformationActivity extends Activity {

	/**
	 * The mobile, city and type fields are plain TextViews. Mobile is shown but not sent with the
	 * form, while city and type are filled by the city picker and the type popup instead of being
	 * typed.
	 */
	private TextView my_cancel, my_save, my_editmobile, my_editcity, my_edittype;// 取消、保存按钮
	/**
	 * Launching Intent; initData copies its string extras into the form.
	 */
	private Intent in;
	private EnterpriseTypeSelector ets;// 选择企业类型
	private EditText my_editcompany, my_editlinkman, my_edittel, my_editemail,
			my_editaddress, my_editqq, my_editfax;
	private EditTextValidator editTextValidator;// 编辑框逻辑验证
	/**
	 * The worker thread in toEdit writes status and masg, and the handler reads them after the
	 * message arrives; masg carries the reply's msg text.
	 */
	private String result, status, masg;
	/**
	 * Progress dialog shown for the whole save. It is created at the end of onCreate, so it exists
	 * before any Save click can reach toEdit.
	 */
	AlertDialog pd;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// A what of -1 means HttpUtil returned -100; any other value means status and masg were
		// parsed. Example: status "1" stores the names in UserDomain and finishes with result 2,
		// while status "0" shows the server's msg and keeps the form open.
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(EditMyInformationActivity.this,
						"提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				if (Integer.valueOf(status) > 0) {
					UserDomain.setCompany(my_editcompany.getText().toString());
					UserDomain.setUsername(my_editlinkman.getText().toString());
					setResult(2);
					finish();
				} else {
					Toast.makeText(EditMyInformationActivity.this, masg,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmyinformation);
		in = getIntent();
		initView();
		// Only company and contact name get the not-null rule here; viladator checks city and type
		// separately, because pickers fill them.
		editTextValidator = new EditTextValidator(this)
				.setButton(my_save)
				.add(new ValidationModel(my_editcompany,
						new NotNullValidation2()))
				.add(new ValidationModel(my_editlinkman,
						new NotNullValidation2())).execute();
		if (in != null) {
			initData();
		}
		initEvent();
		// ets is built after initEvent without harm, because the type field's click listener reads
		// ets only when the field is tapped.
		ets = new EnterpriseTypeSelector(this);
		// The chosen type is written into my_edittype, and toEdit later sends that text as the
		// type field.
		ets.setPositiveListener(new EnterpriseTypeSelector.OnPositiveClickListener() {
			@Override
			public void onItemClick(String selectedType) {
				my_edittype.setText(selectedType);
			}
		});
		
		pd = ShowDialog.showProgressDialog(this, "正在保存...");
	}

	private void initView() {
		my_cancel = (TextView) findViewById(R.id.my_cancel);
		my_save = (TextView) findViewById(R.id.my_save);
		my_editmobile = (TextView) findViewById(R.id.my_editmobile);
		my_editcompany = (EditText) findViewById(R.id.my_editcompany);
		my_editlinkman = (EditText) findViewById(R.id.my_editlinkman);
		my_edittel = (EditText) findViewById(R.id.my_edittel);
		my_editemail = (EditText) findViewById(R.id.my_editemail);
		my_editcity = (TextView) findViewById(R.id.my_editcity);
		my_editaddress = (EditText) findViewById(R.id.my_editaddress);
		my_editqq = (EditText) findViewById(R.id.my_editqq);
		my_editfax = (EditText) findViewById(R.id.my_editfax);
		my_edittype = (TextView) findViewById(R.id.my_edittype);
	}

	// 初始化数据
	private void initData() {
		my_editmobile.setText(in.getStringExtra("my_mobile"));
		my_editcompany.setText(in.getStringExtra("my_company"));
		my_editlinkman.setText(in.getStringExtra("my_linkman"));
		my_edittel.setText(in.getStringExtra("my_tel"));
		my_editemail.setText(in.getStringExtra("my_email"));
		my_editcity.setText(in.getStringExtra("my_city"));
		my_editaddress.setText(in.getStringExtra("my_address"));
		my_editqq.setText(in.getStringExtra("my_qq"));
		my_editfax.setText(in.getStringExtra("my_fax"));
		my_edittype.setText(in.getStringExtra("my_type"));
	}

	private void initEvent() {
		my_editcity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getBaseContext(),
						CitySelectotActivity.class);
				// Request code 1; onActivityResult reads the picked city back from the extra named
				// city.
				startActivityForResult(in, 1);// 有返回值

			}
		});
		my_edittype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current type text so the selector has the existing value.
				ets.showPopupWin(my_edittype.getText().toString());
			}
		});

		my_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 tells the caller nothing was saved, as opposed to 2 after a
				// successful save.
				setResult(1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});

		my_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The non-short-circuit & makes both editTextValidator.validate() and viladator()
				// run on every click, even when the first already fails.
				if (editTextValidator.validate() & viladator()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					toEdit();
				} else {
					Toast.makeText(EditMyInformationActivity.this,
							"公司、姓名、所在地、企业类型的信息需要填写", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Returns false when either the city or the type text is empty. For example, a chosen city
	 * with a blank type gives false, and the Save toast appears.
	 */
	private boolean viladator() {
		if ((my_editcity.getText().toString() == null || "".equals(my_editcity
				.getText().toString()))
				|| (my_edittype.getText().toString() == null || "".equals(my_edittype
						.getText().toString())))
			return false;
		return true;
	}

	private void toEdit() {
		// Shown on the UI thread before the worker starts; the handler dismisses it when the
		// worker's message arrives.
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Calculation.calculate(1);
				try {
					// The session token from UserDomain goes in the query string, and the profile
					// fields go in the POST body.
					String url = "http://app.supplier-portal.example?app=member&act=account&token="
							+ UserDomain.getToken();
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("company", my_editcompany
							.getText().toString()));
					nvps.add(new BasicNameValuePair("linkman", my_editlinkman
							.getText().toString()));
					nvps.add(new BasicNameValuePair("tel", my_edittel.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("email", my_editemail
							.getText().toString()));
					nvps.add(new BasicNameValuePair("city", my_editcity
							.getText().toString()));
					nvps.add(new BasicNameValuePair("address", my_editaddress
							.getText().toString()));
					nvps.add(new BasicNameValuePair("qq", my_editqq.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("fax", my_editfax.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("type", my_edittype
							.getText().toString()));
					// UTF-8 encoding keeps non-ASCII text, such as Chinese company names and
					// addresses, intact in the form body.
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result = HttpUtil.queryStringForPost(hp);
					// A reply of -100 is treated as a failed request. Any other body must be JSON
					// with status and msg strings; otherwise getString throws and the catch block
					// below runs.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(EditMyInformationActivity.this,
									"请检查网路是否通畅", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The city is updated only when the returned Intent is non-null and resultCode is not
		// RESULT_OK; a null data Intent leaves the field unchanged.
		if (resultCode != Activity.RESULT_OK && data != null) {
			String city = data.getStringExtra("city");
			my_editcity.setText(city);
		}
	};

	String checkedList = "";
}
