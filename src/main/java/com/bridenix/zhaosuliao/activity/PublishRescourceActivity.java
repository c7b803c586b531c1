/*
 * Drives a quote form that pairs six text fields with an optional hold-to-record voice note and
 * posts both to a server. Holding the record image starts a recorder and a timer thread; sliding
 * up arms a cancel, and releasing either discards the clip or shows a playback bar whose tap plays
 * it through a MediaPlayer. Submitting goes ahead if the form validator passes or a recorded file
 * exists, then a worker thread renames the clip, builds a multipart POST and reports back through
 * the handler. The same handler runs the recording light animations and the timeout stop.
 * recordState, recodeTime, recordName and recordFile are shared by the touch listener, the timer
 * thread, the upload thread and the handler.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.avalidations.EditTextValidator;
import com.galtevel.avalidations.ValidationModel;
import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.domain.SearchPURDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.support.RandomCharGenerator;
import com.bridenix.zhaosuliao.support.RecordUtil;
import com.bridenix.zhaosuliao.support.StringUtils;
import com.bridenix.zhaosuliao.validator.NotNullValidation;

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
 * Fields are filled from the intent's SearchPURDomain in onStart; its id travels with the upload
 * as purchase_id, and finalback is handed on to PublishSuccessActivity.
 */
public class PublishRescourceActivity extends BaseActivity {

	private TextView delete_record;
	private MediaPlayer mMediaPlayer;
	Animation mRecordLight_1_Animation;
	Animation mRecordLight_2_Animation;
	Animation mRecordLight_3_Animation;
	private Thread mRecordThread;
	/**
	 * Values for recordState; the timer thread keeps looping only while it equals RECORD_ON.
	 */
	private static final int RECORD_OFF = 0;
	private static final int RECORD_ON = 1;
	/**
	 * Compared against recodeTime in seconds; once the count reaches 30 the timer thread sends
	 * message 4.
	 */
	private static final int MAX_RECORD_TIME = 30; // 最长录音时间
	/**
	 * A normal release below this many seconds discards the clip.
	 */
	private static final int MIN_RECORD_TIME = 1; // 最短录音时间
	private LinearLayout playing;
	private TextView playing2;
	private ImageView playing_anime;
	private TextView playing_time;
	private AnimationDrawable anime;
	private ImageView record_btn_real;
	private ImageView recording_anime;
	private ImageView recording_anime2;
	private ImageView recording_anime3;
	private ImageView recording_cancel;
	/**
	 * Touch Y positions in view pixels; their difference decides whether an upward slide cancels
	 * the recording.
	 */
	public float downY;
	public float moveY;

	String finalback;

	private EditText pur_pz;
	private EditText pur_ph;
	private EditText pur_cj;
	private EditText pur_jh;
	private EditText pur_dj;
	private EditText pur_sl;
	private TextView record_btn;
	private LinearLayout record_front;
	private String baseurl = "https://api.example/member/supply_add";// 通过post提交的服务器地址
	private ProgressDialog pd;
	private Button tijiaobaojia;
	/**
	 * Set only after a take is kept; a non-null file that exists lets viladator accept a
	 * submission.
	 */
	private File recordFile;
	/**
	 * Request data from the launching intent, read again on every onStart.
	 */
	SearchPURDomain massage;

	boolean recording_flag = true;
	boolean recording_success;

	public int recordState = 0; // 录音的状态
	/**
	 * Written by the timer thread in 0.15 s steps and read on the main thread when recording stops
	 * and by the upload thread when naming the file.
	 */
	public float recodeTime = 0.0f; // 录音的时间
	public boolean moveState = false; // 手指上滑，取消发送

	private boolean playState = false; // 录音播放状态

	/**
	 * Seconds since the epoch plus four random characters, set on each new press; postAction later
	 * appends the two-digit duration to it.
	 */
	private String recordName;
	private RecordUtil mAudioRecorder;

	private String purchaseid;

