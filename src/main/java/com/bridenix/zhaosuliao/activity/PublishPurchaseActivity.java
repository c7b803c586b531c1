/*
 * Submits a purchase request made of optional free text and an optional voice note. Holding the
 * record button starts the recorder, and releasing it stops recording and renames the file so the
 * name ends in the length in seconds. Submit needs text or an existing recording. A worker thread
 * posts a multipart form with a token header, then hands a code to the handler, which runs on the
 * main thread. The handler reads the shared fields stat, masg and sn, which the worker has just
 * set.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.loginout.LogoutUtil;
import com.bridenix.zhaosuliao.statistics.Action;
import com.bridenix.zhaosuliao.support.RandomCharGenerator;
import com.bridenix.zhaosuliao.support.RecordUtil;
import com.bridenix.zhaosuliao.validator.NotNullValidation;
import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键询价: a purchase request typed as free text, with an optional voice note held down to record.
 */
public class PublishPurchaseActivity extends BaseActivity {
	private String baseurl = "http://app.market.example/member/purchase_add";
	private EditText purchase_content;
	private Button record_btn, delete_record, submit;
	private TextView record_tip;
	private RecordUtil mAudioRecorder;
	/**
	 * Null when there is no recording, and also after a successful delete.
	 */
	private File recordFile;
	private long recordStart;
	/**
	 * Whole seconds of the last recording, truncated, for example 7.9 s gives 7.
	 */
	private int recodeTime;
	private ProgressDialog pd;
	private EditTextValidator editTextValidator;
	private String fromTag, content, masg, sn;
	/**
	 * Server status: above 0 is success, -100 forces logout, and anything else shows msg.
	 */
	private int stat;
	private Action action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_purchase);
		new IncludeTitleBar(this, "一键询价", true, "返回", "");
		purchase_content = (EditText) findViewById(R.id.purchase_content);
		record_btn = (Button) findViewById(R.id.record_btn);
		delete_record = (Button) findViewById(R.id.delete_record);
		submit = (Button) findViewById(R.id.submit);
		record_tip = (TextView) findViewById(R.id.record_tip);
		pd = new ProgressDialog(this);
		pd.setMessage("正在提交...");
		editTextValidator = new EditTextValidator(this)
				.add(new ValidationModel(purchase_content, new NotNullValidation()));
		// fromTag becomes the name of the statistics Action built in onStart.
		fromTag = getIntent().getStringExtra("fromTag");
		static_title = "一键询价界面";
		initEvent();
	}

	private void initEvent() {
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The file name is seconds since the epoch plus four random characters.
					mAudioRecorder = new RecordUtil(PublishPurchaseActivity.this,
							System.currentTimeMillis() / 1000 + RandomCharGenerator.getRandomString(4, "i"));
					try {
						mAudioRecorder.start();
						recordStart = System.currentTimeMillis();
						record_tip.setText("松开结束录音");
					} catch (Exception e) {
						e.printStackTrace();
						// A failed start leaves the recorder null, so the matching ACTION_UP is
						// ignored.
						mAudioRecorder = null;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP && mAudioRecorder != null) {
					try {
						mAudioRecorder.stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
					recodeTime = (int) ((System.currentTimeMillis() - recordStart) / 1000);
					// The name ends in the seconds as two digits, which the purchase list shows as the length.
					File recorded = new File(mAudioRecorder.getSanitizePath());
					// Every ".amr" in the name is replaced. For example, "x.amr" recorded for 7 s
					// becomes "x07.amr"; lengths of 100 s or more give three digits.
					recordFile = new File(recorded.getParent(), recorded.getName().replace(".amr", String.format("%02d.amr", recodeTime)));
					recorded.renameTo(recordFile);
					record_tip.setText(recodeTime + "\"");
				}
				// Returning true consumes ACTION_DOWN, which is what lets the view receive the
				// later ACTION_UP.
				return true;
			}
		});
		delete_record.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The field and the tip are reset only when the file was actually deleted.
				if (recordFile != null && recordFile.delete()) {
					recordFile = null;
					record_tip.setText("按住录音");
					Toast.makeText(PublishPurchaseActivity.this, "录音删除成功。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Non-empty text or an existing recording file is enough to submit.
				if (editTextValidator.validate() || (recordFile != null && recordFile.exists())) {
					postAction();
				} else {
					Toast.makeText(PublishPurchaseActivity.this, "请填写采购内容或者补充语音采购", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void postAction() {
		pd.show();
		// The text is read here on the UI thread, before the worker starts, because views must not
		// be touched off the main thread.
		content = purchase_content.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PostMethod filePost = new PostMethod(baseurl);
					List<Part> parts = new ArrayList<Part>();
					// Only the parts that are present are sent; source "1" is always included.
					if (recordFile != null && recordFile.exists()) {
						parts.add(new FilePart("content_audio", recordFile));
					}
					if (!"".equals(content)) {
						parts.add(new StringPart("keyword", content, "utf-8"));
					}
					parts.add(new StringPart("source", "1"));
					filePost.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), filePost.getParams()));
					filePost.addRequestHeader("token", mapp.getToken());
					HttpClient client = new HttpClient();
					// Connect and read timeouts are both 5 s; a timeout throws and is reported as
					// code -1.
					client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
					client.getHttpConnectionManager().getParams().setSoTimeout(5000);
					if (client.executeMethod(filePost) == HttpStatus.SC_OK) {
						JSONObject root = new JSONObject(filePost.getResponseBodyAsString());
						stat = root.getInt("status");
						masg = root.getString("msg");
						if (stat > 0) {
							// sn is read only on success, because the data object is expected only
							// then.
							sn = root.getJSONObject("data").getString("sn");
						}
						// Code 1 means a parsed reply arrived; the handler then branches on stat.
						handler.obtainMessage(1).sendToTarget();
					} else {
						handler.obtainMessage(-1).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed first, for every outcome.
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(PublishPurchaseActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else if (stat == -100) {
				LogoutUtil.setLogout(mapp);
				Toast.makeText(PublishPurchaseActivity.this, "帐号异常请重新登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(PublishPurchaseActivity.this, LoginActivity.class));
			} else if (stat > 0) {
				Intent in = new Intent(PublishPurchaseActivity.this, PublishPurchaseSuccessActivity.class);
				in.putExtra("sn", sn);
				in.putExtra("keyword", content);
				in.putExtra("recordTime", recodeTime);
				// An empty path tells the next screen that no recording was made.
				in.putExtra("recordPath", recordFile != null ? recordFile.getPath() : "");
				startActivity(in);
				// Finishing removes this form from the back stack after a successful submit.
				finish();
			} else {
				Toast.makeText(PublishPurchaseActivity.this, masg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Each onStart opens a fresh Action with an enter time, and the next onPause adds the quit
		// time and queues it in mapp.data.
		action = new Action();
		action.setName(fromTag);
		action.setTime(System.currentTimeMillis() / 1000);
		action.addAttrItem("enter", System.currentTimeMillis() / 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		action.addAttrItem("quit", System.currentTimeMillis() / 1000);
		mapp.data.add(action);
	}
}
