/*
 * Lets the user edit their account profile, prefilled from the launching Intent's extras, and
 * posts the edited fields to the server. Save runs two checks and then calls toEdit, which posts a
 * form on a background thread. That thread stores the reply's status and msg in fields and sends a
 * message to the handler, which reads them on the main thread. On success the handler copies
 * company and contact name into UserDomain, sets result code 2 and finishes; cancel sets result
 * code 1. The city comes back from a picker activity started with request code 1, and the type
 * comes from an EnterpriseTypeSelector popup.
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

public class EditInformationActivity extends Activity {
	private TextView my_cancel,my_save,my_edittype,my_editcity,my_editmobile;
	private EditText my_editcompany,my_editlinkman,my_edittel,my_editemail,my_editaddress,my_editqq,my_editfax;
	private EnterpriseTypeSelector ets;
	private Intent in;
	private EditTextValidator editTextValidator;
	AlertDialog pd;
    /**
     * Receives the worker's message on the main thread. A what of -1 means the reply was the
     * "-100" marker. Any other what means status and masg were filled in before the send.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
        public void handleMessage(Message msg) {
        	pd.dismiss();
        	if (msg.what == -1) {
				Toast.makeText(
						EditInformationActivity.this, "提交失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			} else {
				
				// Status is parsed as an integer and anything above zero counts as success. For
				// example, "1" saves and finishes, while "0" shows the server's msg and keeps the
				// form open for another try.
				if (Integer.valueOf(status).intValue() > 0) {
					// Only company and contact name are copied into UserDomain; the other fields
					// are only sent to the server.
					UserDomain.setCompany(my_editcompany.getText().toString());
					UserDomain.setUsername(my_editlinkman.getText().toString());
					// Result code 2 marks a successful save, distinct from the 1 set on cancel.
					EditInformationActivity.this.setResult(2);
					EditInformationActivity.this.finish();
				} else {
					Toast.makeText(
							EditInformationActivity.this, 
							masg,
							Toast.LENGTH_SHORT).show();
				}

			}
        }
    	
    };
    /**
     * Written by the worker thread in toEdit and read by the handler once the message arrives, so
     * they hold the latest reply only.
     */
    private String status;
	private String masg;
	private String result;
	String checkedList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editmyinformation); 
		
        in = getIntent();
        initView();
		// Requires company and contact name to be non-empty; the save listener calls validate() on
		// each tap.
		editTextValidator = new EditTextValidator(this).setButton(my_save)
				.add(new ValidationModel(my_editcompany, new NotNullValidation2()))
				.add(new ValidationModel(my_editlinkman, new NotNullValidation2())).execute();
        if (in!=null) {
        	initData();
		}
        initEvent();
        
        // Created after initEvent, which is fine because ets is only read inside the type click
        // listener, by which time onCreate has finished.
        ets = new EnterpriseTypeSelector(this);
        ets.setPositiveListener(new EnterpriseTypeSelector.OnPositiveClickListener() {

			@Override
			public void onItemClick(String selectedType) {
				my_edittype.setText(selectedType);
			}
		});
        
        // One dialog is kept in pd for every save: toEdit shows it, and the handler or the catch
        // block dismisses it.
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
				// Request code 1; the picker's "city" extra is read back in onActivityResult.
				Intent in = new Intent(getBaseContext(),CitySelectotActivity.class);
				startActivityForResult(in, 1);
			}
		});
		my_edittype.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current type text to the popup; the chosen value comes back through
				// the positive listener set in onCreate.
				ets.showPopupWin(my_edittype.getText().toString());				
			}
		});
		my_cancel.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditInformationActivity.this.setResult(1);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				EditInformationActivity.this.finish();
			}
		});
		
		my_save.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both checks must pass: the validator for company and contact name, and viladator
				// for city or type.
				if (editTextValidator.validate() == false || !viladator()) {
					Toast.makeText(EditInformationActivity.this, "公司、姓名、所在地、企业类型的信息需要填写", Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					toEdit();
				}
			}
		});
		  
	}
	// Passes when either the city or the enterprise type has been filled in
	private boolean viladator() {
		// For example, city "" with a non-empty type passes, and so does a non-empty city with
		// type ""; only both empty fails.
		return (!(my_editcity.getText().toString()==null) && !"".equals(my_editcity.getText().toString()) || (!(my_edittype.getText().toString()==null) && !"".equals(my_edittype.getText().toString())));
	}
	
	
	private void toEdit() {
		
		pd.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Calculation.calculate(1);
				try {
					// The session token travels in the query string, while the profile fields go
					// in the form body.
					String url = "http://app.shop.example?app=member&act=account&token="
							+ UserDomain.getToken();
					HttpPost hp = HttpUtil.getHttpPost(url);

					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// Each view's text is sent under a fixed server key; all nine fields are sent
					// on every save, changed or not.
					nvps.add(new BasicNameValuePair("company", my_editcompany.getText().toString()));
					nvps.add(new BasicNameValuePair("linkman", my_editlinkman.getText().toString()));
					nvps.add(new BasicNameValuePair("tel", my_edittel.getText().toString()));
					nvps.add(new BasicNameValuePair("email", my_editemail.getText().toString()));
					nvps.add(new BasicNameValuePair("city", my_editcity.getText().toString()));
					nvps.add(new BasicNameValuePair("address", my_editaddress.getText().toString()));
					nvps.add(new BasicNameValuePair("qq", my_editqq.getText().toString()));
					nvps.add(new BasicNameValuePair("fax", my_editfax.getText().toString()));
					nvps.add(new BasicNameValuePair("type", my_edittype.getText().toString()));
					// The form is encoded as UTF-8 so non-ASCII input, such as Chinese company
					// names, reaches the server intact.
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

					result = HttpUtil.queryStringForPost(hp);
					// The literal reply "-100" goes to the handler's failure branch. Any other
					// reply must be JSON with "status" and "msg" keys; a missing key or bad JSON
					// throws into the catch below.
					if(result.equals("-100")){
						handler.obtainMessage(-1).sendToTarget();
					}else{
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						handler.obtainMessage(1).sendToTarget();	
					}
				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
					// The Toast is posted through runOnUiThread because this catch block runs on
					// the worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									EditInformationActivity.this, "请检查网路是否通畅",
									Toast.LENGTH_LONG).show();
						}
					});
				}	
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        
            if (resultCode != RESULT_OK) {
            	String tb = data.getStringExtra("city"); 
            	my_editcity.setText(tb);
            	
            }
  }  
}
