/*
 * Lets the user submit a supply offer for a purchase and shows the assigned trader's name and
 * phone. onCreate reads the extras, binds an EditTextValidator that requires the content field,
 * and wires the back, submit and call buttons. postAction shows the progress dialog and posts the
 * content on a worker thread, which stores the reply's status and message in fields before
 * messaging the handler. The handler dismisses the progress dialog and shows either a confirmation
 * dialog that finishes the activity or a toast.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class MyOfferActivity extends Activity {
	private TextView offer_people;
	private Button offer_contact;
	private EditText offer_edit;
	private TextView offercontent1;
	private Button offer_btn;
	private AlertDialog pd;
	private String purchase_id;
	/**
	 * Reply fields are written on the worker thread before its message is sent, and read by the
	 * handler afterwards.
	 */
	private String result;
	private String status;
	private String masg;
	private RelativeLayout myoffer_back;
	private EditTextValidator editTextValidator;
	private View view;
	private TextView myoffer_sutext;
	private Button myoffer_subtn;
	private Dialog dialog;
	/**
	 * Kept so the call button can re-read the "tel" extra on each click.
	 */
	Intent in;
	String phonenumber;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first.
			pd.dismiss();
			// -1 means the reply was "-100"; any other code comes after status and masg were
			// parsed.
			if (msg.what == -1) {
				Toast.makeText(MyOfferActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				// On success the confirmation dialog echoes the submitted text.
				if (Integer.valueOf(status) > 0) {
					String tomsg = offer_edit.getText().toString();
					showDialog(tomsg);
				} else {
					Toast.makeText(MyOfferActivity.this, masg, Toast.LENGTH_SHORT).show();
				}

			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myofferactivity);
		// Created once here and shown on each submit by postAction.
		pd = ShowDialog.showProgressDialog(MyOfferActivity.this, "正在提交...");
		in = getIntent();
		String strmassage = in.getStringExtra("strmassage");
		purchase_id = in.getStringExtra("purchase_id");
		offer_edit = (EditText) findViewById(R.id.offer_edit);
		offercontent1 = (TextView) findViewById(R.id.offercontent1);
		offer_btn = (Button) findViewById(R.id.offer_btn);
		myoffer_back = (RelativeLayout) findViewById(R.id.myoffer_back);

		offer_people = (TextView) findViewById(R.id.offer_people);
		offer_contact = (Button) findViewById(R.id.offer_contact);
		offer_people.setText("联系交易员进行供货：" + "跟进交易员-" + in.getStringExtra("follow"));
		offer_contact.setText("交易固话 ：" + in.getStringExtra("tel"));

		// An empty or missing strmassage keeps the layout's default text.
		if (strmassage != null && !"".equals(strmassage)) {
			offercontent1.setText(strmassage);
		}

		// The validator requires a non-empty offer_edit; the click handler checks it before
		// posting.
		editTextValidator = new EditTextValidator(MyOfferActivity.this).setButton(offer_btn)
				.add(new ValidationModel(offer_edit, new NotNullValidation2())).execute();

		myoffer_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the activity closes.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				MyOfferActivity.this.finish();
			}
		});

		offer_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editTextValidator.validate()) {
					Toast.makeText(MyOfferActivity.this, "请填写供货信息", Toast.LENGTH_SHORT).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getBaseContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard before the request starts.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					postAction();
				}

			}
		});
		offer_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phonenumber = in.getStringExtra("tel");
				// A missing or empty number is replaced by a fixed fallback before the call dialog
				// opens.
				if ("".equals(phonenumber) || phonenumber == null) {
					phonenumber = "000-00000000";
				}
				ShowDialog.showYNDialog(MyOfferActivity.this, phonenumber);
			}
		});
	}

	private void postAction() {
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Calculation.calculate(1);
				try {
					Calculation.calculate(1);
					String url = "http://app.plastic-trade.example?app=member&act=supply_add&token="
							+ UserDomain.getToken();
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("purchase_id", purchase_id));
					nvps.add(new BasicNameValuePair("content", offer_edit.getText().toString()));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					// The whole exchange runs off the main thread, so results reach the UI only
					// through the handler.
					result = HttpUtil.queryStringForPost(hp);
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getString("status");
						masg = root.getString("msg");
						// Sent after both fields are set, so the handler sees the parsed values.
						handler.obtainMessage(2).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Toast 只能在主线程中显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							Toast.makeText(MyOfferActivity.this, "请检查网络是否通畅", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	private void showDialog(String tomsg) {
		view = getLayoutInflater().inflate(R.layout.iknowdialog, null);
		myoffer_sutext = (TextView) view.findViewById(R.id.myoffer_sutext);
		myoffer_subtn = (Button) view.findViewById(R.id.myoffer_subtn);
		// An empty text falls back to the prompt to fill in supply details.
		if (tomsg != null && !"".equals(tomsg)) {
			myoffer_sutext.setText(tomsg);
		} else {
			myoffer_sutext.setText("请填写供货信息");
		}

		myoffer_subtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming closes the dialog, hides the keyboard and finishes the activity.
				dialog.dismiss();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				MyOfferActivity.this.finish();
			}
		});
		// The dialog is rebuilt on every call, replacing any earlier one held in the field.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// x of 0 and y equal to the display height push the dialog toward the bottom of the
		// screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT; // 设置宽度
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed position and size to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false); // 点击外部Dialog不消失

		dialog.show();

	}

}
