/*
 * First step of either registration or password recovery, chosen by the "tag" string extra:
 * "register" shows an agreement checkbox and posts to the register endpoint, while any other value
 * hides it and posts to the recovery endpoint. Tapping next validates the phone number. A worker
 * thread then posts it, dealResult parses the reply into fields, and a main-thread Handler reads
 * them once the message arrives. On success the tag, the phone number and the verification code
 * returned by the server are passed on to FindAndRegisterStepTwoActivity. The same click listener
 * also opens the agreement screen and a call-confirmation dialog.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.validator.MobileValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindAndRegisterActivity extends BaseActivity implements View.OnClickListener{

	private EditTextWithDel mobile_content;
	private CheckBox agreement;
	private Button next;
	private TextView tip;
	private TextView wen_tip;
	private Intent i;
	private String tag;
	private EditTextValidator editTextValidator;
	private static final String FINDTAG="find";
	private static final String REGISTERTAG="register";
	private String findUrl="http://app2.shop-app.example/user/find_password1";
	private String regUrl="http://app2.shop-app.example/user/register1";
	private String url;
	AlertDialog pd;
	/**
	 * mobiles, verifycode, status and mssg are written on the worker thread and read by the
	 * Handler after its message arrives.
	 */
	private String mobiles;
	private String verifycode;
	private Integer status;
	private String mssg;
	private String titletip;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before either outcome so it never stays on screen after a reply
			// or a failure.
			pd.dismiss();
			if (msg.what==-1) {
				Toast.makeText(FindAndRegisterActivity.this, "获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				// A positive status means the server accepted the number and returned a code:
				// status 1 with data.verifycode set moves on, while status 0 shows msg.
				if (status>0) {
					Intent in=new Intent(FindAndRegisterActivity.this, FindAndRegisterStepTwoActivity.class);
					in.putExtra("tag", tag);
					in.putExtra("mobiles", mobiles);
					in.putExtra("verifycode", verifycode);
					// This screen is not finished, so going back from step two returns here with
					// the number still entered.
					startActivity(in);
				}else {
					Toast.makeText(FindAndRegisterActivity.this, mssg, Toast.LENGTH_SHORT).show();
					// Clearing the number forces it to be re-entered after the server rejects it.
					mobile_content.setText("");
				}
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findandregister);
		i=getIntent();
		tag=i.getStringExtra("tag");
		pd=new ProgressDialog(this);
		pd.setMessage("获取中...");
		pd.setCanceledOnTouchOutside(false);
		// initView must run before the mode branch below, which configures tip and agreement.
		initView();
		initEvent();
		
		if (tag.equals(REGISTERTAG)) {
			titletip="会员注册1/3";
			tip.setText("同意我们的注册协议");
			tip.setTextColor(getResources().getColor(R.color.appblue));
			tip.setEnabled(true);
			// The agreement starts checked, and the listener ties the next button's enabled state
			// to it, so unticking it disables submitting.
			agreement.setChecked(true);
			agreement.setVisibility(View.VISIBLE);
			agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					next.setEnabled(isChecked);
				}
			});
			url=regUrl;
		}else {
			titletip="找回密码1/3";
			tip.setText("输入注册时所使用的手机号");
			// In recovery mode tip is plain instructions; a disabled view does not deliver clicks,
			// so it never opens the agreement screen here.
			tip.setEnabled(false);
			agreement.setVisibility(View.GONE);
			url=findUrl;
		}
		new IncludeTitleBar(this, titletip, true, "会员登录", "");
		static_title=titletip;
		
		// Built last so it binds to the next button; only the phone field is validated, by
		// MobileValidation.
		editTextValidator=new EditTextValidator(this)
		.setButton(next)
		.add(new ValidationModel(mobile_content, new MobileValidation()))
		.execute();
	}
	
	private void initView(){
		mobile_content=(EditTextWithDel) findViewById(R.id.mobile_content);
		agreement=(CheckBox) findViewById(R.id.agreement);
		next=(Button) findViewById(R.id.next);
		tip=(TextView) findViewById(R.id.tip);
		wen_tip=(TextView) findViewById(R.id.wen_tip);
	}

	private void initEvent(){
		next.setOnClickListener(this);
		tip.setOnClickListener(this);
		wen_tip.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves tip, wen_tip and next; any other view id falls through to post.
		if (v.getId()==R.id.tip) {
			Intent in=new Intent(FindAndRegisterActivity.this, AgreementActivity.class);
			startActivity(in);
		}else if (v.getId()==R.id.wen_tip) {
			android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(FindAndRegisterActivity.this);
			builder
			.setMessage("是否呼叫：020-12345678")
			.setCancelable(true)
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The call starts only after the user confirms; cancelling or touching
							// outside just closes the dialog.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"02012345678"));  
				    		startActivity(intent);
						}
			});
			android.app.AlertDialog al=builder.create();
			al.setCanceledOnTouchOutside(true);
			al.show();
		}else {
			post();
		}
	}
	
	private void post(){
		// Checks run in order: a failed phone check is reported before the agreement check, and
		// the agreement is only required in register mode.
		if (!editTextValidator.validate()) {
			Toast.makeText(this, "请填写有效的手机号码", Toast.LENGTH_SHORT).show();
		}else if (tag.equals(REGISTERTAG)&&!agreement.isChecked()) {
			Toast.makeText(this, "请填勾选协议", Toast.LENGTH_SHORT).show();
		}else {
			pd.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpPost hp=HttpUtil.getHttpPost(url);
						List<NameValuePair> nvps=new ArrayList<NameValuePair>();
						// The number is kept in mobiles so the Handler can forward the same value
						// to step two.
						mobiles=mobile_content.getText().toString();
						nvps.add(new BasicNameValuePair("mobile", mobiles));
						hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						String result=HttpUtil.queryStringForPost(hp);
						if(result.equals("-100")){
							handler.obtainMessage(-1).sendToTarget();
						}else {
							// dealResult fills status, mssg and verifycode before message 1 is
							// sent; if it throws, the catch below sends -1 instead, so a malformed
							// reply shows the network failure toast.
							dealResult(result);
							handler.obtainMessage(1).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(-1).sendToTarget();
					}
				}
			}).start();
		}
	}
	private void dealResult(String result)throws Exception {
		try {
			JSONObject root=new JSONObject(result);
			status=root.getInt("status");
			mssg=root.getString("msg");
			// verifycode is only read on success, so a failure reply needs no data object.
			if (status>0) {
				JSONObject data=root.getJSONObject("data");
				verifycode=data.getString("verifycode");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so post's catch reports the failure instead of sending a success message
			// with stale fields.
			throw e;
		}
	}
	
}
