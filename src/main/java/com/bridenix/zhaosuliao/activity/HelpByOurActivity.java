/*
 * Lets the user publish a free-text purchase request, optionally prefilled from the "strmassage"
 * extra, and shows the follow-up trader's name and phone from UserDomain. Publish checks that the
 * text is non-empty, then postAction sends it as "keyword" on a background thread. That thread
 * stores the reply's status and msg in fields and messages the handler, which shows msg and closes
 * the screen when status is positive. The phone button opens a dialog with the trader's number, or
 * a fixed fallback when it is empty.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.bridenix.zhaosuliao.tool.Calculation;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.tool.validator.NotNullValidation2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HelpByOurActivity extends Activity {
	private RelativeLayout helpbyour_back;
	private Button feerforpublish2,help_contactTel;
	private TextView help_contactPeople;
	private EditText publish_cg2;
	private AlertDialog pd;
	private String status;
	private String masg;
	private String result;
	String phonenumber,strmassage;
	private EditTextValidator editTextValidator;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the main thread after postAction's worker has set status and masg, or with what
		// -1 when the reply was the "-100" marker.
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(HelpByOurActivity.this, "提交失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
			} else {

				// The server's msg is shown either way; only a status above zero closes the
				// screen. For example, "1" closes it, while "0" leaves the text in place for
				// another try.
				if (Integer.valueOf(status).intValue() > 0) {
					Toast.makeText(
							HelpByOurActivity.this, 
							masg,
							Toast.LENGTH_SHORT).show();
					HelpByOurActivity.this.finish();
				} else {
					Toast.makeText(
							HelpByOurActivity.this, 
							masg,
							Toast.LENGTH_SHORT).show();
				}

			}
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpbyouractivity); 
        // Built once and kept in pd; postAction shows it, and the handler or the catch block
        // dismisses it.
        pd = ShowDialog.showProgressDialog(HelpByOurActivity.this,"正在发布...");
        strmassage = getIntent().getStringExtra("strmassage");
        
        helpbyour_back = (RelativeLayout)findViewById(R.id.helpbyour_back);
        help_contactPeople = (TextView) findViewById(R.id.help_contactPeople);
        help_contactTel = (Button)findViewById(R.id.help_contactTel);
        publish_cg2 = (EditText)findViewById(R.id.publish_cg2);
        feerforpublish2 = (Button)findViewById(R.id.feerforpublish2);
        
        // Prefills the request text and puts the cursor at its end; for example, a 5-character
        // message gives selection 5.
        if(strmassage !=null && !"".equals(strmassage)){
        	publish_cg2.setText(strmassage);
        	publish_cg2.setSelection(strmassage.length());
        }
        
		initData();
		initEvent();
		
        // Created after initEvent, which is fine because the publish listener reads
        // editTextValidator only when tapped.
        editTextValidator = new EditTextValidator(this).setButton(feerforpublish2)
				.add(new ValidationModel(publish_cg2,new NotNullValidation2())).execute();
		
	}
	private void initEvent(){
		helpbyour_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				HelpByOurActivity.this.finish();
			}
		});
		
		feerforpublish2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!editTextValidator.validate() ){
					Toast.makeText(HelpByOurActivity.this, "请填写采购信息", Toast.LENGTH_SHORT).show();
				}else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
					postAction();
				}
				
			}
		});
		
		help_contactTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phonenumber = UserDomain.getFollow_tel();
				// Both empty and null fall back to the fixed number; "".equals(null) is false, so
				// the null case still reaches the second test.
				if("".equals(phonenumber) || phonenumber == null){
					phonenumber = "020-12345678";
				}
				ShowDialog.showYNDialog(HelpByOurActivity.this,phonenumber);
			}
		});
	}
	private void initData(){
		help_contactPeople.setText("您还可以电话委托找货："+"跟进交易员-"+UserDomain.getFollow_name());
		// The label shows the raw follow-up number, while the call dialog substitutes the fallback
		// when that number is empty.
		help_contactTel.setText("交易固话："+UserDomain.getFollow_tel());
	}
	private void postAction(){
		pd.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Calculation.calculate(1);
				try {
					String temp = publish_cg2.getText().toString();
					String url = "http://app.shop.example?app=member&act=purchase_add&token="
							+ UserDomain.getToken();
					HttpPost hp = HttpUtil.getHttpPost(url);
					
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					
					// The whole request goes in one "keyword" field, with the token in the query
					// string.
					nvps.add(new BasicNameValuePair("keyword", temp));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					
					result = HttpUtil.queryStringForPost(hp);
					Log.d("ddd", "result=="+result);
					// "-100" takes the handler's failure branch; any other reply must be JSON with
					// "status" and "msg", or the catch below runs.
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
					// The Toast goes through runOnUiThread because this catch runs on the worker
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HelpByOurActivity.this, "请检查网络是否通畅",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
