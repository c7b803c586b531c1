/*
 * Lets a logged-in user change their password. The form validates the old and new password fields.
 * A background thread then posts both along with the session token and hands the parsed reply to a
 * main-thread Handler. The worker writes result, status and masg into fields before sending a
 * message, and the Handler reads them after it arrives, so those fields are the hand-off between
 * threads. On a positive status the stored session is wiped from both the application object and
 * shared preferences and the user is sent to LoginActivity; otherwise the form is cleared for
 * another try.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.bridenix.zhaosuliao.validator.PasswordValidation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EditMypasswordActivity extends BaseActivity {
	
	private Button my_savepsw;
	private CheckBox password_box;
	private EditText my_oldpsw;
	private EditText my_newpsw;
	private EditTextValidator editTextValidator;
	private String baseurl="http://app2.shop-app.example/member/password_edit";
	AlertDialog pd;
	/**
	 * Filled by the worker thread in toEditPSW and read by the Handler only after the message
	 * posted from that thread; status stays a string and is parsed only when the reply is handled.
	 */
	private String result;
	private String status;
	private String masg;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog shown in toEditPSW is dismissed first so it closes whichever
			// branch runs, including the failure one.
			pd.dismiss();
			// What -1 is sent when the request helper returns the string "-100"; what 1 means
			// status and masg were parsed from the JSON reply.
			if (msg.what==-1) {
				Toast.makeText(EditMypasswordActivity.this, "保存失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				// Any status above zero counts as success: status "1" logs the user out, while "0"
				// or a negative value shows the server message instead.
				if(Integer.valueOf(status)>0){
					Toast.makeText(EditMypasswordActivity.this, masg+"请重新登录。", Toast.LENGTH_SHORT).show();
					// After a successful change the old token is treated as spent, so every
					// session field in the application object is reset and the matching
					// shared-preference keys are removed before the login screen opens.
					mapp.setCompany("");
					mapp.setFollow_name("");
					mapp.setMobile("");
					mapp.setToken("");
					mapp.setFollow_tel("020-12345678");
					SharePreferenceUtil.remove(EditMypasswordActivity.this, "USER_MOBILE");
					SharePreferenceUtil.remove(EditMypasswordActivity.this, "USER_TOKEN");
					SharePreferenceUtil.remove(EditMypasswordActivity.this, "USER_FOLLOW_NAME");
					SharePreferenceUtil.remove(EditMypasswordActivity.this, "USER_FOLLOW_TEL");
					SharePreferenceUtil.remove(EditMypasswordActivity.this, "USER_COMPANY");
					Intent in=new Intent(EditMypasswordActivity.this, LoginActivity.class);
					startActivity(in);
					// Finishing keeps this screen off the back stack behind the login screen.
					finish();
				}else {
					Toast.makeText(EditMypasswordActivity.this, masg, Toast.LENGTH_SHORT).show();
					// On a rejected change both fields are emptied and focus returns to the old
					// password so the user retypes from the start.
					my_oldpsw.setText("");
					my_newpsw.setText("");
					my_oldpsw.requestFocus();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpassword);
		
		// The dialog must exist before any click, since toEditPSW shows it and the Handler
		// dismisses it.
		pd=new ProgressDialog(this);
		pd.setMessage("正在保存...");
		initView();
		// Built after initView because it binds to the button and both fields; the old password
		// only has to be non-empty, while the new one goes through PasswordValidation.
		editTextValidator=new EditTextValidator(this)
		.setButton(my_savepsw)
		.add(new ValidationModel(my_oldpsw, new NotNullValidation()))
		.add(new ValidationModel(my_newpsw, new PasswordValidation()))
		.execute();
		initEvent();
	}

	private void initView(){
		my_savepsw=(Button) findViewById(R.id.my_savepsw);
		my_oldpsw=(EditText) findViewById(R.id.my_oldpsw);
		my_newpsw=(EditText) findViewById(R.id.my_newpsw);
		password_box=(CheckBox) findViewById(R.id.password_box);
		
		new IncludeTitleBar(this, "修改密码", true, "设置", "");
		static_title="修改密码";
	}
	
	private void initEvent(){
		my_savepsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is only sent when every registered field passes validation;
				// otherwise the click does nothing.
				if(editTextValidator.validate()){
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					toEditPSW();
				}
			}
		});
		
		password_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the new password field toggles between plain and masked text; the old
				// password field is not affected.
				if (isChecked) {
					my_newpsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					my_newpsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});
	}
	
	private void toEditPSW(){
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The session token from the application object goes into the request so the
					// server can tell which account is changing its password.
					HttpPost hp=HttpUtil.getHttpPost(baseurl, mapp.getToken());
					List<NameValuePair> nvps=new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("old_password", my_oldpsw.getText().toString()));
					nvps.add(new BasicNameValuePair("new_password", my_newpsw.getText().toString()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result=HttpUtil.queryStringForPost(hp);
					// The helper signals a failed request by returning "-100", which is mapped to
					// the -1 message instead of being parsed as JSON.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					}else {
						JSONObject root=new JSONObject(result);
						// Both fields are assigned before the message is sent, so the Handler sees
						// this reply's values.
						status=root.getString("status");
						masg=root.getString("msg");
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// dialog and toast must be handled on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(EditMypasswordActivity.this, "请检查网路是否通畅", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
}
