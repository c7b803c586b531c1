/*
 * Shows a purchase request passed in the intent and offers two actions. The contact button asks
 * for confirmation and then places a call to the follower's phone or to a fallback number. The
 * quote button sends users without a token to login; otherwise it calls the supply check endpoint
 * on a background thread. The worker stores the JSON status and msg in fields, and the Handler
 * then decides on the main thread: -100 clears the stored session and opens login, a positive
 * status opens PublishRescourceActivity with the same extras, and anything else shows msg. onStart
 * must fill purchaseid before the quote button is used.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchPURDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.FollowerInfo;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import org.json.JSONObject;

/**
 * 采购详情界面
 * 
 * 
 */
public class SearcherPURActivity extends BaseActivity {

	private Button woyaobaojia, lianxikehu;
	private TextView pingzhong, paihao, changjia, jiage, shuliang, baojiariqi, dingdanzhuangtai;
	SearchPURDomain massage;
	/**
	 * Received from the intent and forwarded unchanged to the next screen.
	 */
	String finalback;
	/**
	 * mssg and status are written by the worker thread and read in the Handler only after the
	 * worker's message is posted.
	 */
	private String mssg;

	private String baseurl = "https://app2.plastics-trade.example/member/supply_check";
	private String purchaseid;
	private Integer status;

	/**
	 * Cleared while a check request is running, so that repeated taps do not start parallel
	 * requests; each Handler branch sets it back.
	 */
	private boolean canClick = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searcher_pur_detail);
		initView();
		initEvent();
	}

	private void initView() {
		woyaobaojia = (Button) findViewById(R.id.woyaobaojia);
		lianxikehu = (Button) findViewById(R.id.lianxikehu);
		// The label depends on whether a follower is assigned, and it matches the number that the
		// click handler dials.
		if(FollowerInfo.isFollower(mapp)){
			lianxikehu.setText("跟进交易员");
		}else{
			lianxikehu.setText("一键客服");
		}
		pingzhong = (TextView) findViewById(R.id.pingzhong);
		paihao = (TextView) findViewById(R.id.paihao);
		changjia = (TextView) findViewById(R.id.changjia);
		jiage = (TextView) findViewById(R.id.jiage);
		shuliang = (TextView) findViewById(R.id.shuliang);
		baojiariqi = (TextView) findViewById(R.id.baojiariqi);
		dingdanzhuangtai = (TextView) findViewById(R.id.dingdanzhuangtai);
		new IncludeTitleBar(this, "采购详情", true, "返回", "");
		static_title = "采购详情界面";
	}

	private void initEvent() {
		lianxikehu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SearcherPURActivity.this);
				// Uses the follower's own phone if one is assigned, otherwise a fixed fallback
				// number.
				final String tel = FollowerInfo.isFollower(mapp) ? mapp.getFollow_tel() : "020-55501234";
				builder.setMessage("是否呼叫：" + tel).setCancelable(true)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}

						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Dashes are removed before the number is put into the tel: URI;
								// ACTION_CALL dials directly instead of opening the dialer.
								Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel.replace("-", "")));
								startActivity(intent);
							}
						});
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
		woyaobaojia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canClick) {
					// A null or empty token goes to login without any network request.
					if (mapp.getToken() == null || "".equals(mapp.getToken())) {
						Intent in = new Intent(SearcherPURActivity.this, LoginActivity.class);
						startActivity(in);
					} else {
						preCheck();
					}

				}
			}
		});

	}

	private void preCheck() {
		canClick = false;
		new Thread(new GetDataTask()).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// A message of -1 covers both an exception and a raw "-100" response body; the user
			// gets a network toast.
			if (msg.what == -1) {
				canClick = true;
				Toast.makeText(SearcherPURActivity.this, "暂不能报价，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				canClick = true;
				// A JSON status of -100 logs the user out: the in-memory session is reset, the
				// follower phone goes back to the fallback number, and the stored preference
				// entries are removed before login opens.
				if (status == -100) {
					mapp.setCompany("");
					mapp.setFollow_name("");
					mapp.setMobile("");
					mapp.setToken("");
					mapp.setFollow_tel("020-55501234");
					SharePreferenceUtil.remove(SearcherPURActivity.this, "USER_MOBILE");
					SharePreferenceUtil.remove(SearcherPURActivity.this, "USER_TOKEN");
					SharePreferenceUtil.remove(SearcherPURActivity.this, "USER_FOLLOW_NAME");
					SharePreferenceUtil.remove(SearcherPURActivity.this, "USER_FOLLOW_TEL");
					SharePreferenceUtil.remove(SearcherPURActivity.this, "USER_COMPANY");
					Toast.makeText(SearcherPURActivity.this, "帐号异常请重新登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(SearcherPURActivity.this, LoginActivity.class);
					startActivity(in);
				} else if (status > 0) {
					Intent in = new Intent(SearcherPURActivity.this, PublishRescourceActivity.class);
					in.putExtra("massage", massage);
					in.putExtra("finalback", finalback);
					startActivity(in);
				} else {
					Toast.makeText(SearcherPURActivity.this, mssg, Toast.LENGTH_SHORT).show();
				}
			}

		};
	};

	/**
	 * 新启线程检查
	 * 
	 */
	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				// purchaseid comes from onStart, and the user token goes with the request.
				String result = HttpUtil.queryStringForGet(baseurl + "?purchase_id=" + purchaseid, mapp.getToken());
				// A body that is exactly "-100" counts as a failure; this is separate from a JSON
				// status of -100, which the Handler handles.
				if (result.equals("-100")) {
					handler.obtainMessage(-1).sendToTarget();
				} else {
					JSONObject root = new JSONObject(result);
					// getInt and getString throw if the key is missing, so a malformed body ends
					// in the catch branch and posts -1.
					status = root.getInt("status");
					mssg = root.getString("msg");
					handler.obtainMessage(1).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(-1).sendToTarget();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		android.content.Intent intent = getIntent();
		// The intent extras are read again on every onStart, so the fields are refreshed each time
		// the screen comes back into view.
		massage = (SearchPURDomain) intent.getSerializableExtra("massage");
		finalback = intent.getStringExtra("finalback");
		if (massage != null) {
			pingzhong.setText(massage.getName());
			paihao.setText(massage.getMaterial());
			changjia.setText(massage.getManufacturer());
			jiage.setText(massage.getPrice());
			shuliang.setText(massage.getOnsaleNumber() + "吨");
			baojiariqi.setText(massage.getUpdateTime());
			// purchaseid is set only when massage is present; otherwise it stays null and goes
			// into the query as "null".
			purchaseid = massage.getId().toString();
			dingdanzhuangtai.setText(massage.getStatusName());
		} else {
			Toast.makeText(this, "抱歉，数据加载出错。", Toast.LENGTH_SHORT).show();
		}
	}

}
