/*
 * Shows one plastics property record: it loads the record on a worker thread, fills the views, and
 * offers favoriting, sharing, a correction form and links to search and purchase screens. Every
 * network task runs on its own thread and reports back through the single handler, which runs on
 * the main thread and switches on message codes. The fields status and masg carry the server's
 * reply from worker threads to the handler. The favorite button, share and view actions depend on
 * fields that the handler sets only after the first successful load.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PhysicalFormListDetailDomain;
import com.bridenix.zhaosuliao.domain.SearchRESDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.PhysicalFormListDetailJsonData;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.DynamicLayout;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.tool.ShareSDKTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PhysicalFormListDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private IncludeTitleBar itb;
	private PhysicalFormListDetailDomain data;
	/**
	 * Favorite record id and state from the loaded record; while either is null, the favorite
	 * button refuses to act.
	 */
	private Integer far_id;
	private Integer far_status;
	/**
	 * State the favorite would have if the pending add or delete request succeeds; it is copied
	 * into far_status only on a positive server status.
	 */
	private Integer far_status_temp;
	private ImageView p_share;
	private ImageView p_keep;
	private TextView p_caigou;
	private TextView p_chakan;
	private TextView p_jiuzheng;
	/**
	 * Written by the worker threads from the JSON reply and read by the handler; -100 means the
	 * login is no longer valid.
	 */
	private Integer status;
	private String masg;
	private TextView cate;
	private TextView material;
	private TextView manufactory;
	private TextView detail;
	private TextView spec_grade_use_proc;
	private TextView appearance;
	private TextView purpose;
	private Integer id;
	private LinearLayout root;
	private LinearLayout cate_material_manufactory;
	private LinearLayout detail_layout;

	private MyApplication mapp;
	/**
	 * Each URL template has an "xid" placeholder that is replaced with a record id or favorite id
	 * before the request.
	 */
	private String url = "http://app2.resin-trade.example/property/detail?id=xid";
	private String url_f = "http://app2.resin-trade.example/member/favorite/add?propertyId=xid&source=1";
	private String url_fc = "http://app2.resin-trade.example/member/favorite/delete?id=xid";
	/**
	 * Filled by onClick with the add or delete URL just before addAndCancelFavor runs.
	 */
	private String url_fa;
	private ProgressDialog pd;
	String finalback;
	EditText nameperson;
	EditText contactperson;
	EditText othermsg;
	private String cates = "";
	private String materials = "";
	private String manufactorys = "";
	private String othermsgs = "";
	private String name_person = "";
	private String contact_person = "";
	private String shareTitle;
	private String shareUrl;
	private String shareContent;
	/**
	 * Flips between 1 and 2 on each WeChat favorite callback to decide which toast text to show.
	 */
	private int wechatf = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.physicalformlistdetailactivity);
		pd = new ProgressDialog(this);
		pd.setMessage("数据加载中...");
		mapp = (MyApplication) getApplication();
		initView();
		initData();
		initEvent();

		// The dialog is dismissed by the handler on message 0 or -1; the load itself is started
		// from onStart, which runs after onCreate.
		pd.show();
	}

	private void initView() {
		p_share = (ImageView) findViewById(R.id.p_share);
		p_keep = (ImageView) findViewById(R.id.p_keep);
		p_caigou = (TextView) findViewById(R.id.p_caigou);
		p_chakan = (TextView) findViewById(R.id.p_chakan);
		p_jiuzheng = (TextView) findViewById(R.id.p_jiuzheng);
		cate = (TextView) findViewById(R.id.cate);
		material = (TextView) findViewById(R.id.material);
		manufactory = (TextView) findViewById(R.id.manufactory);
		detail = (TextView) findViewById(R.id.detail);
		spec_grade_use_proc = (TextView) findViewById(R.id.spec_grade_use_proc);
		appearance = (TextView) findViewById(R.id.appearance);
		purpose = (TextView) findViewById(R.id.purpose);
		root = (LinearLayout) findViewById(R.id.root);
		cate_material_manufactory = (LinearLayout) findViewById(R.id.cate_material_manufactory);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		itb = new IncludeTitleBar(PhysicalFormListDetailActivity.this, "物性详情",
				true, "返回", "");
		static_title = "物性表详情页面";
	}

	private void initData() {
		Intent in = getIntent();
		// Defaults to -1 when the caller passes no id, and that value is then put into the request
		// URLs.
		id = in.getIntExtra("id", -1);
		// Not used here except to pass it on to the search and purchase screens.
		finalback = in.getStringExtra("finalback");
	}

	private void initEvent() {

		p_keep.setOnClickListener(this);
		p_caigou.setOnClickListener(this);
		p_chakan.setOnClickListener(this);
		p_share.setOnClickListener(this);
		p_jiuzheng.setOnClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {

				Toast.makeText(PhysicalFormListDetailActivity.this,
						"获取数据失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				pd.dismiss();

			} else if (msg.what == 0) {

				data = (PhysicalFormListDetailDomain) msg.obj;

				// Taken from the fresh record, so a reload after adding a favorite provides the
				// new favorite id needed for a later delete.
				far_id = Integer.valueOf(data.getFavorite_id());
				far_status = Integer.valueOf(data.getFavorite_status());
				name_person = data.getLinkman();
				contact_person = data.getMobile();
				if (far_status > 0) {
					p_keep.setSelected(true);
				} else {
					p_keep.setSelected(false);
				}
				shareUrl = data.getShareUrl();
				cates = data.getName();
				materials = data.getMaterial();
				manufactorys = data.getManufacturer();
				// Produces "name|material|manufacturer", for example "PP|T30S|ACME".
				shareTitle = cates + "" + "|" + materials + "|"
						+ manufactorys;
				shareContent = data.getRemark();

				cate.setText(cates);
				material.setText(materials);
				manufactory.setText(manufactorys);
				detail.setText(shareContent);
				spec_grade_use_proc.setText(data.getSpec_grade() + " "
						+ data.getSpec_use() + " " + data.getSpec_proc());
				appearance.setText(data.getAppearance());
				purpose.setText(data.getPurpose());
				// Cleared first because onStart reloads each time the activity becomes visible,
				// and the dynamic rows would otherwise be added twice.
				root.removeAllViews();
				DynamicLayout.addLayout(PhysicalFormListDetailActivity.this,
						root, data.getType(), data.getItem(), data.getTest());
				pd.dismiss();

			} else if (msg.what == 2) {
				// The server rejected the token, so the stored login data is cleared, the
				// follow-up phone is reset to a fixed default, and the user is sent to log in.
				if (status == -100) {
					mapp.setCompany("");
					mapp.setFollow_name("");
					mapp.setMobile("");
					mapp.setToken("");
					mapp.setFollow_tel("020-55501234");
					SharePreferenceUtil.remove(
							PhysicalFormListDetailActivity.this, "USER_MOBILE");
					SharePreferenceUtil.remove(
							PhysicalFormListDetailActivity.this, "USER_TOKEN");
					SharePreferenceUtil.remove(
							PhysicalFormListDetailActivity.this,
							"USER_FOLLOW_NAME");
					SharePreferenceUtil.remove(
							PhysicalFormListDetailActivity.this,
							"USER_FOLLOW_TEL");
					SharePreferenceUtil.remove(
							PhysicalFormListDetailActivity.this, "USER_COMPANY");
					Toast.makeText(PhysicalFormListDetailActivity.this,
							"帐号异常请重新登录", Toast.LENGTH_SHORT).show();
					Intent in = new Intent(PhysicalFormListDetailActivity.this,
							LoginActivity.class);
					PhysicalFormListDetailActivity.this.startActivity(in);
				} else {

					// Only on success does the button state change; a newly added favorite
					// triggers a reload to get its favorite id.
					if (Integer.valueOf(status) > 0) {
						far_status = far_status_temp;
						if (far_status > 0) {
							p_keep.setSelected(true);
							new Thread(new GetDataTask()).start();
						} else {
							p_keep.setSelected(false);
						}
					}
					Toast.makeText(
							PhysicalFormListDetailActivity.this,
							masg.equals("删除成功") ? "取消成功" : masg, Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 3) {
				Toast.makeText(PhysicalFormListDetailActivity.this, masg, Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 102) {
				pd.dismiss();
				Toast.makeText(PhysicalFormListDetailActivity.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 101) {
				pd.dismiss();
				Toast.makeText(PhysicalFormListDetailActivity.this, "分享失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 103) {
				pd.dismiss();
				Toast.makeText(PhysicalFormListDetailActivity.this, "分享取消", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 104) {
				// First callback shows "收藏" and sets 2; the next shows "收藏失败" and sets 1, so the
				// text alternates between calls.
				if (wechatf == 1) {
					Toast.makeText(PhysicalFormListDetailActivity.this, "收藏",
							Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(PhysicalFormListDetailActivity.this,
							"收藏失败", Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}

			} else {
				// Same alternation: the first code-105 callback shows "收藏", the next shows "收藏成功".
				if (wechatf == 1) {
					Toast.makeText(PhysicalFormListDetailActivity.this, "收藏",
							Toast.LENGTH_SHORT).show();
					wechatf = 2;
				} else {
					Toast.makeText(PhysicalFormListDetailActivity.this,
							"收藏成功", Toast.LENGTH_SHORT).show();
					wechatf = 1;
				}
			}

		}
	};

	// 获取数据
	private class GetDataTask implements Runnable {

		@Override
		public void run() {
			try {
				// Replaces the placeholder in the field itself, so later runs from onStart find no
				// "xid" and reuse the URL built the first time.
				url = url.replace("xid", id.toString());
				PhysicalFormListDetailDomain datas = PhysicalFormListDetailJsonData
						.getPageOneDomains(url, mapp.getToken());
				// A null result and any thrown exception both end as code -1, which shows the
				// network error toast and closes the progress dialog.
				if (datas != null)
					handler.obtainMessage(0, datas).sendToTarget();
				else
					handler.obtainMessage(-1).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}

	@Override
	public void onStart() {
		// Runs on every start, including a return from the login or purchase screen, so the
		// favorite state and contact details are refreshed.
		new Thread(new GetDataTask()).start();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p_share:// 分享
			share();
			break;
		case R.id.p_keep:// 收藏
			// An empty or null token means the user is not logged in, so the login screen opens
			// instead.
			if (mapp.getToken() == null || "".equals(mapp.getToken())) {
				Intent in = new Intent(this, LoginActivity.class);
				startActivity(in);
			} else if (far_status == null || far_id == null) {
				Toast.makeText(this, "数据还没加载完成，请稍等..", Toast.LENGTH_SHORT).show();
			} else {
				// Favorited records are removed by favorite id; unfavorited ones are added by
				// record id.
				if (far_status > 0) {
					far_status_temp = 0;
					url_fa = url_fc.replace("xid", far_id.toString());
				} else {
					far_status_temp = 1;
					url_fa = url_f.replace("xid", id.toString());
				}
				addAndCancelFavor();
			}

			break;
		case R.id.p_jiuzheng:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 获取布局
			View customFrame = LayoutInflater.from(this).inflate(
					R.layout.dialog_errorcorrection, null);
			// The dialog's views are inflated again each time the button is clicked, so these
			// fields always point to the dialog currently shown.
			nameperson = (EditText) customFrame.findViewById(R.id.name_person);
			contactperson = (EditText) customFrame
					.findViewById(R.id.contact_person);
			othermsg = (EditText) customFrame.findViewById(R.id.othermsg);

			builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					name_person = nameperson.getText().toString();
					contact_person = contactperson.getText().toString();
					othermsgs = othermsg.getText().toString();
					Log.d("othermsgs", othermsgs);
					// Checks run in order content, name, contact with short-circuit, so only the
					// first failing check shows its toast.
					if (subjects(othermsgs) && subject1(name_person)
							&& subject2(contact_person)) {
						try {
							// The button closes the dialog after this listener returns; setting
							// the platform Dialog's private mShowing field back to true lets it
							// close, while false in the else branch makes it stay open for
							// correction. A reflection failure is only printed.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以正常关闭
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						reportAdvise();
					} else {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为false，表示对话框已经关闭
							field.set(dialog, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					InputMethodManager imm = (InputMethodManager) PhysicalFormListDetailActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard whether or not the input was valid.
					imm.hideSoftInputFromWindow(p_jiuzheng.getWindowToken(), 0);

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Sets mShowing back to true so the cancel button always closes the dialog,
					// even after a failed submit set it to false.
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以正常关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					InputMethodManager imm = (InputMethodManager) PhysicalFormListDetailActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(p_jiuzheng.getWindowToken(), 0);

				}
			});
			// 加载自定义的view
			builder.setView(customFrame);
			AlertDialog al = builder.create();
			// Tapping outside closes the dialog without submitting.
			al.setCanceledOnTouchOutside(true);
			al.show();
			break;
		case R.id.p_chakan: // 查看
			// Before the record loads these strings are still empty, so the search screen receives
			// blank criteria.
			Intent in = new Intent(this, SearcherRESDetailActivity.class);
			in.putExtra("name", cates);
			in.putExtra("material", materials);
			in.putExtra("manufactory", manufactorys);
			in.putExtra("finalback", finalback);
			startActivity(in);
			break;
		case R.id.p_caigou:// 采购
			if (mapp.getToken() == null || "".equals(mapp.getToken())) {
				Intent in3 = new Intent(this, LoginActivity.class);
				startActivity(in3);
			} else {
				Intent in2 = new Intent(this, PublishPurchaseOtherActivity.class);
				in2.putExtra("massage", getMessage());
				in2.putExtra("finalback", finalback);
				in2.putExtra("fromTag", "purchase3");
				startActivity(in2);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the purchase form's starting data from the loaded record, with on-sale count, city
	 * and price left empty.
	 */
	private SearchRESDomain getMessage() {
		SearchRESDomain message = new SearchRESDomain();
		message.setName(cates);
		message.setMaterial(materials);
		message.setManufacturer(manufactorys);
		message.setOnsaleNumber("");
		message.setCity("");
		message.setPrice("");

		return message;
	}

	private boolean subjects(String c) {
		boolean z = false;
		// Requires more than 10 characters: a 10-character text is rejected, an 11-character one
		// passes.
		if (c != null && !"".equals(c)&&c.length()>10) {
			z = true;
		} else {
			Toast.makeText(PhysicalFormListDetailActivity.this,
					"请您输入10个文字以上的纠正内容。", Toast.LENGTH_SHORT).show();
		}
		return z;
	}

	private boolean subject1(String c) {
		boolean z = false;
		if (c != null && !"".equals(c)) {
			z = true;
		} else {
			Toast.makeText(PhysicalFormListDetailActivity.this, "请您输入您的称呼", Toast.LENGTH_SHORT)
					.show();
		}
		return z;
	}

	private boolean subject2(String c) {
		boolean z = false;
		if (c != null && !"".equals(c)) {
			z = true;
		} else {
			Toast.makeText(PhysicalFormListDetailActivity.this, "请您输入您的联系方式", Toast.LENGTH_SHORT)
					.show();
		}
		return z;
	}

	private void share() {
		// All three share fields are set together by message 0, so any null here means the record
		// has not loaded yet.
		if (shareTitle == null || shareUrl == null || shareContent == null) {
			Toast.makeText(this, "数据还没加载完成，请稍等..", Toast.LENGTH_SHORT).show();
		} else {
			ShareSDKTool.showShare(
					PhysicalFormListDetailActivity.this, shareTitle,
					shareContent, shareUrl);
			// The callback is set after showShare on the shared instance returned by getOKS.
			ShareSDKTool.getOKS().setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {

					// Only Tencent Weibo and WeChat Favorite results produce a message; results
					// from other platforms show nothing.
					if (arg0.getName().equals(TencentWeibo.NAME)) {
						// Callbacks are posted to the handler's thread before a message is sent,
						// so the toasts and dialog calls run on the main thread.
						handler.post(new Runnable() {
							public void run() {

								handler.obtainMessage(101).sendToTarget();
							}
						});
					} else if (arg0.getName().equals(WechatFavorite.NAME)) {
						handler.post(new Runnable() {
							public void run() {

								handler.obtainMessage(104).sendToTarget();
							}
						});
					}

				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					if (arg0.getName().equals(TencentWeibo.NAME)) {
						handler.post(new Runnable() {
							public void run() {

								handler.obtainMessage(102).sendToTarget();
							}
						});
					} else if (arg0.getName().equals(WechatFavorite.NAME)) {
						handler.post(new Runnable() {
							public void run() {

								handler.obtainMessage(105).sendToTarget();
							}
						});
					}

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					if (arg0.getName().equals(TencentWeibo.NAME)
							|| arg0.getName().equals(WechatFavorite.NAME)) {
						handler.post(new Runnable() {
							public void run() {

								handler.obtainMessage(103).sendToTarget();
							}
						});
					}

				}
			});
		}

	}

	// 反馈修正
	private void reportAdvise() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Posts a URL-encoded form with fixed type and source values of 1, plus the
					// three validated inputs.
					String url = "http://app2.resin-trade.example/common/feedback";
					HttpPost hp = HttpUtil.getHttpPost(url);
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("type", "1"));
					nvps.add(new BasicNameValuePair("content", othermsgs));
					nvps.add(new BasicNameValuePair("linkman", name_person));
					nvps.add(new BasicNameValuePair("contact", contact_person));
					nvps.add(new BasicNameValuePair("source", "1"));
					hp.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
					String result = HttpUtil.queryStringForPost(hp);
					// A raw "-100" reply is treated like a network failure, code -1; any other
					// reply must be JSON with status and msg, or the exception path also sends -1.
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getInt("status");
						masg = root.getString("msg");
						// Code 3 only shows the server message, and status is not checked for this
						// request.
						handler.obtainMessage(3).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}

			}
		}).start();
	}

	// 添加和删除收藏
	private void addAndCancelFavor() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The token is sent with the request; a "-100" body or an unreadable reply
					// becomes code -1, while a JSON status of -100 reaches the logout branch of
					// code 2.
					String result = HttpUtil.queryStringForGet(url_fa,
							mapp.getToken());
					if (result.equals("-100")) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						status = root.getInt("status");
						masg = root.getString("msg");
						handler.obtainMessage(2).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}
}