	/**
	 * Runs on the main thread and is the route by which the timer and upload threads reach views.
	 * -1 is an upload failure, 4 the timeout stop, 0 to 2 start the three light animations and 3
	 * clears them. Any other value, such as the 5 that postAction sends, is an upload answer.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the recorder from the current recordName, which postAction may already have
			// changed after a rename, so recordFile is taken from the recorder for that name
			// before the user retries.
			case -1:
				if (StringUtils.isNotNull(PublishRescourceActivity.this.recordName)) {
					mAudioRecorder = new RecordUtil(PublishRescourceActivity.this, recordName);
					recordFile = new File(mAudioRecorder.getSanitizePath());
				}
				pd.dismiss();
				Toast.makeText(PublishRescourceActivity.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
				break;
			// Same UI changes as a normal release past the minimum, without the swipe or minimum
			// checks. The timer thread may send 4 several times before it sees recordState change,
			// so the RECORD_ON test lets only the first one act.
			case 4:
				if (recordState == RECORD_ON) {
					// Set before interrupting the timer thread so its loop ends when the
					// interrupted sleep returns.
					recordState = RECORD_OFF;
					try {
						stopRecordLightAnimation();
						record_plat.setVisibility(View.GONE);
						mAudioRecorder.stop();
						mRecordThread.interrupt();
						playing_time.setText(((int) recodeTime) + "\"");
						/* 录音结束的页面变化 */
						record_front.setVisibility(View.VISIBLE);
						record_btn.setVisibility(View.INVISIBLE);
						record_btn_real.setVisibility(View.INVISIBLE);

						recordFile = new File(mAudioRecorder.getSanitizePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Java matches the numbered cases first, so only 5 and other unlisted values reach
			// here. stat and masg were filled by the upload thread before it sent the message; a
			// status above zero opens the success screen and closes this one, otherwise the
			// server's message is shown.
			default:
				if (StringUtils.isNotNull(PublishRescourceActivity.this.recordName)) {
					mAudioRecorder = new RecordUtil(PublishRescourceActivity.this, recordName);
					recordFile = new File(mAudioRecorder.getSanitizePath());
				}
				pd.dismiss();
				if (Integer.valueOf(stat) > 0) {
					Intent intent = new Intent(PublishRescourceActivity.this, PublishSuccessActivity.class);
					intent.putExtra("finalback", finalback);
					startActivity(intent);
					PublishRescourceActivity.this.finish();
				} else {
					Toast.makeText(PublishRescourceActivity.this, masg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 0:
				// Each light starts only if recording is still on when its delayed message
				// arrives, so a release within two seconds leaves the later lights idle.
				if (recordState == RECORD_ON) {
					recording_anime.startAnimation(mRecordLight_1_Animation);
				}
				break;
			case 1:
				if (recordState == RECORD_ON) {
					recording_anime2.startAnimation(mRecordLight_2_Animation);
				}
				break;
			case 2:
				if (recordState == RECORD_ON) {
					recording_anime3.startAnimation(mRecordLight_3_Animation);
				}
				break;
			case 3:
				// Clears each view and cancels its animation so no light keeps pulsing after
				// recording stops.
				if (mRecordLight_1_Animation != null) {
					recording_anime.clearAnimation();
					mRecordLight_1_Animation.cancel();
				}
				if (mRecordLight_2_Animation != null) {
					recording_anime2.clearAnimation();
					mRecordLight_2_Animation.cancel();
				}
				if (mRecordLight_3_Animation != null) {
					recording_anime3.clearAnimation();
					mRecordLight_3_Animation.cancel();
				}
				break;

			}
		}
	};

	private String result;
	private TextView caozuo_tip;
	private String stat;
	private String masg;
	private EditTextValidator editTextValidator;
	private RelativeLayout record_plat;

	/**
	 * Queues the three lights at 0, 1 and 2 seconds so they come on one after another.
	 */
	public void startRecordLightAnimation() {

		handler.sendEmptyMessageDelayed(0, 0000);
		handler.sendEmptyMessageDelayed(1, 1000);
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	/**
	 * Posted rather than run directly; start messages that arrive later still stay off because
	 * those cases check recordState.
	 */
	private void stopRecordLightAnimation() {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_rescource);
		// Three separate Animation instances from one resource, one per light view, so each can be
		// started and cancelled on its own.
		mRecordLight_1_Animation = AnimationUtils.loadAnimation(this, R.anim.voice_anim);
		mRecordLight_2_Animation = AnimationUtils.loadAnimation(this, R.anim.voice_anim);
		mRecordLight_3_Animation = AnimationUtils.loadAnimation(this, R.anim.voice_anim);

		pd = new ProgressDialog(this);
		pd.setMessage("正在提交...");
		pd.setCanceledOnTouchOutside(false);

		initView();
		// Registers a non-empty rule for each of the six fields together with the submit button;
		// viladator later asks this validator for its result.
		editTextValidator = new EditTextValidator(this).setButton(tijiaobaojia)
				.add(new ValidationModel(pur_pz, new NotNullValidation()))
				.add(new ValidationModel(pur_ph, new NotNullValidation()))
				.add(new ValidationModel(pur_cj, new NotNullValidation()))
				.add(new ValidationModel(pur_jh, new NotNullValidation()))
				.add(new ValidationModel(pur_dj, new NotNullValidation()))
				.add(new ValidationModel(pur_sl, new NotNullValidation())).execute();

		initEvent();
	}

