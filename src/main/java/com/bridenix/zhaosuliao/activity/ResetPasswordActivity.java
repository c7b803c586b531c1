/*
 * Sets a new password for the mobile number and verification code passed in the launching intent,
 * then drops the stored login. A submit click runs viladator and, if it passes, reseting posts the
 * mobile, both passwords and the code on a background thread. That thread parses status and msg
 * into fields and posts a message to handler. On a positive status, handler removes the USER_*
 * keys from user_zsl, nulls the matching UserDomain fields and closes the screen so the user has
 * to log in again.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.bridenix.zhaosuliao.tool.validator.NotNullValidation2;
import com.bridenix.zhaosuliao.validator.PasswordValidation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	private RelativeLayout resetpsw_back;
	private EditText resetpsw_psw;
	private EditText resetpsw_enpsw;
	private EditTextValidator editTextValidator;
	private Intent in;
	private Button resetpsw_success;
    private String result;
    private String status;
    /**
     * Built at the end of onCreate. reseting shows it and handler dismisses it on every outcome.
     */
    AlertDialog pd;
    private SharedPreferences sp;
    private String masg = "";
    /**
     * Uses the same message protocol as registration. A what of -1 covers the -100 sentinel and
     * any exception; a what of 1 means status and msg were parsed.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            pd.dismiss();
            if(msg.what==-1){
                Toast.makeText(ResetPasswordActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }else if(Integer.valueOf(status)>0){
                Toast.makeText(ResetPasswordActivity.this, "重置密码成功，请登录", Toast.LENGTH_SHORT).show();
                // Removes the session keys a registration stores, plus the two follow keys, so no
                // old token stays on disk. commit completes before finish runs.
                SharedPreferences.Editor editor = sp.edit();
                editor.remove("USER_MOBILE");
                editor.remove("USER_TOKEN");
                editor.remove("USER_NAME");
                editor.remove("USER_COMPANY");
                editor.remove("USER_FOLLOW_NAME");
                editor.remove("USER_FOLLOW_TEL");
                editor.commit();
                // The in-memory UserDomain copy of the session is cleared along with the stored
                // one.
                UserDomain.setToken(null);
                UserDomain.setCompany(null);
                UserDomain.setMobile(null);
                UserDomain.setUsername(null);
                UserDomain.setFollow_name(null);
                UserDomain.setFollow_tel(null);
                finish();
            } else {
                Toast.makeText(ResetPasswordActivity.this, masg, Toast.LENGTH_SHORT).show();
            }
        };
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpasswordactivity);
        sp = getSharedPreferences("user_zsl", MODE_PRIVATE);
		in = getIntent();
		initView();
		initEvent();
		// The password gets the password rule, while the confirmation only has to be non-empty.
		// viladator checks separately that the two are equal.
		editTextValidator = new EditTextValidator(this)
		.setButton(resetpsw_success)
		.add(new ValidationModel(resetpsw_psw,
				new PasswordValidation()))
		.add(new ValidationModel(resetpsw_enpsw,
			new NotNullValidation2()))
		.execute();
        pd = ShowDialog.showProgressDialog(this, "正在保存...");
	}
	private void initView(){
		resetpsw_back = (RelativeLayout) findViewById(R.id.resetpsw_back);
		resetpsw_success = (Button) findViewById(R.id.resetpsw_success);
		resetpsw_psw = (EditText) findViewById(R.id.resetpsw_psw);
		resetpsw_enpsw = (EditText) findViewById(R.id.resetpsw_enpsw);
	}
	private void initEvent(){
		// Back only closes this screen, with no redirect to LoginActivity.
		resetpsw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				finish();
			}
		});
		resetpsw_success.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(viladator()){
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					reseting();
				}
			}
		});
	}
	/**
	 * The trimmed password and confirmation must match before the field rules run. On a mismatch
	 * one toast is shown and, unlike registration, the confirmation keeps its text. Example: "pw1"
	 * against "pw2" returns false without calling validate().
	 */
	private boolean viladator(){
		boolean valid = false;
		String v_registernext_psw = resetpsw_psw.getText().toString().trim();
		String v_registernext_enpsw = resetpsw_enpsw.getText().toString().trim();
		if(!v_registernext_psw.equals(v_registernext_enpsw)){
			Toast.makeText(this, "两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
        }
        else {
			if(editTextValidator.validate()){
                valid = true;
            }
		}
		return valid;
	}
	private void reseting(){
        // Shown here, before the thread starts, so the dialog stays up for the whole request.
        pd.show();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                Calculation.calculate(1);
                try {
                    String url = "http://app.plastics-market.example?app=user&act=find_password&ope=set";
                    HttpPost hp = HttpUtil.getHttpPost(url);
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                    // mobile and verifycode come from extras set by the launching screen.
                    nvps.add(new BasicNameValuePair("mobile", in.getStringExtra("mobile")));
                    nvps.add(new BasicNameValuePair("password", resetpsw_psw.getText().toString()));
                    nvps.add(new BasicNameValuePair("password_confirm", resetpsw_enpsw.getText().toString()));
                    nvps.add(new BasicNameValuePair("verifycode", in.getStringExtra("verifycode")));
                    // No charset argument is passed here, unlike registration, so the entity uses
                    // the library's default encoding.
                    hp.setEntity(new UrlEncodedFormEntity(nvps));
                    result = HttpUtil.queryStringForPost(hp);
                    // The string -100 from queryStringForPost marks a failed request.
                    if (result.equals("-100")) {
                        handler.obtainMessage(-1).sendToTarget();
                    } else {
                        JSONObject root = new JSONObject(result);
                        status = root.getString("status");
                        masg = root.getString("msg");
                        // Only status and msg are read. A reply missing either key throws and is
                        // reported by the catch as what == -1.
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
