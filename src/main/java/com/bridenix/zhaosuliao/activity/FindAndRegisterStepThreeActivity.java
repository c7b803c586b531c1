/*
 * Final step of registration or password recovery. The phone number and verification code from the
 * earlier step arrive as intent extras, and the user enters a password in the mobile_content
 * field. A worker thread posts all three to the endpoint chosen by "tag", and dealResult stores
 * the status, the message and, on success, the token and follow-up contact in fields that the
 * main-thread Handler then acts on. A successful reply signs the user in by saving those details
 * to the application object and shared preferences, then returns to LoginActivity and closes this
 * screen.
 */
package com.bridenix.zhaosuliao.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.validator.PasswordValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindAndRegisterStepThreeActivity extends BaseActivity{
	
	private EditTextWithDel mobile_content;
	private Intent i;
	private String tag;
	private Button next;
	private CheckBox password_box;
	private EditTextValidator editTextValidator;
	private static final String FINDTAG="find";
	private static final String REGISTERTAG="register";
	IncludeTitleBar itb;
	private String findUrl="http://app2.shop-app.example/user/find_password3";
	private String regUrl="http://app2.shop-app.example/user/register3";
	private String url;
	private String mobiles;
	private String password;
	/**
	 * mobiles and verifycode come from the intent; token, follow, followTel, status and mssg are
	 * filled by dealResult on the worker thread and read by the Handler.
	 */
	private String verifycode;
	private String token;
	private String follow;
	private String followTel;
	private String backtip;
	private String titletip;
	private String mssg;
	private Integer status;
	AlertDialog pd;
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what==-1) {
				Toast.makeText(FindAndRegisterStepThreeActivity.this, "获取失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				if (status>0) {
					mapp.setMobile(mobiles);
					mapp.setToken(token);
					mapp.setFollow_name(follow);
					// A null or empty follow-up number is replaced with a fixed default before it
					// is stored, so an empty value is never saved.
					if (followTel==null||"".equals(followTel)) {
						followTel="000-00000000";
					}
					mapp.setFollow_tel(followTel);
					// Stored under the same keys that the password-change screen removes when it
					// logs the user out.
					SharePreferenceUtil.setValue(FindAndRegisterStepThreeActivity.this, "USER_MOBILE", mobiles);
					SharePreferenceUtil.setValue(FindAndRegisterStepThreeActivity.this, "USER_TOKEN", token);
					SharePreferenceUtil.setValue(FindAndRegisterStepThreeActivity.this, "USER_FOLLOW_NAME", follow);
					SharePreferenceUtil.setValue(FindAndRegisterStepThreeActivity.this, "USER_FOLLOW_TEL", followTel);
					Intent i=new Intent(FindAndRegisterStepThreeActivity.this, LoginActivity.class);
					// CLEAR_TOP with SINGLE_TOP removes the earlier steps above an existing
					// LoginActivity and delivers this intent to that instance instead of creating
					// a new one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				}else {
					Toast.makeText(FindAndRegisterStepThreeActivity.this, mssg, Toast.LENGTH_SHORT).show();
					// On a rejected reply only the password field is cleared; the phone number and
					// code from the intent are kept for the next attempt.
					mobile_content.setText("");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findandregister_stepthree);
		initView();
		initEvent();
		pd=new ProgressDialog(this);
		pd.setMessage("提交注册中...");
		pd.setCanceledOnTouchOutside(false);
		// The extras come from step two; tag decides both the endpoint and the title below.
		i=getIntent();
		tag=i.getStringExtra("tag");
		mobiles=i.getStringExtra("mobiles");
		verifycode=i.getStringExtra("verifycode");
		
		// Any tag other than "register" selects the recovery endpoint.
		if (tag.equals(REGISTERTAG)) {
			url=regUrl;
			titletip="会员注册3/3";
			backtip="会员注册2/3";
		}else {
			url=findUrl;
			titletip="找回密码3/3";
			backtip="会员注册2/3";
		}
		itb=new IncludeTitleBar(this, titletip, true, "上一步", "");
		
		static_title=titletip;
		
		editTextValidator=new EditTextValidator(this)
		.setButton(next)
		.add(new ValidationModel(mobile_content, new PasswordValidation()))
		.execute();
	}
	
	private void initView(){
		mobile_content=(EditTextWithDel) findViewById(R.id.mobile_content);
		password_box=(CheckBox) findViewById(R.id.password_box);
		next=(Button) findViewById(R.id.next);
	}

	private void initEvent(){
		password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mobile_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					mobile_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				post();
			}
		});
	}
	private void post(){
		if(editTextValidator.validate()){
			pd.show();
			// The password is read on the main thread before the worker starts, and the worker
			// only uses the copied string.
			password=mobile_content.getText().toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpPost hp=HttpUtil.getHttpPost(url);
						List<NameValuePair> nvps=new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("mobile", mobiles));
						nvps.add(new BasicNameValuePair("password", password));
						// The verification code obtained in step one is sent back together with
						// the number and the password.
						nvps.add(new BasicNameValuePair("verifycode", verifycode));
						hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						String result=HttpUtil.queryStringForPost(hp);
						if(result.equals("-100")){
							handler.obtainMessage(-1).sendToTarget();
						}else {
							// If dealResult throws, the catch sends -1, so a malformed or
							// incomplete reply shows the failure toast instead of signing in.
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
			// The data object is only read on success; a missing token, follow or followTel key
			// there throws and is reported through the -1 path.
			if (status>0) {
				JSONObject data=root.getJSONObject("data");
				token=data.getString("token");
				follow=data.getString("follow");//跟进人
				followTel=data.getString("followTel");//跟进人手机
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
