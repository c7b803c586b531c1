/*
 * Shows the member's purchase posts as a paged pull-to-refresh list, with a phone-call action and
 * voice-clip playback on each row. GetDataTask fetches one page on a worker thread and posts
 * message 1 with the list or -1 on failure, and the handler replaces or appends rows depending on
 * page. Clicking a clip plays it from a local cache file if the file exists, and otherwise
 * downloads it first. A finished download sends message 2, which clicks the same row again so the
 * clip plays from the new file. playState, anime, mMediaPlayer and the stored layouts are shared
 * by the click handler, the completion listener, the download path and onDestroy.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.MyApplication;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.adapter.MyPurchaseAdapter;
import com.bridenix.zhaosuliao.domain.MyPurchaseDomain;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.json.MyPurchaseJsonData;
import com.bridenix.zhaosuliao.support.RecordUtil;
import com.bridenix.zhaosuliao.view.LayoutLoad;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MyPurchaseActivity extends BaseActivity {
	private MyPurchaseAdapter mla;
	private List<MyPurchaseDomain> mpd;
	private XListView mypurchase_list;
	/**
	 * One-based page number: reset to 1 by refresh, increased by load-more, and stepped back on
	 * failure but never below 1.
	 */
	private int page = 1;
	/**
	 * True while a pull-triggered load is running; it makes GetDataTask delay its result, and the
	 * handler clears it.
	 */
	private boolean isupdate;
	private String url = "http://app.market-demo.example/member/purchase";
	private LayoutLoad blank;
	private MyApplication mapp;
	private int countprepage;
	private ProgressDialog pd;
	private String phonenumber;
	private MediaPlayer mMediaPlayer;
	/**
	 * True while a clip is playing; a click or the end of the clip sets it back to false.
	 */
	private boolean playState;
	AnimationDrawable anime;
	/**
	 * playings is the row last clicked, which message 2 clicks again; playingLayout is the row
	 * whose clip started playing.
	 */
	LinearLayout playings;
	LinearLayout playingLayout;
	/**
	 * These carry the clip name and URL from the click handler to the download thread.
	 */
	String filename;
	String fileurls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypurchase);
		pd = new ProgressDialog(MyPurchaseActivity.this);

		pd.setMessage("数据加载中...");
		mapp = ((MyApplication) getApplication());
		initView();
		initEvent();
		// initData must come before this check; it has just made an empty list, so the first page
		// is fetched here with the progress dialog shown.
		initData();
		if (mpd.size() == 0) {
			pd.show();
			new Thread(new GetDataTask()).start();
		}
	}

	private void initView() {
		mypurchase_list = (XListView) findViewById(R.id.mypurchase_list);
		blank = (LayoutLoad) findViewById(R.id.blank);
		new IncludeTitleBar(this, "我的采购", true, "我", "");
		static_title = "我的采购";
	}

	private void initData() {
		mpd = new ArrayList<MyPurchaseDomain>();
		mla = new MyPurchaseAdapter(this, mpd,
				R.layout.activity_mypurchase_listitem);
		mla.setItemOnClickListener(new MyPurchaseAdapter.OnTextsOnClickListener() {

			@Override
			public void onItemClick(int action, final String phone) {
				// A null or empty phone is replaced by a fixed fallback number before the confirm
				// dialog is shown.
				String s = "".equals(phone) || phone == null ? "000-12345678"
						: phone;
				phonenumber = s;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyPurchaseActivity.this);
				builder.setMessage("是否呼叫：" + phonenumber)
						.setCancelable(true)
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Dashes are removed before dialing, so "010-1234" becomes
										// "tel:0101234".
										Intent intent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ phonenumber.replace(
																"-", "")));
										startActivity(intent);

									}
								});
				AlertDialog al = builder.create();
				al.setCanceledOnTouchOutside(true);
				al.show();
			}
		});
		// 播放录音
		mla.setOnLayoutClickListener(new MyPurchaseAdapter.OnLayoutClickListener() {

			@Override
			public void onLClick(LinearLayout playing, ImageView iv,
					String fileName, String fileurl) {
				playings = playing;
				// The cached clip path is built from fileName through RecordUtil, and the same
				// path is used by the download.
				File file = new File(getAmrPath(fileName));
				if (file.exists()) {
					try {
						// The first click starts playback; any later click stops it, and if that
						// click was on another row, performClick runs this method again with
						// playState false so the new clip starts.
						if (!playState) {
							// 第一次点击
							playState = true;
							playingLayout = playing;
							anime = (AnimationDrawable) iv.getBackground();
							mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(getAmrPath(fileName));
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							anime.start();

							mMediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											// Stops the animation on its first frame and frees the
											// player when the clip ends by itself.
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
							anime.stop();
							anime.selectDrawable(0);
							mMediaPlayer.stop();
							mMediaPlayer.release();
							playState = false;
							if (playing != playingLayout) {
								playing.performClick();
							}
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyPurchaseActivity.this, "播放失败",
								Toast.LENGTH_SHORT).show();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyPurchaseActivity.this, "播放失败",
								Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyPurchaseActivity.this, "播放失败",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					filename = fileName;
					fileurls = fileurl;

					downLoadRecorder();
				}
			}
		});

		mypurchase_list.setAdapter(mla);
	}

	private void initEvent() {
		mypurchase_list
				.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						// Refresh always goes back to page 1, so the handler replaces the list
						// rather than appending to it.
						page = 1;
						isupdate = true;
						new Thread(new GetDataTask()).start();
					}

					@Override
					public void onLoadMore() {
						isupdate = true;

						// The page is raised before fetching; if the fetch fails, the handler
						// lowers it again.
						page++;
						new Thread(new GetDataTask()).start();
					}
				});
		blank.setOnPOnClickListener(new LayoutLoad.OnPOnClickListener() {

			@Override
			public void onPClick() {
				blank.showLoading();
				// Retry from the blank view fetches the current page again.
				new Thread(new GetDataTask()).start();
			}
		});
	}

	private class GetDataTask implements Runnable {
		@Override
		public void run() {
			try {
				// The page goes in the query string, for example page 3 gives url + "?page=3".
				List<MyPurchaseDomain> data = MyPurchaseJsonData
						.getPageOneDomains(url + "?page=" + page,
								mapp.getToken());
				if (data != null) {
					if (isupdate) {
						// Pull-triggered results reach the handler 2000 ms later; first and retry
						// loads are posted at once.
						handler.sendMessageDelayed(
								handler.obtainMessage(1, data), 2000);
					} else {
						handler.obtainMessage(1, data).sendToTarget();
					}
				} else {
					handler.obtainMessage(-1).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}

	private void onLoad() {
		mypurchase_list.stopRefresh();
		mypurchase_list.stopLoadMore();
		mypurchase_list.setRefreshTime("刚刚");
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.makeText(MyPurchaseActivity.this, "获取数据失败，请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
				blank.showReloadTextView();
				onLoad();
				isupdate = false;
				// A failed load-more goes back one page, so a failed move from 2 to 3 leaves page
				// at 2; page 1 stays 1.
				page = page == 1 ? 1 : page - 1;
				pd.dismiss();
			} else if (msg.what == -2) {
				Toast.makeText(MyPurchaseActivity.this, "播放失败",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// Fires after a download finishes: clicking the stored row again makes onLClick
				// find the file and play it.
				playings.performClick();
			} else {
				List<MyPurchaseDomain> temp = (List<MyPurchaseDomain>) msg.obj;
				// Later pages are appended to the list, while page 1 replaces the list and passes
				// the new reference to the adapter.
				if (page > 1) {
					mpd.addAll(((List<MyPurchaseDomain>) msg.obj));
				} else {
					mpd = ((List<MyPurchaseDomain>) msg.obj);
				}
				mla.setData(mpd);
				if (mpd.size() > 0) {
					blank.closeAll();
				} else {
					blank.showNotFound("未发布任何采购");
				}
				pd.dismiss();
				onLoad();
				// A page with fewer than 20 items is treated as the last page, for example 15
				// items turns load-more off.
				if (temp.size() < 20) {
					mypurchase_list.setPullLoadEnable(false);
				} else {
					mypurchase_list.setPullLoadEnable(true);
				}
				isupdate = false;
			}
		}

	};

	public String getAmrPath(String fileName) {
		RecordUtil mAudioRecorder = new RecordUtil(this, fileName);
		return mAudioRecorder.getSanitizePath();
	}

	private void downLoadRecorder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// fileurls is a path added to the host root.
					URL url = new URL("http://app.market-demo.example" + fileurls);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					File amrFile = new File(getAmrPath(filename));
					FileOutputStream fos = new FileOutputStream(amrFile);
					byte[] buf = new byte[1024];
					// The stream is copied in 1 KB chunks until read returns -1.
					while (true) {
						int count = is.read(buf);// -1读完了。
						if (count == -1) {
							break;
						}
						fos.write(buf, 0, count);
					}
					fos.close();
					is.close();

					handler.obtainMessage(2).sendToTarget();
				} catch (MalformedURLException e) {
					handler.obtainMessage(-2).sendToTarget();
					e.printStackTrace();
				} catch (IOException e) {
					// On an I/O error the partial file is deleted, so the exists() check in
					// onLClick does not play an incomplete clip and the next click downloads it
					// again.
					new File(getAmrPath(filename)).delete();
					handler.obtainMessage(-2).sendToTarget();
					e.printStackTrace();
				}

			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		Log.e("GW", "PublishPurchaseActivity **** onDestroy...");
		super.onDestroy();
		// The player is stopped and released only if it exists and is still playing when the
		// screen is destroyed.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			Log.d("bofangjiesule", "bofangjiesule");
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}

	}
}
