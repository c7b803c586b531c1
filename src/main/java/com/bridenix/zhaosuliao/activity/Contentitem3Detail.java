/*
 * Shows one purchase request passed in from the previous screen and lets a logged-in user answer
 * it with a typed or voice-recorded supply quote. onStart fills the read-only fields from the
 * intent's PageThreeDomain. onResume then picks the form's state: a notice when the item takes no
 * quotes, a login prompt when there is no token, or otherwise a background supply_check query.
 * Recording is driven by touch events on the record button through Record, and playback uses a
 * MediaPlayer toggled by playState. Both worker threads store result fields such as stat, masg and
 * hadpublish, then post a message whose what code tells the handler how to update the UI on the
 * main thread.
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
import com.bridenix.zhaosuliao.domain.PageThreeDomain;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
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

public class Contentitem3Detail extends Activity {

	private TextView pingzhong;
	private TextView paihao;
	private TextView changjia;
	private TextView jiage;
	private TextView shuliang;
	private TextView baojiariqi;
	private TextView dingdanzhuangtai;
	private LinearLayout qudenglu;
	private LinearLayout editlayout;
	private EditText gonghuoneirong;
	private FrameLayout recordlayout;
	private LinearLayout playing;
	private TextView playing2;
	private ImageView playing_anime;
	private TextView playing_time;
	private Button delete_record;
	private LinearLayout record_front;
	private LinearLayout record_btn;
	private TextView dengluwenben;
	private TextView dengluanniu;
	private Button tijiaobaojia;
	private LinearLayout jiaoyigujua;
	private TextView jiaoyiyuan;
	private TextView tishengwen;
	private RelativeLayout content3detail_back;
	private AnimationDrawable anime;//录音界面的播放及暂停动画
	
	private String purchaseid;
	
	private String follower;
	private String phonenumber;
	/**
	 * Status and message from the supply_add reply; the upload thread sets them before it posts
	 * message 1, and the handler's last branch reads them.
	 */
	private String stat;
	private String masg;
	private String result;
	/**
	 * Status string from supply_check; the handler parses it as an integer and treats a negative
	 * value as "already quoted".
	 */
	private String hadpublish;
	PageThreeDomain massage;// 接收上一页面传递来的采购信息
	
	/**
	 * Base name of the current recording: seconds since the epoch followed by four characters from
	 * RandomCharGenerator; postAction appends the duration when renaming for upload.
	 */
	private String recordName;                                              
	private MediaPlayer mMediaPlayer;                        
    private Record record;                          
    private File recordFile;                              
    /**
     * Whole seconds, cut from Record's float time by the int cast, so 2.9 becomes 2.
     */
    private int recordTime; 
    private int canpublish; //0代表不可以发布报价，非0代表可以发布报价
    private AlertDialog pd;
    
    /**
     * After a successful start it stays true, so the next press generates a new name. After a
     * failed start it is false, so the next press reuses record.fileName if one is already set.
     */
    boolean recording_flag = true;
    /**
     * True only after start() has succeeded on the current mMediaPlayer; every stop, completion
     * and delete path sets it back to false.
     */
    private boolean playState = false;
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		pd.dismiss();
    		if(msg.what == -1){
    			Toast.makeText(Contentitem3Detail.this, "提交失败，请检查网络是否通畅", Toast.LENGTH_SHORT).show();
    		}else if (msg.what == 2) {
    			// A negative status replaces the form with an "already quoted" note and hides the
    			// login button; any other value opens the full text, voice and submit form.
    			if (Integer.valueOf(hadpublish) < 0) {
    				gonghuoneirong.setHint("");
					gonghuoneirong.setEnabled(false);
					qudenglu.setVisibility(View.VISIBLE);
					editlayout.setVisibility(View.GONE);
					dengluwenben.setText("您已对该采购信息发过报价，我们的交易员会尽快联系您。");
					dengluanniu.setVisibility(View.GONE);
					recordlayout.setVisibility(View.GONE);
					tijiaobaojia.setVisibility(View.GONE);
					jiaoyigujua.setVisibility(View.GONE);
					tishengwen.setVisibility(View.GONE);
				}else {
					qudenglu.setVisibility(View.GONE);
					dengluanniu.setVisibility(View.GONE);
					editlayout.setVisibility(View.VISIBLE);
					recordlayout.setVisibility(View.VISIBLE);
					tijiaobaojia.setVisibility(View.VISIBLE);
					jiaoyigujua.setVisibility(View.VISIBLE);
					tishengwen.setVisibility(View.VISIBLE);
					gonghuoneirong.setHint("您可以通过语音或输入两种方式，发布您现货的价格信息。");
					gonghuoneirong.setEnabled(true);
				}
			}else if (msg.what == -2) {
				// A failed check hides the form and also the login note, leaving only the toast.
				Toast.makeText(Contentitem3Detail.this, "出错了，请检查您的网络是否通畅", Toast.LENGTH_SHORT).show();
				qudenglu.setVisibility(View.GONE);
				editlayout.setVisibility(View.GONE);
				tijiaobaojia.setVisibility(View.GONE);
				jiaoyigujua.setVisibility(View.GONE);
				tishengwen.setVisibility(View.GONE);
    		}else {
    			// A positive submit status shows a modal whose confirm callback closes this
    			// screen; zero or negative shows the server message as a toast and keeps the form
    			// for another try.
    			if(Integer.valueOf(stat) > 0){
        			ShowDialog.setBcbl(new ShowDialog.ButtonCallBackListener() {
						@Override
						public void clickYES() {
							finish();
						}
					});
        			ShowDialog.showDialog(Contentitem3Detail.this, masg);
        		}else{
        			Toast.makeText(Contentitem3Detail.this, masg, Toast.LENGTH_SHORT).show();
        		}
			}
    	};
    };
    /**
     * Result of the last recordingfinish call, read only inside the ACTION_UP branch.
     */
    boolean recording_success;
    /**
     * Once the auto-finish listener sets it, the record button ignores every touch until the
     * delete button clears it.
     */
    boolean autoExit = false; //是否已经超时的标志
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentitem3_detail);
		
		record = new Record(this);
		record.setOnAutoRecordFinishListener(new Record.OnAutoRecordFinishListener() {
			
			@Override
			public void onFinish(float time) {
				// When Record stops on its own, the clip is shown as a playable entry with its
				// length, the same way a normal release of at least one second shows it.
				autoExit = true;
				record_btn.setVisibility(View.GONE);
				recordTime = (int) time;
				playing_time.setText(recordTime+"''");
				record_front.setVisibility(View.VISIBLE);
				Toast.makeText(Contentitem3Detail.this, "哎呀~抱歉，您已经超时了。", Toast.LENGTH_LONG).show();
			}
		});
		
		// Created once and reused: postAction calls show() on it, and the handler dismisses it on
		// every message.
		pd = ShowDialog.showProgressDialog(this, "正在提交...");
		initView();
		initEvent();
		// Must run after initView, which looks up playing_anime; a background that is not an
		// AnimationDrawable throws ClassCastException here.
		anime = (AnimationDrawable) playing_anime.getBackground();
	}

	private void initView() {
		pingzhong = (TextView) findViewById(R.id.pingzhong);
		paihao = (TextView) findViewById(R.id.paihao);
		changjia = (TextView) findViewById(R.id.changjia);
		jiage = (TextView) findViewById(R.id.jiage);
		shuliang = (TextView) findViewById(R.id.shuliang);
		baojiariqi = (TextView) findViewById(R.id.baojiariqi);
		dingdanzhuangtai = (TextView) findViewById(R.id.dingdanzhuangtai);
		qudenglu = (LinearLayout) findViewById(R.id.qudenglu);
		editlayout = (LinearLayout) findViewById(R.id.editlayout);
		gonghuoneirong = (EditText) findViewById(R.id.gonghuoneirong);
		recordlayout = (FrameLayout) findViewById(R.id.recordlayout);
		playing = (LinearLayout) findViewById(R.id.playing);
		playing2 = (TextView) findViewById(R.id.playing2);
		playing_anime = (ImageView) findViewById(R.id.playing_anime);
		playing_time = (TextView) findViewById(R.id.playing_time);
		delete_record = (Button) findViewById(R.id.delete_record);
		record_front = (LinearLayout) findViewById(R.id.record_front);
		record_btn = (LinearLayout) findViewById(R.id.record_btn);
		dengluwenben = (TextView) findViewById(R.id.dengluwenben);
		dengluanniu = (TextView) findViewById(R.id.dengluanniu);
		tijiaobaojia = (Button) findViewById(R.id.tijiaobaojia);
		jiaoyigujua = (LinearLayout) findViewById(R.id.jiaoyigujua);
		jiaoyiyuan = (TextView) findViewById(R.id.jiaoyiyuan);
		tishengwen = (TextView) findViewById(R.id.tishengwen);
		content3detail_back = (RelativeLayout) findViewById(R.id.content3detail_back);
	}

	private void initEvent() {
		content3detail_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		record_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 阻止父控件拦截录音条的触摸事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While autoExit is set, presses, moves and releases are all ignored, so a
					// timed-out clip cannot be overwritten before it is deleted.
					if(!autoExit){
					if (recording_flag || record.fileName == null) {
						recordName = System.currentTimeMillis() / 1000 + RandomCharGenerator.getRandomString(4, "i");
						record.fileName = recordName;
					}
					// The press position goes to Record here, and ACTION_MOVE stores moveY before
					// recordingcancel, so Record has both coordinates.
					record.downY = event.getY();// 获取y坐标
					recording_flag = record.recording();
					if (!recording_flag) {
						Toast.makeText(Contentitem3Detail.this, "哎呀~录音失败，请重新点击录音吧", Toast.LENGTH_SHORT).show();
					}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!autoExit){
					// A result under one second truncates to 0, for example 0.8 becomes 0, and is
					// treated as no recording: the record button comes back and recordFile keeps
					// its previous value.
					recording_success = record.recordingfinish();
					if (recording_success) {
						recordTime = (int) record.recodeTime;
						if (recordTime > 0) {
							playing_time.setText(recordTime+"''");
							record_front.setVisibility(View.VISIBLE);
							record_btn.setVisibility(View.GONE);
							// recordFile is what viladator and postAction test; it is assigned
							// only here, for clips of one second or more.
							recordFile = new File(record.getAmrPath());
						} else {
							record_front.setVisibility(View.GONE);
							record_btn.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(Contentitem3Detail.this, "哎呀~录音失败，请重新点击录音吧", Toast.LENGTH_SHORT).show();
						record_front.setVisibility(View.GONE);
						record_btn.setVisibility(View.VISIBLE);
					}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(!autoExit){
					record.moveY = event.getY();// 获取y坐标
					record.recordingcancel();
					}
					break;
				}
				// Returning true consumes every event, so this view keeps receiving MOVE and UP
				// for the whole gesture.
				return true;
			}
		});
		
		// When idle, a tap builds a new MediaPlayer on the AMR file, starts it and starts the
		// animation. A tap during playback stops and releases the player, then clicks itself
		// again, which replays from the start.
		playing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d("bofang", "bofang");
				try {
					if (playState == false) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(record.getAmrPath());
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						playState = true;
						anime.start();// 开始播放音频文件，动画也要开始播放。
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										// On a natural end the player is released and cleared, and
										// the flag is reset, so the next tap builds a fresh one.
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
						anime.stop();// 如果已在播放，则停止动画和音频文件后重新播放。
						anime.selectDrawable(0);
						mMediaPlayer.stop();
						mMediaPlayer.release();
						playState = false;
						// Re-enters this onClick with playState now false, so it takes the
						// create-and-start branch.
						playing.performClick();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem3Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem3Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(Contentitem3Detail.this, "播放失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		playing2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the second label runs the same play or restart toggle.
				playing.performClick();
			}
		});
		
		//删除录音按钮监听事件
		delete_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing all three flags means the next press records under a new name, the next
				// play tap builds a new player and touch handling on the record button resumes.
				recording_flag = true;
				playState = false;
				autoExit = false;
				// A playing player is stopped, released and its animation reset; in every case the
				// reference is cleared.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
						anime.stop();
						anime.selectDrawable(0);
					}
					mMediaPlayer = null;
				}
				// Only a true result from deleteOldFile swaps the record button back in place of
				// the playback row.
				if (record.deleteOldFile()) {
					record_front.setVisibility(View.GONE);
					record_btn.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(Contentitem3Detail.this, "录音删除成功。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// 去登录监听事件
		dengluanniu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Contentitem3Detail.this,LoginActivity.class);
				startActivity(in);
			}
		});	
		
		//联系交易顾问
		jiaoyigujua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty or null number is replaced with a fixed string before the call dialog
				// is shown.
				if("".equals(phonenumber) || phonenumber == null){
					phonenumber = "000-00000000";
				}
				ShowDialog.showYNDialog(Contentitem3Detail.this, phonenumber);
			}
		});
		tijiaobaojia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Submission needs either text or a recording file that still exists on disk.
				if(viladator()){
					postAction();
				}else{
					Toast.makeText(Contentitem3Detail.this, "请填写供货内容或者语音供货", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 验证输入框和录音的逻辑
	 */
	public boolean viladator(){
		// Any non-empty text passes, including whitespace only. A recording counts only while its
		// file exists, so a deleted clip no longer enables the voice path.
		if((gonghuoneirong.getText().toString() != null && !"".equals(gonghuoneirong.getText().toString())) || (recordFile != null && recordFile.exists())){
			return true;
		}
		return false;
	}
	 
	/**
	 * 提交数据到服务器
	 */
	private void postAction(){
		// The form is read and the upload runs on a new thread. Every outcome ends in one handler
		// message (-1 or 1), which also dismisses this dialog.
		pd.show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				try { 
					String content = gonghuoneirong.getText().toString();
					final String urlPath = "https://api.example?app=member&act=supply_add&token=" + UserDomain.getToken(); 

					PostMethod filePost = new PostMethod(urlPath);

					File file = recordFile;
					File renamed = null;
 
					List<Part> parts = new ArrayList<Part>(); 
					// The clip is renamed for upload to carry its duration, then renamed back in
					// the finally block below.
					if (file != null && file.exists()) { 
						String dirctorPath = file.getParent(); 
						// recordName plus the duration padded to two digits plus .amr: recordTime
						// 7 gives a name ending in 07.amr, and 15 gives 15.amr.
						String filename = recordName + (recordTime < 10 ? "0" + recordTime : recordTime) + ".amr"; 
						File newFile = new File(dirctorPath, filename); 
 
						// A failed rename stops before any request is made and reports the generic
						// submit failure.
						boolean success = file.renameTo(newFile); 
						if (!success) { 
							// 更名失败 
							Log.e("error", "修改名字失败！"); 
							handler.obtainMessage(-1).sendToTarget();
							return; 
						} 
 
						File f2 = new File(dirctorPath, filename); 
						renamed = f2;
						FilePart fp = new FilePart("content_audio", f2); 
						fp.setContentType("application/octet-stream"); 
						fp.setCharSet("utf-8"); 
						parts.add(fp); 
					} 
					// The text part is added only when non-empty, so a voice-only quote sends just
					// content_audio and purchase_id.
					if (content != null && !content.equals("")) { 
						StringPart childPart = new StringPart("content", content);
						childPart.setContentType("text/html"); 
						childPart.setCharSet("utf-8"); 
						parts.add(childPart); 
					} 
					// purchase_id is sent on every submit; it comes from the intent in onStart.
					StringPart parentPart = new StringPart("purchase_id", purchaseid); 
					parentPart.setContentType("text/html"); 
					parentPart.setCharSet("utf-8"); 
					parts.add(parentPart); 
					MultipartRequestEntity mre = new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), filePost.getParams()); 
					filePost.setRequestEntity(mre); 
					HttpClient client = new HttpClient(); 
					// Both the connect and the read timeout are 5000 ms.
					client.getHttpConnectionManager(). getParams().setConnectionTimeout(5000); 
					client.getHttpConnectionManager(). getParams().setSoTimeout(5000); 
					int state;
					// Because the rename back is in finally, it also runs when executeMethod
					// throws.
					try {
						state = client.executeMethod(filePost);
					} finally {
						// 上传后恢复原文件名，以便重新提交和播放
						if (renamed != null) {
							renamed.renameTo(file);
						}
					}
					// Only HTTP 200 is parsed. Any other status, or any exception, including a
					// reply without status or msg keys, ends as message -1.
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
	
	@Override
	public void onStart() {
		Log.e("GW", "Contentitem3Detail **** onStart...");
		super.onStart();
		
		// Runs on every start, so coming back from the login screen refills the fields from the
		// same intent before onResume decides the form's state again.
		Intent intent =getIntent();
		if(null!=intent){
			massage = (PageThreeDomain) intent.getSerializableExtra("massage");
			pingzhong.setText(massage.getName()); 
			paihao.setText(massage.getMaterial()); 
			changjia.setText(massage.getManufacturer()); 
			jiage.setText(massage.getPrice()); 
			shuliang.setText(massage.getOnsale_number()); 
			baojiariqi.setText(massage.getUpdate_time()); 
			purchaseid = massage.getPurchase_id(); 
			follower = massage.getFollow(); 
			phonenumber = massage.getTel(); 
			jiaoyiyuan.setText(follower + " " + phonenumber);
			dingdanzhuangtai.setText(massage.getStatus_name()); 
			// is_supply must parse as an integer or valueOf throws; zero marks the purchase as
			// closed to quotes, and onResume reads this value.
			canpublish = Integer.valueOf(massage.getIs_supply());
		} else{
			Toast.makeText(Contentitem3Detail.this, "抱歉，数据加载出错。", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * 去服务器查询是否可以报价
	 */
	private void prepostAction(){
		// Called from onResume once a token exists; posts 2 with hadpublish set, or -2 on any
		// failure.
		new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					String myUrl = "https://api.example?app=member&act=supply_check&purchase_id="
							+ massage.getPurchase_id() + "&token=" + UserDomain.getToken();
					result = HttpUtil.queryStringForGet(myUrl);
					// A reply of exactly -100 is handled like an exception and reported as message
					// -2.
					if (result.equals("-100")) {
						handler.obtainMessage(-2).sendToTarget();
					} else {
						JSONObject root = new JSONObject(result);
						hadpublish = root.getString("status");
						msag = root.getString("msg");
						handler.obtainMessage(2).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(-2).sendToTarget();
				}
			}
		}).start();
	}
	
	String msag = "";

	@Override
	public void onResume() {
		Log.e("GW", "Contentitem3Detail **** onResume...");
		super.onResume();
		StatService.onResume(this);
		
		// Three outcomes: canpublish 0 shows only the "not quotable" notice; no token shows the
		// login prompt with its button; with a token, the form waits for the supply_check result.
		// This runs on every resume, so the check is made again after returning from login.
		if(canpublish != 0){
			if((UserDomain.getToken()!=null)&&(!"".equals(UserDomain.getToken()))){
				prepostAction();
			}else{
				gonghuoneirong.setHint("");
				gonghuoneirong.setEnabled(false);
				qudenglu.setVisibility(View.VISIBLE);
				editlayout.setVisibility(View.GONE);
				dengluwenben.setText("您还未登录暂不能发布报价，请先");
				dengluanniu.setVisibility(View.VISIBLE);
				recordlayout.setVisibility(View.GONE);
				tijiaobaojia.setVisibility(View.GONE);
				jiaoyigujua.setVisibility(View.GONE);
				tishengwen.setVisibility(View.GONE);
			}
		}else{
			gonghuoneirong.setHint("");
			gonghuoneirong.setEnabled(false);
			dengluwenben.setText("该采购资源暂不支持报价，请选择其他资源。");
			qudenglu.setVisibility(View.VISIBLE);
			editlayout.setVisibility(View.GONE);
			dengluanniu.setVisibility(View.GONE);
			recordlayout.setVisibility(View.GONE);
			tijiaobaojia.setVisibility(View.GONE);
			jiaoyigujua.setVisibility(View.GONE);
			tishengwen.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the statistics library records this page's visible
		// time.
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
		// Only a player that is still playing is stopped and released here; playState is reset
		// with it.
		if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}
	}
	
}