	private void initView() {
		pur_pz = (EditText) findViewById(R.id.pur_pz);
		pur_ph = (EditText) findViewById(R.id.pur_ph);
		pur_cj = (EditText) findViewById(R.id.pur_cj);
		pur_jh = (EditText) findViewById(R.id.pur_jh);
		pur_jh.requestFocus();
		pur_dj = (EditText) findViewById(R.id.pur_dj);
		pur_sl = (EditText) findViewById(R.id.pur_sl);

		record_plat = (RelativeLayout) findViewById(R.id.record_plat);
		playing = (LinearLayout) findViewById(R.id.playing);
		playing2 = (TextView) findViewById(R.id.playing2);
		playing_anime = (ImageView) findViewById(R.id.playing_anime);
		playing_time = (TextView) findViewById(R.id.playing_time);
		delete_record = (TextView) findViewById(R.id.delete_record);
		record_front = (LinearLayout) findViewById(R.id.record_front);
		record_btn = (TextView) findViewById(R.id.record_btn);
		tijiaobaojia = (Button) findViewById(R.id.tijiaobaojia);
		// The background of playing_anime must be an AnimationDrawable for this cast; it drives
		// the playback animation.
		anime = (AnimationDrawable) playing_anime.getBackground();

		record_btn_real = (ImageView) findViewById(R.id.record_btn_real);
		recording_anime = (ImageView) findViewById(R.id.recording_anime);
		recording_anime2 = (ImageView) findViewById(R.id.recording_anime2);
		recording_anime3 = (ImageView) findViewById(R.id.recording_anime3);
		recording_cancel = (ImageView) findViewById(R.id.recording_cancel);

		caozuo_tip = (TextView) findViewById(R.id.caozuo_tip);

		new IncludeTitleBar(this, "报价信息", true, "取消", "");

		// static_title is inherited from BaseActivity.
		static_title = "发布报价界面";
	}

