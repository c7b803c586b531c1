/*
 * Shows the details of one supply listing handed over in the launching intent, and lets a
 * logged-in user send a purchase request as typed text, a voice clip, or both. onCreate builds the
 * Record helper and the progress dialog, then finds the views and attaches the listeners. onStart
 * fills the read-only fields, and onResume switches the input area on or off depending on whether
 * a login token exists. Touches on the record button drive Record through start, finish and
 * cancel, and a MediaPlayer with a frame animation plays the clip back. Submitting runs
 * validation, then postAction sends a multipart POST on a worker thread and reports back through
 * the handler on the main thread.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.PageTwoDomain;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.support.RandomCharGenerator;
import com.bridenix.zhaosuliao.tool.Record;
import com.bridenix.zhaosuliao.tool.ShowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

/**
 * Listeners, lifecycle methods and the worker thread all share the fields declared here and
 * further down, so the flags must stay consistent across gestures, playback and upload.
 */
public class Contentitem2Detail extends Activity {
	private TextView pingzhong_2;// 品种
	private TextView paihao_2;// 牌号
	private TextView changjia_2;// 厂家
	private TextView jiage_2;// 价格
	private TextView shuliang_2;// 数量
	private TextView jiaohuodi_2;// 交货地
	private TextView cangku_2;// 仓库
	private TextView baojiariqi_2;// 报价日期
	private TextView jiaoyishang_2;// 交易商
	private TextView lianxiren_2;// 联系人
	/**
	 * Enabled only while logged in (see onResume); its text becomes the keyword part of the
	 * upload.
	 */
	private EditText gonghuoneirong_2;// 供货语音和供货内容
	private FrameLayout recordlayout;
	private LinearLayout record_front;
	private LinearLayout playing;// 播放
	private TextView playing2;// 播放旁边的“点击播放”
	private ImageView playing_anime;// 播放动画
	private TextView playing_time;// 显示播放时长
	private Button delete_record;
	private LinearLayout record_btn;// 录音
	private LinearLayout qudenglu;// 请登录layout
	private TextView dengluanniu;// 登陆按钮
	private LinearLayout editlayout;// 编辑框、语音
	private Button tijiaobaojia;// 提交报价

	private LinearLayout jiaoyigujua;
	private TextView jiaoyiyuan;
	private RelativeLayout content2detail_back;// 返回上一层

