/*
 * Lets the user enter a product's name, material, manufacturer, quantity on sale, price, city,
 * warehouse and brand, and posts them as a form to the member product_add service with the user's
 * token. onCreate binds the views, wires the back and submit clicks, and ties a not-null check on
 * seven of the eight fields to the submit button. A submit that passes validation shows the
 * progress dialog and runs priceSubmit on a worker thread. That thread stores the reply's status
 * and msg in fields and posts message 1 to the handler, or -1 on failure. The handler runs on the
 * main thread: it closes the dialog, shows the message and, on a positive status, opens
 * MyPriceActivity and clears the form.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.tool.Calculation;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.validator.NotNullValidation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发布价格
 */
public class PublishPriceActivity extends Activity {
	private RelativeLayout publishprice_back;
	private Button publishprice_submit;
	private EditText publish_p, publish_c, publish_pa, publish_s, publish_j, publish_pp, publish_d, publish_ca;
	private EditTextValidator editTextValidator;
	/**
	 * status and masg are written by the worker thread just before it sends message 1, and the
	 * handler reads them only for that message; result keeps the raw reply text.
	 */
	private String status, masg, result;
	/**
	 * Created once in onCreate and reused for every submit: priceSubmit shows it and the handler
	 * dismisses it.
	 */
	private AlertDialog pd;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before branching so the dialog closes on both failure and reply.
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(PublishPriceActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else{
				// status is server text parsed as an integer, and any value above zero counts as
				// success. For example "1" shows msg, opens MyPriceActivity and empties every
				// input, while "0" only shows msg and keeps the input so the user can retry.
				if (Integer.valueOf(status) > 0) {
						Toast.makeText(PublishPriceActivity.this, masg, Toast.LENGTH_SHORT).show();
						Intent in = new Intent(getBaseContext(), MyPriceActivity.class);
						startActivity(in);
						publish_p.setText("");
						publish_pa.setText("");
						publish_c.setText("");
						publish_s.setText("");
						publish_j.setText("");
						publish_d.setText("");
						publish_ca.setText("");
						publish_pp.setText("");
				} else {
					Toast.makeText(PublishPriceActivity.this, masg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publishpriceactivity);
		this.initView();
		this.initEvent();
		// Seven fields get NotNullValidation; publish_pp (sent as brand) is not registered, so it
		// can be submitted empty.
		editTextValidator = new EditTextValidator(this)
				.setButton(publishprice_submit)
				.add(new ValidationModel(publish_p, new NotNullValidation()))
				.add(new ValidationModel(publish_c, new NotNullValidation()))
				.add(new ValidationModel(publish_pa, new NotNullValidation()))
				.add(new ValidationModel(publish_s, new NotNullValidation()))
				.add(new ValidationModel(publish_j, new NotNullValidation()))
				.add(new ValidationModel(publish_ca, new NotNullValidation()))
				.add(new ValidationModel(publish_d, new NotNullValidation()))
				.execute();
		// Built after the views and before any click, since priceSubmit calls show on it.
		pd=ShowDialog.showProgressDialog(this, "正在保存...");
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		publishprice_back = (RelativeLayout) findViewById(R.id.publishprice_back);
		publishprice_submit = (Button) findViewById(R.id.publishprice_submit);
		publish_p = (EditText) findViewById(R.id.publish_p);
		publish_c = (EditText) findViewById(R.id.publish_c);
		publish_pa = (EditText) findViewById(R.id.publish_pa);
		publish_s = (EditText) findViewById(R.id.publish_s);
		publish_j = (EditText) findViewById(R.id.publish_j);
		publish_pp = (EditText) findViewById(R.id.publish_pp);
		publish_d = (EditText) findViewById(R.id.publish_d);
		publish_ca = (EditText) findViewById(R.id.publish_ca);
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		publishprice_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				PublishPriceActivity.this.finish();
			}
		});
		//发布按钮提交，发出请求
		publishprice_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every registered field passes.
                if (editTextValidator.validate()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    priceSubmit();
                }
            }
        });
	}

	/**
	 * 发布价格/提交价格
	 */
	private void priceSubmit() {
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Calculation.calculate(1);
				try {
				    // The token travels in the query string, while the product fields go in the
				    // POST body.
				    String url = "http://service.example?app=member&act=product_add&token="+UserDomain.getToken();
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// The keys pair with inputs as: publish_p name, publish_pa material, publish_c
					// manufacturer, publish_s onsale_number, publish_j price, publish_d city,
					// publish_ca warehouse, publish_pp brand; keep this mapping in step with the
					// layout.
					nvps.add(new BasicNameValuePair("name", publish_p.getText().toString()));
					nvps.add(new BasicNameValuePair("material", publish_pa.getText().toString()));
					nvps.add(new BasicNameValuePair("manufacturer", publish_c.getText().toString()));
					nvps.add(new BasicNameValuePair("onsale_number", publish_s.getText().toString()));
					nvps.add(new BasicNameValuePair("price", publish_j.getText().toString()));
					nvps.add(new BasicNameValuePair("city", publish_d.getText().toString()));
					nvps.add(new BasicNameValuePair("warehouse", publish_ca.getText().toString()));
					nvps.add(new BasicNameValuePair("brand", publish_pp.getText().toString()));
					// Encoded as UTF-8 so Chinese input reaches the server intact.
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result =HttpUtil.queryStringForPost(hp);
						// The code treats the string -100 from HttpUtil as a failed request; any
						// other reply is parsed as JSON, and a missing status or msg key throws
						// and lands in the catch.
						if (!result.equals("-100")) {
							JSONObject root = new JSONObject(result);
							status = root.getString("status");
							masg = root.getString("msg");
							handler.obtainMessage(1).sendToTarget();
						} else {
							handler.obtainMessage(-1).sendToTarget();
						}
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}
}