	private void initEvent() {

		record_btn_real.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from intercepting the rest of this gesture, so a vertical
				// slide keeps reaching this listener.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/* 按下的时候显示录音的界面,并且开始录音,时间开始统计 */
					downY = event.getY();
					// A new press starts a recording; a press while already recording skips the
					// break below and falls through to the move handling.
					if (recordState != RECORD_ON) {
						record_plat.setVisibility(View.VISIBLE);
						startRecordLightAnimation();
						recordState = RECORD_ON;
						recordName = System.currentTimeMillis() / 1000 + RandomCharGenerator.getRandomString(4, "i");
						mAudioRecorder = new RecordUtil(PublishRescourceActivity.this, recordName);
						try {
							mAudioRecorder.start();
							// The timer thread starts only if the recorder started without
							// throwing.
							recordTimethread();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// 已在录音时按下，按移动处理
				case MotionEvent.ACTION_MOVE:
					/* 模拟界面,手指上滑会有尝试发送或者取消发送的效果，提示用户的上的操作 */
					moveY = event.getY();
					if (recordState == RECORD_ON) {
						// Thresholds in pixels with a gap between them: with downY 300, moveY 240
						// gives 60 and arms cancel, moveY 270 gives 30 and keeps the previous
						// state, moveY 290 gives 10 and disarms it.
						if ((downY - moveY) > 50) {
							moveState = true;
							recording_cancel.setVisibility(View.VISIBLE);
							caozuo_tip.setText("松开取消录音");
						}
						if ((downY - moveY) < 20) {
							moveState = false;
							recording_cancel.setVisibility(View.GONE);
							caozuo_tip.setText("上滑取消录音");
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					/* 录音结束的函数，停止录音，停止计时，隐藏界面。然后让试听，删除这俩个按钮显示出来 */
					if (recordState == RECORD_ON) {
						stopRecordLightAnimation();
						record_plat.setVisibility(View.GONE);
						// Turned off before the timer thread is interrupted so its loop exits
						// instead of counting on.
						recordState = RECORD_OFF;
						try {
							mAudioRecorder.stop();
							mRecordThread.interrupt();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (moveState) {
							/* 上滑，取消本次录音并删除录音文件 */
							moveState = false;
							recodeTime = 0;
							mAudioRecorder.deleteOldFile();
							caozuo_tip.setText("上滑取消录音");
						} else {
							// A release after 0.9 s, six 0.15 s steps, is below 1 second and the
							// clip is deleted.
							if (recodeTime < MIN_RECORD_TIME) {
								Toast.makeText(PublishRescourceActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
								mAudioRecorder.deleteOldFile();
								recodeTime = 0;
								moveState = false;
							} else {
								moveState = false;
								playing_time.setText((int) recodeTime + "\"");
								record_front.setVisibility(View.VISIBLE);
								record_btn.setVisibility(View.INVISIBLE);
								record_btn_real.setVisibility(View.INVISIBLE);
								// Setting recordFile is what lets viladator accept a submission
								// with empty fields.
								recordFile = new File(mAudioRecorder.getSanitizePath());
							}
						}
					}
					break;
				}
				// Consumes every event so this image receives the whole gesture.
				return true;
			}
		});
		playing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("bofang", "bofang");
				try {
					// The first tap creates a fresh player for the recorded path; the completion
					// listener resets the animation and frees the player when playback ends.
					if (!playState) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(mAudioRecorder.getSanitizePath());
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
						// Tapping while playing stops and releases the player, clears playState
						// and clicks again, so the clip restarts from the beginning with a new
						// player.
						anime.stop();
						anime.selectDrawable(0);
						mMediaPlayer.stop();
						mMediaPlayer.release();
						playState = false;
						playing.performClick();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(PublishRescourceActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(PublishRescourceActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(PublishRescourceActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

		playing2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The second view hands its tap to the playback bar.
				playing.performClick();
			}
		});
		delete_record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				recording_flag = true;
				playState = false;
				autoExit = false;
				// The player is stopped and released only when it is playing; otherwise the
				// reference is just dropped.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						anime.stop();
						anime.selectDrawable(0);
					}
					mMediaPlayer = null;
				}
				// The UI returns to the record button only when the recorder reports the file
				// deleted.
				if (mAudioRecorder.deleteOldFile())// 删除老文件
				{
					record_front.setVisibility(View.GONE);
					record_btn.setVisibility(View.VISIBLE);
					record_btn_real.setVisibility(View.VISIBLE);
					Toast.makeText(PublishRescourceActivity.this, "录音删除成功。", Toast.LENGTH_SHORT).show();
				}
			}
		});

		tijiaobaojia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viladator()) {
					postAction();
				} else {
					Toast.makeText(PublishRescourceActivity.this, "请填写供货内容或者补充语音供货", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/**
	 * Either every field passing its rule or a recorded file existing on disk is enough to submit.
	 */
	public boolean viladator() {
		return editTextValidator.validate() || (recordFile != null && recordFile.exists());
	}

	/**
	 * Shows the progress dialog on the main thread, then does all file and network work on a new
	 * thread that answers only through handler messages.
	 */
	private void postAction() {
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PostMethod filePost = new PostMethod(baseurl);
					File file = recordFile;
					List<Part> parts = new ArrayList<Part>();
					if (file != null && file.exists()) {
						String path = file.getParent();
						// Appends the whole seconds padded to two digits: recordName 1234abcd with
						// 7.35 s gives 1234abcd07.amr, with 12.6 s gives 1234abcd12.amr.
						String newname = recordName + ((int) recodeTime < 10 ? "0" + ((int) recodeTime) : ((int) recodeTime)) + ".amr";
						File newfile = new File(path, newname);
						// Drops the four characters of .amr but keeps the suffix, so the failure
						// handler rebuilds the renamed path; a second attempt appends another two
						// digits.
						recordName = newname.substring(0, newname.length() - 4);
						/* 利用Renameto修改文件名本地的文件名。 */
						if (!file.renameTo(newfile)) {
							Log.e("error", "修改名字失败！");
							handler.obtainMessage(-1).sendToTarget();
							return;
						}
						File mFile = new File(path, newname);
						FilePart fp = new FilePart("content_audio", mFile);
						fp.setContentType("application/octet-stream");
						fp.setCharSet("utf-8");
						parts.add(fp);
					}
					getContent();
					// getContent always includes the unit text, so this part is added on every
					// upload.
					if (content != null && !content.equals("")) {
						StringPart sp = new StringPart("content", content);
						sp.setContentType("text/html");
						sp.setCharSet("utf-8");
						parts.add(sp);
					}
					// purchase_id is sent only when onStart found a request in the intent.
					if (purchaseid != null && !purchaseid.equals("")) {
						StringPart sp = new StringPart("purchase_id", purchaseid);
						sp.setContentType("text/html");
						sp.setCharSet("utf-8");
						parts.add(sp);
					}
					MultipartRequestEntity mre = new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), filePost.getParams());
					filePost.setRequestEntity(mre);
					// mapp is inherited from BaseActivity; its token goes in a request header.
					filePost.addRequestHeader("token", mapp.getToken());

					HttpClient client = new HttpClient();
					// Connect and socket timeouts are both 5000 ms, so a stalled server ends in
					// the catch block and message -1.
					client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);// 设置连接超时时间，毫秒
					client.getHttpConnectionManager().getParams().setSoTimeout(5000);
					// Only HTTP 200 is parsed; the JSON must carry status and msg, otherwise
					// getString throws and the catch sends -1.
					if (client.executeMethod(filePost) == 200) {
						String result = filePost.getResponseBodyAsString();
						JSONObject jsonobject = new JSONObject(result);
						stat = jsonobject.getString("status");
						masg = jsonobject.getString("msg");
						handler.obtainMessage(5).sendToTarget();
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

	private String content;

	/**
	 * Joins the fields with spaces in the order pz, ph, cj, jh, then quantity with 吨 and price
	 * with 元/吨, so quantity 5 and price 8000 end as 5吨 8000元/吨 with a trailing space.
	 */
	public void getContent() {

		content = pur_pz.getText().toString() + " " + pur_ph.getText().toString() + " " + pur_cj.getText().toString() + " " + pur_jh.getText().toString() + " "
				+ pur_sl.getText().toString() + "吨 " + pur_dj.getText().toString() + "元/吨 ";

	}

	/**
	 * Set once the intent values have been copied into the fields.
	 */
	private boolean fieldsLoaded = false;

	/**
	 * Fills the fields from the intent on the first start only, so edits survive the screen
	 * coming back.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		finalback = intent.getStringExtra("finalback");
		massage = (SearchPURDomain) intent.getSerializableExtra("massage");
		if (massage != null) {
			if (!fieldsLoaded) {
				fieldsLoaded = true;
				pur_pz.setText(massage.getName());
				pur_ph.setText(massage.getMaterial());
				pur_cj.setText(massage.getManufacturer());
				pur_jh.setText(massage.getCity());
				// Puts the cursor after the city text in the field that initView focused.
				pur_jh.setSelection(massage.getCity().length());
				pur_dj.setText(massage.getPrice());
				pur_sl.setText(massage.getOnsaleNumber());
			}
			// Refreshed on every start, even when the fields are not overwritten.
			purchaseid = massage.getId().toString();
		} else {
			// Without a request in the intent purchaseid stays unset, so uploads leave out
			// purchase_id.
			Toast.makeText(this, "抱歉，数据加载出错。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts a thread that counts recodeTime up in 0.15 s steps while recordState is RECORD_ON;
	 * 200 steps reach 30 s, after which it sends message 4 on each pass until the main thread
	 * turns recording off.
	 */
	private void recordTimethread() {
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset at the start of every take so the count begins at zero.
				recodeTime = 0.0f;
				while (recordState == RECORD_ON) {
					if (recodeTime >= MAX_RECORD_TIME) {
						handler.sendEmptyMessage(4);// 录音最大时间到后发送
					} else {
						try {
							Thread.sleep(150);
							recodeTime += 0.15;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mRecordThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player only if it is still playing when the activity goes away.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}
	}

	boolean autoExit = false;

	String msag = "";

}
