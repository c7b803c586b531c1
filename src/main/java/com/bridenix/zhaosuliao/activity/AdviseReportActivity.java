/*
 * Lets the user send a feedback message of one of two kinds to a server. The two tab labels choose
 * the numeric type sent with the text (2 or 3), and a validator bound to the submit button blocks
 * empty content. On submit, a background thread posts the form and parses the JSON reply into
 * shared fields. The handler then runs on the main thread, reading those fields to show the
 * server's message and to close the page on success. The progress dialog is created in onCreate,
 * before any submit, so that reportAdvise and the handler can show and dismiss it.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class AdviseReportActivity extends Activity {
	private RelativeLayout advise_back;
	private EditText feedbackcontent;
	private Button advise_submit;
	private EditTextValidator editTextValidator;
	private TextView btn1, btn2;
	/**
	 * Feedback kind sent as the type form field: 2 for the first tab, 3 for the second.
	 */
	private Integer type;
	/**
	 * result, status and masg are written by the worker thread before it sends message 1; the
	 * handler reads status and masg only on that path.
	 */
	private String result;
	private String status;
	private String masg;
	private AlertDialog pd;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message -1 marks a network or parse failure. Any other message means status and masg
			// hold the parsed reply. A positive status such as "1" clears the text, shows the
			// message and closes the page. A status of zero or below only shows the message, so
			// the user can edit and retry.
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(AdviseReportActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				// 提交反馈意见结果反馈
				if (Integer.valueOf(status) > 0) {
					AdviseReportActivity.this.feedbackcontent.setText("");
					Toast.makeText(AdviseReportActivity.this, masg, Toast.LENGTH_SHORT).show();
					AdviseReportActivity.this.finish();
				} else {
					Toast.makeText(AdviseReportActivity.this, masg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advisereportactivity);
		// 加载动画
		pd = ShowDialog.showProgressDialog(AdviseReportActivity.this, "正在提交...");
		this.initView();
		this.initEvent();
		// Binds the validator to the submit button with a not-null rule on the content box; the
		// click handler calls validate() before any request is made.
		this.editTextValidator = new EditTextValidator(AdviseReportActivity.this).setButton(advise_submit)
				.add(new ValidationModel(feedbackcontent, new NotNullValidation2())).execute();
	}

	private void initView() {
		advise_back = (RelativeLayout) findViewById(R.id.advise_back);
		feedbackcontent = (EditText) findViewById(R.id.feedbackcontent);
		advise_submit = (Button) findViewById(R.id.advise_submit);
		btn1 = (TextView) findViewById(R.id.btn1);
		btn2 = (TextView) findViewById(R.id.btn2);
		btn1.setTextColor(getResources().getColor(R.drawable.appblue));
		btn2.setTextColor(getResources().getColor(R.drawable.black));
		// Matches the first tab highlighted just above, so a submit without touching the tabs
		// sends type 2.
		type = 2;
	}

	private void initEvent() {
		advise_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				AdviseReportActivity.this.finish();
			}
		});
		advise_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only valid input starts a request; otherwise a toast asks the user to fill in
				// the form and nothing is sent.
				if (editTextValidator.validate()) {
					// 提交反馈意见
					reportAdvise();
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				} else {
					Toast.makeText(AdviseReportActivity.this, "请填写您的姓名、联系方式和意见信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab recolors both labels, swaps the hint text and sets type, so the last
				// tab tapped decides the type that is sent.
				if (!v.isSelected()) {
					btn1.setTextColor(getResources().getColor(R.drawable.appblue));
					btn2.setTextColor(getResources().getColor(R.drawable.black));
					feedbackcontent.setHint("您可以将使用过程中，不能正常使用的问题反馈给我们。");
					type = 2;
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					btn1.setTextColor(getResources().getColor(R.drawable.black));
					btn2.setTextColor(getResources().getColor(R.drawable.appblue));
					feedbackcontent.setHint("如果您有好的需求建议，可反馈给我们，我们会尽快完善！");
					type = 3;
				}
			}
		});
	}

	/**
	 * 提交反馈意见
	 */
	private void reportAdvise() {
		// Shows the dialog, then runs the request off the main thread; the outcome comes back only
		// through handler messages, which also dismiss the dialog.
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Calculation.calculate(1);
				try {

					String url = "http://app.plastics-market.example?app=info&act=feedback";
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// Both form fields are URL-encoded as UTF-8, so Chinese feedback text survives
					// the POST.
					nvps.add(new BasicNameValuePair("type", type.toString()));
					nvps.add(new BasicNameValuePair("content", feedbackcontent.getText().toString()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					result = HttpUtil.queryStringForPost(hp);
					// A reply of "-100" from queryStringForPost is treated like a network failure
					// (message -1). Anything else must be a JSON object with status and msg
					// strings; if it is not, the catch below reports failure instead.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						// 将更新结果返回主线程
						handler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, including malformed JSON, ends in message -1, so the user
					// sees the submit-failed toast.
					pd.dismiss();
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

}