	/**
	 * Refreshed on every onResume from UserDomain; when that gives null or empty, the adviser
	 * click substitutes a fixed number.
	 */
	private String phonenumber;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentitem2_detail);
		// Created before the listeners are set up because both the touch listener and the
		// auto-finish callback use it.
		record = new Record(this);
		// Runs when Record ends a recording by itself on its time limit. It sets autoExit so the
		// touch listener ignores further gestures until the delete button clears the flag, then
		// shows the playback row.
		record.setOnAutoRecordFinishListener(new Record.OnAutoRecordFinishListener() {
			public void onFinish(float time) {

				autoExit = true;
				record_btn.setVisibility(View.GONE);
				// The float length is truncated, e.g. 12.7 becomes 12, and that value is shown as
				// 12''.
				recordTime = (int) time;
				recordFile = new File(record.getAmrPath());
				playing_time.setText(recordTime + "''");
				record_front.setVisibility(View.VISIBLE);
				Toast.makeText(Contentitem2Detail.this, "哎呀~抱歉，您已经超时了。", Toast.LENGTH_LONG).show();
			}
		});

		// Created once here, shown by postAction and dismissed by the handler whatever the
		// outcome.
		pd = ShowDialog.showProgressDialog(this, "正在提交...");

		initView();
		initEvent();
		// Must run after initView has found playing_anime; the cast needs its background to be an
		// AnimationDrawable.
		anime = (AnimationDrawable) playing_anime.getBackground();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		pingzhong_2 = (TextView) findViewById(R.id.pingzhong_2);
		paihao_2 = (TextView) findViewById(R.id.paihao_2);
		changjia_2 = (TextView) findViewById(R.id.changjia_2);
		jiage_2 = (TextView) findViewById(R.id.jiage_2);
		shuliang_2 = (TextView) findViewById(R.id.shuliang_2);
		jiaohuodi_2 = (TextView) findViewById(R.id.jiaohuodi_2);
		cangku_2 = (TextView) findViewById(R.id.cangku_2);
		baojiariqi_2 = (TextView) findViewById(R.id.baojiariqi_2);
		jiaoyishang_2 = (TextView) findViewById(R.id.jiaoyishang_2);
		lianxiren_2 = (TextView) findViewById(R.id.lianxiren_2);

		qudenglu = (LinearLayout) findViewById(R.id.qudenglu);
		editlayout = (LinearLayout) findViewById(R.id.editlayout);
		gonghuoneirong_2 = (EditText) findViewById(R.id.gonghuoneirong_2);
		recordlayout = (FrameLayout) findViewById(R.id.recordlayout);

		playing = (LinearLayout) findViewById(R.id.playing);
		playing2 = (TextView) findViewById(R.id.playing2);
		playing_anime = (ImageView) findViewById(R.id.playing_anime);
		playing_time = (TextView) findViewById(R.id.playing_time);
		delete_record = (Button) findViewById(R.id.delete_record);
		record_front = (LinearLayout) findViewById(R.id.record_front);
		record_btn = (LinearLayout) findViewById(R.id.record_btn);

		dengluanniu = (TextView) findViewById(R.id.dengluanniu);
		tijiaobaojia = (Button) findViewById(R.id.tijiaobaojia);

		jiaoyigujua = (LinearLayout) findViewById(R.id.jiaoyigujua);
		jiaoyiyuan = (TextView) findViewById(R.id.jiaoyiyuan);

		content2detail_back = (RelativeLayout) findViewById(R.id.content2detail_back);
	}

	/**
	 * 注册事件
	 */
	private void initEvent() {
		// 返回
		content2detail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 录音按钮
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Stops parent views from taking over the gesture, so MOVE and UP still reach this
				// listener while the finger slides.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (autoExit) {
						return true;
					}
					// A new file name is made only when no name exists yet, or when the last start
					// succeeded or the clip was deleted (both leave recording_flag true). The name
					// is the current Unix time in seconds followed by four characters from
					// RandomCharGenerator.
					if (recording_flag || record.fileName == null) {
						Log.d("recording_flag", recording_flag + "");
						recordName = System.currentTimeMillis() / 1000 + RandomCharGenerator.getRandomString(4, "i");
						record.fileName = recordName;
					}
					// Remembers where the press began, so Record can compare it with later moveY
					// values.
					record.downY = ev.getY();
					// A failed start leaves recording_flag false, so the next press reuses the
					// same file name.
					recording_flag = record.recording();
					if (!recording_flag) {
						Toast.makeText(Contentitem2Detail.this, "哎呀~录音失败，请重新点击录音吧", Toast.LENGTH_SHORT).show();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (autoExit) {
						return true;
					}
					// The length is truncated to whole seconds, so a clip under one second gives 0
					// and the record button is shown again.
					recording_success = record.recordingfinish();
					if (recording_success) {
						recordTime = (int) record.recodeTime;
						if (recordTime > 0) {
							playing_time.setText(recordTime + "''");
							record_front.setVisibility(View.VISIBLE);
							record_btn.setVisibility(View.GONE);
							// recordFile is set only here and in the auto-finish callback;
							// viladator and postAction depend on it.
							recordFile = new File(record.getAmrPath());
						} else {
							record_front.setVisibility(View.GONE);
							record_btn.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(Contentitem2Detail.this, "哎呀~录音失败，请重新点击录音吧", Toast.LENGTH_SHORT).show();
						record_front.setVisibility(View.GONE);
						record_btn.setVisibility(View.VISIBLE);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (autoExit) {
						return true;
					}
					Log.d("ACTION_MOVE", "移动");
					// Every move event, however small, passes the new Y to Record and calls
					// recordingcancel.
					record.moveY = ev.getY();
					record.recordingcancel();
					break;
				default:
					break;
				}
				// Returning true on every event consumes the whole gesture, including ignored
				// ones.
				return true;
			}
		});
		// 录音播放按钮
		playing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("bofang", "bofang");
				try {
					// When nothing is playing, a new player is built on Record's AMR path. The
					// completion listener resets the animation to its first frame and releases the
					// player.
					if (!playState) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(record.getAmrPath());
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						playState = true;
						anime.start();
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (playState) {
									anime.stop();
									anime.selectDrawable(0);
									mMediaPlayer.stop();
									mMediaPlayer.release();
									mMediaPlayer = null;
									playState = false;
								}
							}
						});
					} else {
						// A tap during playback stops and releases the player and clears
						// playState. performClick then re-enters this method, which builds a new
						// player, so playback restarts from the beginning.
						anime.stop();
						mMediaPlayer.stop();
						mMediaPlayer.release();
						playState = false;
						// 重新从头播放
						playing.performClick();
					}
				} catch (IllegalArgumentException e) {
					// On any of the three failures the animation goes back to frame 0, and
					// playState keeps the value it had.
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem2Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem2Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem2Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 点击播放
		playing2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label next to the play control only forwards the tap.
				playing.performClick();
			}
		});
		// 删除录音
		delete_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// recording_flag set to true forces a fresh file name on the next press; clearing
				// autoExit re-enables the record button after a timeout.
				recording_flag = true;
				playState = false;
				autoExit = false;
				// The player is stopped and released only while it is playing, but the reference
				// is dropped in both cases.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						anime.stop();
						anime.selectDrawable(0);
					}
					mMediaPlayer = null;
				}
				// The record button comes back only when Record reports that the file was deleted.
				if (record.deleteOldFile()) {
					record_front.setVisibility(View.GONE);
					record_btn.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(Contentitem2Detail.this, "录音删除失败。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 请登录按钮
		dengluanniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Contentitem2Detail.this, LoginActivity.class);
				startActivity(in);
			}
		});
		// 交易顾问入口
		jiaoyigujua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "".equals(null) is false, so the null test after it still catches null without
				// an exception.
				if ("".equals(phonenumber) || phonenumber == null) {
					phonenumber = "020-12345678";
				}
				ShowDialog.showYNDialog(Contentitem2Detail.this, phonenumber);
			}
		});
		// 打电话
		lianxiren_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds only the mobile number set in onStart, without the contact name
				// shown in the text.
				ShowDialog.showYNDialog(Contentitem2Detail.this, v.getTag().toString());
			}
		});

		tijiaobaojia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission needs typed text or an existing recording file.
				if ((viladator())) {
					postAction();
				} else {
					Toast.makeText(Contentitem2Detail.this, "请填写委托内容或者语音委托", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there. what -1
	 * means failure; 1 means stat and masg have been filled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			if (msg.what == -1) {
				Toast.makeText(Contentitem2Detail.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			} else {
				// A positive status shows a dialog whose YES button closes this screen; otherwise
				// the server's msg appears as a toast.
				if (Integer.valueOf(stat) > 0) {
					ShowDialog.setBcbl(new ShowDialog.ButtonCallBackListener() {
						@Override
						public void clickYES() {
							finish();
						}
					});
					ShowDialog.showDialog(Contentitem2Detail.this, masg);
				} else {
					Toast.makeText(Contentitem2Detail.this, masg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/** 点击提交发送请求 */
	private void postAction() {
		// Shown before the thread starts; every path in run() ends in a handler message that
		// dismisses it.
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String keyword = gonghuoneirong_2.getText().toString();
					// The login token is passed as a query parameter.
					String posturl = "http://app.plastics-trade.example?app=member&act=purchase_add&token=" + UserDomain.getToken();
					PostMethod filePost = new PostMethod(posturl);
					File file = recordFile;
					List<Part> parts = new ArrayList<Part>();
					if (file != null && file.exists()) {
						String path = file.getParent();
						// The clip is renamed to recordName plus the seconds, padded to two
						// digits. For example, 7 seconds gives recordName + "07.amr" and 15 gives
						// recordName + "15.amr"; 100 seconds or more gives three digits.
						String file_name = recordName + (recordTime < 10 ? "0" + recordTime : recordTime) + ".amr";
						File toFile = new File(path, file_name);
						// If the rename fails, nothing is sent and the failure message is posted.
						if (!file.renameTo(toFile)) {
							Log.e("error", "修改名字失败！");
							handler.obtainMessage(-1).sendToTarget();
							return;
						} else {
							file = new File(path, file_name);
							// Keeps recordFile pointing at the renamed file, so later existence
							// checks still find it.
							recordFile = file;
							FilePart fp = new FilePart("content_audio", file);
							fp.setContentType("application/octet-stream");
							fp.setCharSet("utf-8");
							parts.add(fp);
						}
					}
					// Text is added only when it is non-empty, so a voice-only request carries
					// just the audio part.
					if (keyword != null && !keyword.equals("")) {
						StringPart keywordpart = new StringPart("keyword", keyword);
						keywordpart.setContentType("text/html");
						keywordpart.setCharSet("utf-8");
						parts.add(keywordpart);
					}
					MultipartRequestEntity mre = new MultipartRequestEntity(parts.toArray(new Part[parts.size()]),
							filePost.getParams());
					filePost.setRequestEntity(mre);
					HttpClient client = new HttpClient();
					// Both connecting and waiting for data give up after 5000 ms, and that
					// exception ends in the catch below.
					client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);// 连接超时
					client.getHttpConnectionManager().getParams().setSoTimeout(5000);// 读取超时
					int state = client.executeMethod(filePost);
					// Any status other than 200 counts as failure. A 200 response must be JSON
					// with "status" and "msg" strings, or the JSONException is caught below.
					if (state != 200) {
						handler.obtainMessage(-1).sendToTarget();
					} else {
						String result = filePost.getResponseBodyAsString();
						JSONObject root = new JSONObject(result);
						stat = root.getString("status");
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

	/**
	 * getText().toString() gives a String, never null, so in practice the text side is a plain
	 * non-empty test; otherwise the recording file must exist.
	 */
	public boolean viladator() {
		return ((gonghuoneirong_2.getText().toString() != null
			&& !"".equals(gonghuoneirong_2.getText().toString()))
			|| (recordFile != null && recordFile.exists()));
	}

	// 播放相关
	private boolean playState = false;
	private AnimationDrawable anime;
	private File recordFile;
	private Record record;
	private int recordTime;
	private String recordName;
	/**
	 * True when the next press should generate a new file name.
	 */
	boolean recording_flag = true;
	boolean recording_success;// 录音成功
	private MediaPlayer mMediaPlayer;
	private AlertDialog pd;
	/**
	 * stat and masg are written by the upload thread before it posts message 1, and read in
	 * handleMessage.
	 */
	private String masg;
	private String stat;
	/**
	 * Set by Record's auto-finish callback and cleared only by delete; while it is true every
	 * touch on the record button is ignored.
	 */
	boolean autoExit = false;

	// 首先在Oncreate中初始化控件与事件，在OnStart（）中给控件设置内容；
	public void onStart() {
		super.onStart();
		Intent getMsg = getIntent();
		// Expects a PageTwoDomain under the key "massage"; the fields are refilled each time the
		// activity becomes visible.
		PageTwoDomain massage = (PageTwoDomain) getMsg.getSerializableExtra("massage");
		pingzhong_2.setText(massage.getName());
		paihao_2.setText(massage.getMaterial());
		changjia_2.setText(massage.getManufacturer());
		jiage_2.setText(massage.getPrice());

		shuliang_2.setText(massage.getOnsale_number());
		jiaohuodi_2.setText(massage.getCity());
		cangku_2.setText(massage.getWarehouse());
		baojiariqi_2.setText(massage.getModify());
		jiaoyishang_2.setText(massage.getCompany_name());
		// Shows the contact name and mobile together, while the tag keeps the mobile alone for the
		// call dialog.
		lianxiren_2.setText(massage.getLinkman() + " " + massage.getMobile());
		lianxiren_2.setTag(massage.getMobile());
	}

	// 接着在OnResume（）方法中对登录状态进行判断，并单独设置控件状态
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause for page statistics.
		StatService.onResume(this);
		// A non-empty token counts as logged in. Because this check runs on every resume, coming
		// back from LoginActivity reveals the input area.
		if (UserDomain.getToken() != null && !"".equals(UserDomain.getToken())) {
			qudenglu.setVisibility(View.GONE);
			editlayout.setVisibility(View.VISIBLE);
			recordlayout.setVisibility(View.VISIBLE);
			tijiaobaojia.setVisibility(View.VISIBLE);
			jiaoyigujua.setVisibility(View.VISIBLE);
			gonghuoneirong_2.setHint("您可通过语音或输入两种方式，发布您的采购信息，委托我们的交易员帮您找到最合适的货源。我们会通过电话方式联系到您。");
			gonghuoneirong_2.setEnabled(true);

			// May be null or empty; the adviser click handles that with its fallback number.
			phonenumber = UserDomain.getFollow_tel();
			jiaoyiyuan.setText(UserDomain.getFollow_name() + " " + UserDomain.getFollow_tel());
		} else {
			gonghuoneirong_2.setHint("");
			gonghuoneirong_2.setEnabled(false);
			qudenglu.setVisibility(View.VISIBLE);
			editlayout.setVisibility(View.GONE);
			recordlayout.setVisibility(View.GONE);
			tijiaobaojia.setVisibility(View.GONE);
			jiaoyigujua.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.e("GW", "PublishPurchaseActivity **** onStop...");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("GW", "PublishPurchaseActivity **** onDestroy...");
		super.onDestroy();
		// The player is released here only if it is still playing when the activity is destroyed.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}

	}

}
