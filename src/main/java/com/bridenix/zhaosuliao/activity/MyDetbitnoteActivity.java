/*
 * Shows the current user's debit notes as a paged pull-to-refresh list, with a filter popup and
 * playback of the voice recording attached to each entry. onStart, refresh, load-more and the
 * filter each start GetDataTask on a worker thread, which posts the parsed result to handler. On
 * the UI thread, handler rebuilds the filter popup from the counts, replaces or extends the list
 * and resets the loading state. A tapped recording plays from its cached .amr file or is
 * downloaded first; message 2 then clicks the same item again to start playback. The fields url,
 * page and isupdate are set on the UI thread and read by the worker threads.
 */
package com.bridenix.zhaosuliao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.activity.adapter.MyDebitnoteAdapter;
import com.bridenix.zhaosuliao.activity.asynjson.MyDetbitnoteJsonData;
import com.bridenix.zhaosuliao.activity.domain.MyDebitnoteDomain;
import com.bridenix.zhaosuliao.domain.UserDomain;
import com.bridenix.zhaosuliao.tool.ShowDialog;
import com.bridenix.zhaosuliao.view.XListView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的债款单界面
 */
public class MyDetbitnoteActivity extends Activity {
	private RelativeLayout mydebitnote_back;
	private LinearLayout mydebitnote_tip;
	private XListView mydebitnote_list;
	private MyDebitnoteAdapter mla;
	private List<MyDebitnoteDomain> mpd;
	private TextView mydebitnote_text;
	private LinearLayout nodatas;
	
	//私有url
		private String url = "http://app.plastics-market.example?app=member&act=purchase_cert&token=";
		
		/**
		 * 1-based page number added to the request; reset to 1 on start, refresh and filter
		 * change, raised by load-more, and stepped back by handler when a request fails.
		 */
		private int page = 1;

		private PopUpWin condition;

		/**
		 * Counts read from positions 1 and 2 of the result list and passed to the filter popup.
		 */
		private int allcount;
		private int partcount;

		/**
		 * True while a refresh or load-more is pending; it makes GetDataTask deliver its result
		 * 2000 ms late, and handler clears it on success and on failure.
		 */
		private boolean isupdate;

		/**
		 * Size of the last page received; fewer than 5 entries is taken to mean no further pages
		 * exist.
		 */
		private int countprepage;
		/** 录音播放时运行的动画帧 */
		AnimationDrawable anime;
		/** 标记是否正在播放录音  */
		private boolean playState;
		/** 媒体播放器对象 */
		private MediaPlayer mMediaPlayer;

		/** 正加载动画的控件 */
		LinearLayout playings;
		/**
		 * Item whose recording is playing; a click on a different item is compared with it to
		 * decide whether to start that item after stopping.
		 */
		LinearLayout playingLayout;

		/**
		 * Name and server path of the recording to download, stored here because the download
		 * thread reads them.
		 */
		String filename;
		
		String fileurls;
		
