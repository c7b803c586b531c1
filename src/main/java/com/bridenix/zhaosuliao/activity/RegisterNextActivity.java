/*
 * Second registration step: it collects a password, the confirmation, a contact name, the company,
 * city, products and enterprise type, and posts them with the mobile number and verification code
 * taken from the launching intent. A submit click runs viladator, shows the progress dialog and
 * starts registering on a background thread. That thread stores the parsed status, message, echoed
 * state and token in fields, then posts a message to handler, which runs on the activity's
 * creating thread and reads those fields. On success with a matching state, the mobile, token,
 * name and company go into UserDomain and the user_zsl preferences, and the screen closes. Both
 * the on-screen back control and the hardware back key open LoginActivity and finish this screen.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.RandomCharGenerator;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.validator.CompanyValidation;
import com.bridenix.zhaosuliao.tool.validator.NotNullValidation;
import com.bridenix.zhaosuliao.validator.PasswordValidation;
import com.bridenix.zhaosuliao.tool.validator.RealNameValidation;
import com.bridenix.zhaosuliao.view.EnterpriseTypeSelector;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterNextActivity extends Activity {

	private RelativeLayout registernext_back;
	private EditText registernext_company;
	private Button register_success;
	private EditTextValidator editTextValidator;
	private EditText registernext_psw;
	private EditText registernext_enpsw;
	private EditText registernext_realname;
	private EditText registernext_sale;
	private TextView registernext_company_addr;

	/**
	 * Filled by the worker thread from data.token and data.state, but only when the reply's status
	 * is positive. handler reads both on success.
	 */
	private String respone_token;
	private String respone_state;
	/**
	 * The progress dialog is built in onCreate and shown by the submit click before the thread
	 * starts. It is dismissed first thing in every handler message, whatever the outcome.
	 */
	private AlertDialog pd;
	private Intent in;
	/**
	 * A random value made once in onCreate and sent as the state form field. handler accepts a
	 * success only when the reply's data.state equals it.
	 */
	private String state;
	private String result;
	/**
	 * The user_zsl preferences file, where a successful registration stores the USER_MOBILE,
	 * USER_TOKEN, USER_NAME and USER_COMPANY keys.
	 */
	private SharedPreferences sp;
	/**
	 * The raw status string from the reply. handler parses it with Integer.valueOf, so it must be
	 * written before any message with what == 1 is posted.
	 */
	private String status;
	/**
	 * Server message shown when status is not positive. It starts as an empty string.
	 */
	private String masg = "";
	private EnterpriseTypeSelector ets;
	private TextView registernext_type;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs after the worker has written the reply fields, so views and toasts can be used
		// here. A what of -1 covers the -100 sentinel and any exception; a what of 1 means status
		// and msg were parsed.
		public void handleMessage(Message msg) {
			pd.dismiss();
			if(msg.what==-1){
				Toast.makeText(RegisterNextActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}else if(Integer.valueOf(status)>0){
				// the server has to echo back the random state sent with the request
				if(state.equals(respone_state)){
					Toast.makeText(RegisterNextActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					// The mobile comes from the launching intent, not from this form. Name and
					// company are read back from the form fields at this moment.
					UserDomain.setMobile(in.getStringExtra("mobile"));
					UserDomain.setToken(respone_token);
					UserDomain.setUsername(registernext_realname.getText().toString());
					UserDomain.setCompany(registernext_company.getText().toString());
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("USER_MOBILE", UserDomain.getMobile());
					editor.putString("USER_TOKEN", UserDomain.getToken());
					editor.putString("USER_NAME", UserDomain.getUsername());
					editor.putString("USER_COMPANY", UserDomain.getCompany());
					// commit writes synchronously, so the preferences hold the new session before
					// finish closes the screen.
					editor.commit();
					finish();
				} else {
					Toast.makeText(RegisterNextActivity.this, "非法操作", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterNextActivity.this, masg, Toast.LENGTH_SHORT).show();
			}
		};
	};
	String checkedList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registernextactivity);

		pd = ShowDialog.showProgressDialog(this, "正在注册...");
		sp = getSharedPreferences("user_zsl", MODE_PRIVATE);
		in = getIntent();
		// Generated once per activity instance, so every submit from this screen sends the same
		// value.
		state = RandomCharGenerator.getRandomNumber();
		initView();
		initEvent();
		ets = new EnterpriseTypeSelector(this);
		// The type the popup confirms is written into the type label. viladator requires that
		// label to be non-empty, and registering posts it as type.
		ets.setPositiveListener(new EnterpriseTypeSelector.OnPositiveClickListener() {

			@Override
			public void onItemClick(String selectedType) {
				registernext_type.setText(selectedType);
			}
		});
		// Registers rules for the password, contact name, company and products fields. The
		// confirmation, city and type are checked by hand in viladator instead.
		editTextValidator = new EditTextValidator(this)
				.setButton(register_success)
				.add(new ValidationModel(registernext_psw,
						new PasswordValidation()))
                .add(new ValidationModel(registernext_realname,
                                new RealNameValidation()))
                .add(new ValidationModel(registernext_company,
                                new CompanyValidation()))
                .add(new ValidationModel(registernext_sale,
                                new NotNullValidation()))
				.execute();
	}

	private void initView() {
		registernext_back = (RelativeLayout) findViewById(R.id.registernext_back);
		register_success = (Button) findViewById(R.id.register_success);
		registernext_psw = (EditText) findViewById(R.id.registernext_psw);
		registernext_enpsw = (EditText) findViewById(R.id.registernext_enpsw);
		registernext_realname = (EditText) findViewById(R.id.registernext_realname);
		registernext_company = (EditText) findViewById(R.id.registernext_company);
		registernext_company_addr = (TextView) findViewById(R.id.registernext_company_addr);
		registernext_sale = (EditText) findViewById(R.id.registernext_sale);
		registernext_type = (TextView) findViewById(R.id.registernext_type);
	}
	private void initEvent(){
		registernext_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) RegisterNextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Intent intent = new Intent(RegisterNextActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
        register_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when every check passes is the dialog shown, the keyboard hidden and the
                // thread started. A failed check leaves the form untouched, apart from the
                // confirmation reset in viladator.
                if (viladator()) {
                    pd.show();
                    InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    registering();
                }
            }
        });
        registernext_company_addr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getBaseContext(), CitySelectotActivity.class);
                // Uses request code 1; the chosen city comes back through onActivityResult.
                startActivityForResult(in, 1);
            }
        });
        registernext_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hands the popup the label's current text.
                ets.showPopupWin(registernext_type.getText().toString());
            }
        });
	}

	 /**

	* 监听返回键, 用于监听用户通过按手机的返回键的时候触发的事件的复写方法.

	*/

	public boolean onKeyDown(int keyCode, KeyEvent event) {

	boolean flag;

	// The back key is consumed (flag is true) and, like the on-screen back control, goes to
	// LoginActivity rather than the previous screen. Every other key gets the default handling.
	if (keyCode == KeyEvent.KEYCODE_BACK) {

		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(registernext_psw.getWindowToken(), 0);
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
        flag = true;

	} else {

		flag = super.onKeyDown(keyCode, event);

	}

	return flag;

	}

    /**
     * Receives the result of the city selector started with request code 1. The label it fills is
     * what viladator checks and what registering posts as city.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            String city = data.getStringExtra("city");
            registernext_company_addr.setText(city);
        }
    }

	/**
	 * Checks in order and stops at the first failure, showing one toast. First, the trimmed
	 * password and confirmation must match; on a mismatch the confirmation is cleared and focused.
	 * Then the registered field rules run, then the city label and the type label must both be
	 * non-empty. Example: a password of "abc123 " and a confirmation of "abc123" match after
	 * trimming and go on to the rule check.
	 */
	private boolean viladator() {
		boolean valid = false;
		String v_registernext_psw = registernext_psw.getText().toString()
				.trim();
		String v_registernext_enpsw = registernext_enpsw.getText().toString()
				.trim();
		if (!v_registernext_psw.equals(v_registernext_enpsw)) {
			Toast.makeText(this, "两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
			registernext_enpsw.requestFocus();
			registernext_enpsw.setText("");
		} else {
			if (editTextValidator.validate()) {
                if(registernext_company_addr.getText().toString() == null || "".equals(registernext_company_addr.getText().toString())){
                    Toast.makeText(this, "请选择您所在城市", Toast.LENGTH_SHORT).show();
                } else {
                    if(registernext_type.getText().toString() == null || "".equals(registernext_type.getText().toString())){
                        Toast.makeText(this, "请选择企业类型", Toast.LENGTH_SHORT).show();
                    } else {
                        valid = true;
                    }
                }
            }
		}
		return valid;
	}

	/**
	 * Runs off the main thread and reads the form views and intent extras directly. It reports
	 * back only through handler messages and the status, masg, respone_state and respone_token
	 * fields.
	 */
	private void registering() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://app.plastics-market.example?app=user&act=register";
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// mobile and verifycode are extras set by the launching screen; neither is
					// entered on this form.
					nvps.add(new BasicNameValuePair("mobile", in.getStringExtra("mobile")));
					nvps.add(new BasicNameValuePair("password",
							registernext_psw.getText().toString()));
					nvps.add(new BasicNameValuePair("password_confirm",
							registernext_enpsw.getText().toString()));
					nvps.add(new BasicNameValuePair("linkman",
							registernext_realname.getText().toString()));
					nvps.add(new BasicNameValuePair("company",
							registernext_company.getText().toString()));
                    nvps.add(new BasicNameValuePair("city",
                            registernext_company_addr.getText().toString()));
					nvps.add(new BasicNameValuePair("main_products",
							registernext_sale.getText().toString()));
					nvps.add(new BasicNameValuePair("type", registernext_type
							.getText().toString()));
					nvps.add(new BasicNameValuePair("verifycode", in
							.getStringExtra("verifycode")));
					nvps.add(new BasicNameValuePair("state", state));
					// The form is encoded as UTF-8, so Chinese name, company and product text is
					// sent intact.
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result = HttpUtil.queryStringForPost(hp);
					// The string -100 from queryStringForPost marks a failed request. It maps to
					// the same what == -1 message as an exception.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						// The data object is read only when status is positive. Otherwise
						// respone_state and respone_token keep their earlier values, and handler
						// does not read them.
						if (Integer.valueOf(status) > 0) {
							JSONObject data = root.getJSONObject("data");
							respone_state = data.getString("state");
							respone_token = data.getString("token");
						}
						// Posted after every field is written, so handler sees them. A reply
						// missing a key throws instead and lands in the catch as what == -1.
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
