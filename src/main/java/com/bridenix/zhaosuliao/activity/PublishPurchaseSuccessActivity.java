/*
 * Confirmation screen after a purchase request is published. It shows the serial number and
 * keyword passed in the intent, plus a voice recording the user can tap to play with a frame
 * animation, and a contact bar whose label depends on follower status. Back, from the title bar or
 * the hardware key, returns to a screen chosen by the "finalback" extra. Playback state lives in
 * mMediaPlayer and playState, shared by the tap handler, the completion listener and onDestroy.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeCallus;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.support.FollowerInfo;

import java.io.File;
import java.io.IOException;

public class PublishPurchaseSuccessActivity extends BaseActivity {
	private TextView mypurchase_oldcontent;
	private LinearLayout playing;
	private ImageView playing_anime;
	private TextView playing_time;
	private AnimationDrawable anime;
	/**
	 * True from a successful start until completion, a restart tap or destroy; it decides whether
	 * a tap starts playback or restarts it.
	 */
	private boolean playState;
	private TextView playing2;
	private LinearLayout record_front;
	private MediaPlayer mMediaPlayer;
	private String recordPath;
	private File recordFile;
	IncludeTitleBar itb;
	String finalback;
	private TextView s_sn;
	private MyApplication mapp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_purchase_success);
		
		mapp = (MyApplication) this.getApplication();
		// Followers get a label with the follow-up name and phone, others a service label with the
		// phone only; both pass the follow phone as the third argument.
		if (FollowerInfo.isFollower(mapp)) {
			new IncludeCallus(PublishPurchaseSuccessActivity.this, "跟进交易员："
					+ mapp.getFollow_name() + " " + mapp.getFollow_tel(),
					mapp.getFollow_tel());
		} else {
			new IncludeCallus(PublishPurchaseSuccessActivity.this, "一键客服："
					+ mapp.getFollow_tel(), mapp.getFollow_tel());
		}
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		finalback = getIntent().getStringExtra("finalback");
		// Defaults to an empty string so the equals calls in onBack cannot throw on a missing
		// extra; any unmatched value just finishes.
		if (finalback == null) {
			finalback = "";
		}
		s_sn = (TextView) findViewById(R.id.s_sn);
		mypurchase_oldcontent = (TextView) findViewById(R.id.mypurchase_oldcontent);
		record_front = (LinearLayout) findViewById(R.id.record_front);
		playing = (LinearLayout) findViewById(R.id.playing);
		playing_anime = (ImageView) findViewById(R.id.playing_anime);
		playing_time = (TextView) findViewById(R.id.playing_time);
		playing2 = (TextView) findViewById(R.id.playing2);

		itb = new IncludeTitleBar(this, "发布成功", true, "返回", "");
		static_title = "采购发布成功界面";
		itb.setEvent(new IncludeTitleBar.BackListener() {

			@Override
			public void onHome() {

			}

			@Override
			public void onBack() {
				if (finalback.equals("SearcherActivity")) {
					Intent i = new Intent(PublishPurchaseSuccessActivity.this,
							SearchRESPURActivity.class);
					// With CLEAR_TOP and SINGLE_TOP, if the target is already in the task, the
					// activities above it are finished and the existing instance gets the intent
					// instead of a new one being created.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (finalback.equals("PhysicalFormListActivity")) {
					Intent i = new Intent(PublishPurchaseSuccessActivity.this,
							PhysicalFormListDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (finalback.equals("PhysicalFormListCollectionActivity")) {
					Intent i = new Intent(PublishPurchaseSuccessActivity.this,
							PhysicalFormListDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (finalback.equals("PhysicalFormSearchActivity")) {
					Intent i = new Intent(PublishPurchaseSuccessActivity.this,
							PhysicalFormListDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else if (finalback.equals("SearcherRESDetailActivity")) {
					Intent i = new Intent(PublishPurchaseSuccessActivity.this,
							SearcherRESDetailActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
				} else {
					finish();
				}
			}
		});
		// The view's background must be an AnimationDrawable or this cast throws; it runs
		// alongside playback, and selectDrawable(0) later resets it to its first frame.
		anime = (AnimationDrawable) playing_anime.getBackground();
	}

	private void initData() {
		Intent in = getIntent();
		s_sn.setText(in.getStringExtra("sn"));
		String keyword = in.getStringExtra("keyword");
		if (keyword != null && !"".equals(keyword)) {
			mypurchase_oldcontent.setVisibility(View.VISIBLE);
			mypurchase_oldcontent.setText(keyword);
		}
		// The time is shown followed by a double quote, e.g. 12 gives 12"; without the extra it
		// shows 0".
		playing_time.setText(in.getIntExtra("recordTime", 0) + "\"");
		recordPath = in.getStringExtra("recordPath");
		if (recordPath != null) {
			recordFile = new File(recordPath);
		}
		// Short-circuit order means recordFile is only read when a path was given; the record area
		// is hidden when there is no path or the file is absent.
		if (recordPath == null || !recordFile.exists()) {
			record_front.setVisibility(View.GONE);
		}
	}

	private void initEvent() {
		playing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("bofang", "bofang");

				try {
					// prepare() is synchronous, so start() can follow directly; playState is set
					// only after start succeeds, so an exception leaves it false.
					if (!playState) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.setDataSource(recordPath);
						mMediaPlayer.prepare(); // 准备
						mMediaPlayer.start(); // 开始播放
						playState = true;
						anime.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// On natural completion the animation resets and the
										// player is stopped, released and dropped.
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
						// A tap while playing stops and releases the current player, clears
						// playState, then performClick re-enters this handler and starts a new
						// player from the beginning.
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
					Toast.makeText(PublishPurchaseSuccessActivity.this,
							"播放失败", Toast.LENGTH_SHORT).show();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(PublishPurchaseSuccessActivity.this,
							"播放失败", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					anime.stop();
					anime.selectDrawable(0);
					Toast.makeText(PublishPurchaseSuccessActivity.this,
							"播放失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		playing2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second label forwards to the same play handler.
				playing.performClick();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the player only when the screen is destroyed while it is still
		// playing.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			itb.backKeyClick();
			return true;
		}
		// Back is consumed here and goes through the title bar's back handling; other keys
		// keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