		private AlertDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydebitnoteactivity);
		// Created once here; onStart shows it and handler dismisses it when a response arrives.
		pd = ShowDialog.showProgressDialog(MyDetbitnoteActivity.this, null);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("onStart","MyDetbitnoteActivity->onStart");
		pd.show();
		// onStart runs again each time the activity becomes visible, so the list is always
		// reloaded from page 1.
		page = 1;
		new Thread(new GetDataTask()).start();
		
	}

	private void initView() {
		mydebitnote_back =(RelativeLayout) findViewById(R.id.mydebitnote_back);
		mydebitnote_tip = (LinearLayout) findViewById(R.id.mydebitnote_tip);
		nodatas = (LinearLayout)findViewById(R.id.nodatas);
		mydebitnote_list = (XListView) findViewById(R.id.mydebitnote_list);
		mydebitnote_text = (TextView) findViewById(R.id.mydebitnote_text);
	}

	private void initEvent() {
		//返回键监听事件
		mydebitnote_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//条件搜索
		mydebitnote_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// condition is assigned only in handler, so the popup exists once the first
				// response, or failure, has been handled.
				condition.show3(arg0);
			}
		});
		mydebitnote_list.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				isupdate = true;
				new Thread(new GetDataTask()).start();
			}
			
			@Override
			public void onLoadMore() {
				// For example, if the last page held 3 entries, no request is sent and the footer
				// shows the no-more hint.
				if(countprepage < 5){
					onLoad();
					mydebitnote_list.getFooter().setMHintView(
							R.string.xlistview_footer_hint_nohave);
				}else{
					isupdate = true;
					page++;
					new Thread(new GetDataTask()).start();
				}
			}
		});
	}
	
	private void onLoad(){
		mydebitnote_list.stopRefresh();
		mydebitnote_list.stopLoadMore();
		mydebitnote_list.setRefreshTime("刚刚");
	}

	private void initData() {
		//XListView加载适配器初始化
		mpd = new ArrayList<MyDebitnoteDomain>();
		mla = new MyDebitnoteAdapter(this, mpd);
		mla.setOnLayoutsClickListener(new MyDebitnoteAdapter.OnLayoutsClickListener() {
			
			@Override
			public void onLClick(LinearLayout playing, ImageView iv, String fileName, String fileurl) {
				playings = playing;
				// A recording already saved inside the record directory is played directly;
				// otherwise it is downloaded, and playback starts when the download finishes.
				File file = new File(getAmrPath(fileName));//播放先判断是否已下载过录音文件,没下载就下载
				if(file.exists() && isInRecordDir(file)){
					try {
						// 开始播放录音
						if (!playState) {
							playState = true;
							playingLayout = playing;
							anime = (AnimationDrawable) iv.getBackground();
							mMediaPlayer = new MediaPlayer();
							mMediaPlayer.setDataSource(getAmrPath(fileName));
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							anime.start();// 开始播放动画
							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer arg0) {
									if (playState) {// 重置播放动画、停止播放、标记改为未播放
										anime.stop();
										anime.selectDrawable(0);
										mMediaPlayer.stop();
										mMediaPlayer.release();
										mMediaPlayer = null;
										playState = false;
									}
								}
							});
						} else {// 重置播放动画、停止播放、标记改为未播放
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
						if (mMediaPlayer != null) mMediaPlayer.release();
						mMediaPlayer = null;
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyDetbitnoteActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						if (mMediaPlayer != null) mMediaPlayer.release();
						mMediaPlayer = null;
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyDetbitnoteActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						if (mMediaPlayer != null) mMediaPlayer.release();
						mMediaPlayer = null;
						playState = false;
						anime.stop();
						anime.selectDrawable(0);
						Toast.makeText(MyDetbitnoteActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					MyDetbitnoteActivity.this.filename = fileName;
					MyDetbitnoteActivity.this.fileurls  = fileurl;
					downLoadRecorder();
				}
				
			}
		});
		mydebitnote_list.setAdapter(mla);
		mydebitnote_list.setPullLoadEnable(true);
	}

	// 加载单据列表数据（首次或更新）
	private class GetDataTask implements Runnable {

		@Override
		public void run() {
			try {
				List<Object> pps = MyDetbitnoteJsonData
						.getPageOneDomains(url + UserDomain.getToken()+"&page="+page);
				if (pps != null) {
					// Refresh and load-more results are held back 2000 ms; the first load is
					// delivered at once.
					if (isupdate) {
						handler.sendMessageDelayed(
								handler.obtainMessage(1, pps), 2000);
					} else {
						handler.obtainMessage(1, pps).sendToTarget();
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.makeText(MyDetbitnoteActivity.this, "获取数据失败，请检查网络是否通畅", Toast.LENGTH_LONG).show();
				onLoad();
				isupdate = false;
				// For example, a failed load-more from page 2 to 3 returns page to 2; page 1 stays
				// 1.
				page = page == 1 ? page : (page - 1);
				pd.dismiss();
				//创建信息分类PopUpWindow
				condition = new PopUpWin(MyDetbitnoteActivity.this, R.layout.mydebitnotepopupwin, "", 0, 0);
			}else if(msg.what == -2){
				Toast.makeText(MyDetbitnoteActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2){
				playings.performClick();
			} else {
				// 取出三个数据
				allcount = (int) ((List) msg.obj).get(1);
				partcount = (int) ((List) msg.obj).get(2);
				if(condition != null){
					condition = null;
				}
				condition = new PopUpWin(MyDetbitnoteActivity.this, R.layout.mydebitnotepopupwin, "", allcount,partcount);
				condition.setItemOnClickListener(new PopUpWin.OnItemOnClickListener() {
					
					@Override
					public void onItemClick(ActionItem item, int position) {
						// Position 1 restores the unfiltered query, and any other position adds
						// status=8; the change is kept in url, so later pages and refreshes use
						// the same filter.
						page = 1;
						mydebitnote_list.removeAllViewsInLayout();//先清空listview
						if(position == 1){
							mydebitnote_text.setText("全部");
							url = "http://app.plastics-market.example?app=member&act=purchase_cert&token=";
							new Thread(new GetDataTask()).start();
						}else{
							mydebitnote_text.setText("审核通过");
							url ="http://app.plastics-market.example?app=member&act=purchase_cert&status=8&token=";
							new Thread(new GetDataTask()).start();
						}
					}
				});
				// Later pages are appended; page 1 replaces mpd with the new list object, which is
				// then handed to the adapter through setData.
				if (page > 1) {
					mpd.addAll((List<MyDebitnoteDomain>) ((List) msg.obj).get(0));
				} else {
					mpd = (List<MyDebitnoteDomain>) ((List) msg.obj).get(0);
				}
				if (mpd.size() > 0) {
					mla.setData(mpd);
					nodatas.setVisibility(View.GONE);
				} else {
					mla.setData(mpd);
					nodatas.setVisibility(View.VISIBLE);
				}
				pd.dismiss();
				onLoad();
				// countprepage comes from this response's entries alone, not from the accumulated
				// list.
				List<MyDebitnoteDomain> tc = (List<MyDebitnoteDomain>) ((List) msg.obj).get(0);
				countprepage = tc.size();
				isupdate = false;
			}
		};
	};
	
	
	/**下载录音*/
	private void downLoadRecorder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					File amrFile = new File(getAmrPath(filename));
					// A name whose canonical path falls outside the record directory, for example
					// one containing "../", is rejected before any file is created.
					if (!isInRecordDir(amrFile)) {
						throw new IOException("invalid file name: " + filename);
					}
					amrFile.getParentFile().mkdirs();
					URL url = new URL("http://app.plastics-market.example" + fileurls);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 建立链接
					InputStream is = null;
					FileOutputStream fos = null;
					// If the copy does not finish, the finally block deletes the partial file, so
					// a later click does not find a truncated file through exists().
					boolean done = false;
					try {
						conn.connect();
						is = conn.getInputStream();
						fos = new FileOutputStream(amrFile);
						byte[] buf = new byte[1024];
						int count = 0;
						while (true) {
							count = is.read(buf);
							if (count == -1)
								break;
							fos.write(buf, 0, count);
						}
						done = true;
					} finally {
						closeQuietly(is);
						closeQuietly(fos);
						conn.disconnect();
						if (!done) {
							amrFile.delete();
						}
					}
					// Message 2 makes handler click the stored item again; the file now exists, so
					// that click starts playback.
					handler.obtainMessage(2).sendToTarget();
				} catch (MalformedURLException e) {
					handler.obtainMessage(-2).sendToTarget();
					e.printStackTrace();
				} catch (IOException e) {
					handler.obtainMessage(-2).sendToTarget();
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 获取语音文件的存储路径 */
	public String getAmrPath(String fileName) {
		// The path is under external storage when it is mounted, otherwise under the system root
		// directory, in the form <base>/ZSLRecord/<name>.amr.
		return (Environment.getExternalStorageState()// 判断是否插入了SD卡
				.equals(Environment.MEDIA_MOUNTED) ? new StringBuilder(
				Environment.getExternalStorageDirectory().getAbsolutePath())
					.append("/ZSLRecord/").append(fileName).append(".amr").toString()// 存储语音信息的SD卡目录
				: new StringBuilder(
						Environment.getRootDirectory().getAbsolutePath())
					.append("/ZSLRecord/").append(fileName).append(".amr").toString());
	}

	/**
	 * Null is skipped and close errors are only logged, so the download's finally block still
	 * disconnects and cleans up.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 判断文件是否位于语音文件存储目录内 */
	private boolean isInRecordDir(File file) {
		try {
			// getAmrPath("") ends in /ZSLRecord/.amr, so its parent is the record directory; the
			// added separator stops a sibling such as ZSLRecordX from matching the prefix.
			String base = new File(getAmrPath("")).getParentFile().getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


	@Override
	protected void onDestroy() {
		Log.e("GW", "PublishPurchaseActivity **** onDestroy...");
		super.onDestroy();
		// Only a player that is still playing is stopped here; after normal completion the
		// listener has already released it and set the field to null.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			Log.d("bofangjiesule", "bofangjiesule");
			mMediaPlayer.stop();
			mMediaPlayer.release();
			playState = false;
		}
		
	}
	
}
