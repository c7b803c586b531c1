/*
 * Collects feedback text with a name and a contact, and posts them as a form to the feedback
 * endpoint. Two toggle views pick the type sent with the post: 2 by default and 3 for the second
 * toggle. The post runs on a background thread, which stores status and masg in fields and then
 * signals the handler. The handler dismisses the progress dialog, shows the message and closes the
 * screen when status is positive. The fields must be written before the message is sent, because
 * the handler reads them instead of the message contents.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.bridenix.zhaosuliao.view.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdviseActivity extends BaseActivity implements View.OnClickListener {
	private Button advise_submit;
	private TextView btn1;
	private TextView btn2;
	private Integer type;
	private EditText feedbackcontent;

	private ProgressDialog pd;

	private EditTextWithDel contact_name;
	private EditTextWithDel contact_way;

	private EditTextValidator editTextValidator;

	private Integer status;
	private String masg;
	private String baseurl = "http://app2.sample-market.example/common/feedback";

	/**
	 * what -1 covers both the "-100" result and any exception. Any other what relies on status and
	 * masg having been set by the worker thread before it sent the message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(AdviseActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				// On success the content field is cleared before finish closes the activity.
				if (status > 0) {
					feedbackcontent.setText("");
					Toast.makeText(AdviseActivity.this, masg, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(AdviseActivity.this, masg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交...");
		initView();
		initEvent();
		// Each of the three inputs is given a NotNullValidation; the check runs when validate() is
		// called in onClick.
		editTextValidator = new EditTextValidator(this).setButton(advise_submit).add(new ValidationModel(feedbackcontent, new NotNullValidation())).add(new ValidationModel(contact_name, new NotNullValidation()))
				.add(new ValidationModel(contact_way, new NotNullValidation())).execute();
	}

	private void initView() {
		contact_name = (EditTextWithDel) findViewById(R.id.contact_name);
		contact_way = (EditTextWithDel) findViewById(R.id.contact_way);

		feedbackcontent = (EditText) findViewById(R.id.feedbackcontent);
		advise_submit = (Button) findViewById(R.id.advise_submit);
		btn1 = (TextView) findViewById(R.id.btn1);
		btn2 = (TextView) findViewById(R.id.btn2);

		btn1.setSelected(true);
		// Matches btn1 being selected at start, so a submission made without touching either
		// toggle sends type 2.
		type = 2;

		new IncludeTitleBar(AdviseActivity.this, "意见反馈", true, "设置", "");
		static_title = "意见反馈";
	}

	private void initEvent() {
		advise_submit.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			btn1.setSelected(true);
			btn2.setSelected(false);
			feedbackcontent.setHint("您可以将使用过程中，不能正常使用的问题反馈给我们。");
			type = 2;
			break;
		case R.id.btn2:
			Log.d("onClick", "btn2");
			btn1.setSelected(false);
			btn2.setSelected(true);
			feedbackcontent.setHint("如果您有好的需求建议，可反馈给我们，我们会尽快完善！");
			type = 3;
			break;
		case R.id.advise_submit:
			// The keyboard is hidden only after the request thread has started; a failed
			// validation just shows a toast and sends nothing.
			if (editTextValidator.validate()) {
				reportAdvise();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(advise_submit.getWindowToken(), 0);

			} else {
				Toast.makeText(AdviseActivity.this, "请填写您的姓名、联系方式和意见信息", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void reportAdvise() {
		// The dialog stays up until the handler dismisses it. That happens for every outcome,
		// because every path of the worker posts a message.
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost hp = HttpUtil.getHttpPost(baseurl);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// The texts are read on the worker thread when it runs, not at click time;
					// "source" is always sent as "1".
					nvps.add(new BasicNameValuePair("type", type.toString()));
					nvps.add(new BasicNameValuePair("content", feedbackcontent.getText().toString()));
					nvps.add(new BasicNameValuePair("linkman", contact_name.getText().toString()));
					nvps.add(new BasicNameValuePair("contact", contact_way.getText().toString()));
					nvps.add(new BasicNameValuePair("source", "1"));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					String result = HttpUtil.queryStringForPost(hp);

					// "-100" is HttpUtil's failure result. Otherwise the body must be JSON with an
					// int status and a string msg, or the parse exception takes the -1 path.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getInt("status");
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

}
