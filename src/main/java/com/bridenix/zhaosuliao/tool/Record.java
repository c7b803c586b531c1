/*
 * Runs a press-and-hold voice recording with an on-screen prompt. recording() starts a RecordUtil,
 * a timer thread and the dialog. While the finger moves, the caller updates downY and moveY and
 * calls recordingcancel(); on release it calls recordingfinish(), which keeps or deletes the file.
 * The timer thread and recordHandler share recordState, recodeTime, voiceValue and moveState: the
 * thread counts time and samples volume, and the handler redraws the volume image or stops at 30
 * seconds. fileName must be set before recording(), because the recorder and getAmrPath both build
 * the path from it.
 */
package com.bridenix.zhaosuliao.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;

import java.io.File;

/**
 * 录音辅助工具类
 */
public class Record {
	public Context mcontext;
	/** 录音实例 */
	private RecordUtil mAudioRecorder;
	/** 录音机状态 */
	public int recordState = 0;
	/** 录音开始至录音结束时间 */
	public float recodeTime = 0.0f;
	/** 当前录音音量 */
	private double voiceValue = 0.0;
	/**准备播放录音状态*/
	public boolean playState = false;
	/** 录音文件名 */
	public String fileName;
	/** 录音机提示框 */
	private Dialog mRecordDialog;
	/** 录音时的音量显示 */
	private ImageView mIvRecVolume;
	/** 录音控制提示框 */
	private TextView mTvRecordDialogTxt;
	/** 最大录音时间 */
	private static final int MAX_RECORD_TIME = 30;
	/** 最小录音时间 */
	private static final int MIN_RECORD_TIME = 1;
	private static final int RECORD_OFF = 0;
	private static final int RECORD_ON = 1;

	/**
	 * Touch Y positions supplied by the caller; downY - moveY is the upward slide distance.
	 */
	public float downY;
	public float moveY;
	/**
	 * True while the cancel prompt is shown. Finishing in this state deletes the file, and the
	 * timer stops sampling volume.
	 */
	public boolean moveState = false;
	private Thread mRecordThread;
	private LinearLayout cancellayout;
	private LinearLayout recordlayout;

	private OnAutoRecordFinishListener orf;
	/**调用录音工具类的接口使其可以使用录音完成之后的方法*/
	public void setOnAutoRecordFinishListener(OnAutoRecordFinishListener orf){
		this.orf=orf;
	}
	public Record(Context context){
		this.mcontext=context;
	}
	/** 开始录音并更新录音框 */
	public boolean recording() {
		boolean recordStarted = true;
		// A new recorder is made only when recording is off; a call while recording keeps the
		// running one.
		if (recordState != RECORD_ON) {
			mAudioRecorder = new RecordUtil(fileName);
			recordState = RECORD_ON;
			try {
				// If start fails, the dialog is dismissed and recordState is reverted so a later
				// call can try again, and false is returned.
				mAudioRecorder.start();
				recordTimethread();
				showVoiceDialog(0);
			} catch (Exception e) {
				if (mRecordDialog != null && mRecordDialog.isShowing()) {
					mRecordDialog.dismiss();
				}
				recordState = RECORD_OFF;
				recordStarted = false;
				e.printStackTrace();
			}
		} else {
			recordStarted = false;
		}
		return recordStarted;

	}
	/** 判读上滑距离大小，提示取消发送 */
	public void recordingcancel() {
		// Two thresholds: over 50 shows the cancel prompt, under 20 shows the normal one, and 20
		// to 50 keeps whichever was shown. With downY 400, moveY 340 gives 60 and cancels; moveY
		// 370 gives 30 and changes nothing.
		if (downY - moveY > 50) {
			moveState = true;
			showVoiceDialog(1);
		} if (downY - moveY < 20) {
			moveState = false;
			showVoiceDialog(0);
		}

	}
	/** 手指松开完成录音的截取或清空 */
	public boolean recordingfinish() {
		boolean recordFinished = true;
		if (recordState == RECORD_ON) {
			recordState = RECORD_OFF;

			// recording() shows the dialog before this state can be reached, so it exists here.
			if (mRecordDialog.isShowing()) {
				mRecordDialog.dismiss();
			}
			try {
				mAudioRecorder.stop();
				// recordState is already RECORD_OFF, so once the interrupt breaks the timer's
				// sleep, its loop ends.
				mRecordThread.interrupt();
				voiceValue = 0.0;
			} catch (Exception e) {
				// A failed stop leaves no usable clip, so the file is removed and false is
				// returned.
				deleteOldFile();
				e.printStackTrace();
				return false;
			}
			if (!moveState) {
				// Released without cancelling: a clip under MIN_RECORD_TIME seconds is deleted
				// with a toast; otherwise the file and recodeTime are kept.
				if (recodeTime < MIN_RECORD_TIME) {
					showWarnToast("时间太短  录音失败");
					deleteOldFile();
					recodeTime = 0.0f;
					moveState = false;
				} else {
					moveState = false;
				}
			} else {
				// Released in cancel mode: the clip is discarded and the time is reset.
				moveState = false;
				recodeTime = 0.0f;
				deleteOldFile();
			}

		} else {
			recordFinished = false;
		}
		return recordFinished;
	}
	/** 删除录音文件 */
	public boolean deleteOldFile() {
		boolean recordFileDeleted = false;
		File file = new File(getAmrPath());
		if (file.exists()) {
			// A true result means the file existed when checked.
			file.delete();
			recordFileDeleted = true;
		}
		return recordFileDeleted;
	}
	/** 获取录音文件路径 */
	public String getAmrPath() {
		String path;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Same path that RecordUtil.sanitizePath builds, so this points at the file just
			// recorded; fileName "v1" gives <external root>/ZSLRecord/v1.amr.
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/ZSLRecord/" + fileName + ".amr";
		} else {
			path = Environment.getRootDirectory().getAbsolutePath()
					+ "/ZSLRecord/" + fileName + ".amr";
		}
		return path;
	}
	/**录音达到最大时长自动结束时回调录音时间*/
	public interface OnAutoRecordFinishListener{
		public void onFinish(float recodetime);
	}
	
	/** 录音时间太短时Toast显示 */
	void showWarnToast(String toastText) {
		// Custom toast view: an icon above white text on a background drawable, centred on the
		// screen.
		Toast toast = new Toast(mcontext);
		LinearLayout linearLayout = new LinearLayout(mcontext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);
		// 定义一个ImageView显示在Toast中
		ImageView imageView = new ImageView(mcontext);
		imageView.setImageResource(R.drawable.tip_time_alert);

		TextView mTv = new TextView(mcontext);
		mTv.setText(toastText);
		mTv.setTextColor(Color.WHITE);
		mTv.setPadding(0, 12, 0, 0);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**开启记录录音时间的多线程*/
	private void recordTimethread() {
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass sleeps 150 ms and adds 0.15, so MAX_RECORD_TIME of 30 is reached after
				// about 200 ticks.
				recodeTime = 0.0f;
				while (recordState == RECORD_ON) {
					if (recodeTime >= MAX_RECORD_TIME) {
						// This branch has no sleep, so the message is sent on every pass until the
						// handler sets recordState off; the handler ignores the repeats because it
						// checks recordState first.
						recordHandler.sendEmptyMessage(RECORD_OFF);
					} else {
						try {
							Thread.sleep(150);
							recodeTime += 0.15;
							// While the cancel prompt is up, no volume is sampled, so the volume
							// image stays as it was.
							if(!moveState){
								voiceValue = mAudioRecorder.getAmplitude();
								recordHandler.sendEmptyMessage(RECORD_ON);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mRecordThread.start();
	}
	
	/**Handler用于更新音量图片，并在录音达到最大时长时结束录音*/
	public Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RECORD_ON) {
				// 更新音量图片
				setDialogImage();
			} else {
				// 录音时间已到
				if (recordState == RECORD_ON) {
					recordState = RECORD_OFF;
					if (mRecordDialog.isShowing()) {
						mRecordDialog.dismiss();
						cancellayout.setVisibility(View.GONE);
						recordlayout.setVisibility(View.GONE);
					}
					try {
						mAudioRecorder.stop();
						mRecordThread.interrupt();
						voiceValue = 0.0;
						
							if(orf !=null){
							   // Only this automatic stop calls the listener, passing the elapsed
							   // seconds; no minimum-length or cancel check is made here, so the
							   // file is kept.
							   orf.onFinish(recodeTime);
							}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
		}
	};
	/** 设置录音提示框音量变化图片 */
	void setDialogImage() {
		// Maps the peak amplitude from RecordUtil to six images in steps of about 1900; for
		// example, 5000 falls between 4400 and 6300 and shows recorder_3.
		if (voiceValue < 2500.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_1);

		} else if (voiceValue > 2500.0 && voiceValue < 4400.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_2);

		} else if (voiceValue > 4400.0 && voiceValue < 6300.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_3);

		} else if (voiceValue > 6300.0 && voiceValue < 8200.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_4);

		} else if (voiceValue > 8200.0 && voiceValue < 10100.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_5);

		} else if (voiceValue > 10100.0) {
			mIvRecVolume.setImageResource(R.drawable.recorder_6);

		}
	}
	/** 显示录音提示框 */
	void showVoiceDialog(int flags) {
		// Built once and reused; the view lookups are stored in fields for setDialogImage and
		// later calls.
		if (mRecordDialog == null) {
			mRecordDialog = new Dialog(mcontext, R.style.DialogStyle);
			mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mRecordDialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mRecordDialog.setContentView(R.layout.record_dialog);
			cancellayout = (LinearLayout) mRecordDialog
					.findViewById(R.id.cancellayout);
			recordlayout = (LinearLayout) mRecordDialog
					.findViewById(R.id.recordlayout);
			mIvRecVolume = (ImageView) mRecordDialog
					.findViewById(R.id.record_dialog_img);
			mTvRecordDialogTxt = (TextView) mRecordDialog
					.findViewById(R.id.record_dialog_txt);
		}
		// Flag 1 shows the cancel layout; any other value, including 0, shows the recording
		// layout.
		switch (flags) {
		default:
			cancellayout.setVisibility(View.GONE);
			recordlayout.setVisibility(View.VISIBLE);
			mTvRecordDialogTxt.setText("向上滑动可取消录音");
			break;

		case 1:
			cancellayout.setVisibility(View.VISIBLE);
			recordlayout.setVisibility(View.GONE);
			mTvRecordDialogTxt.setText("松开手指可取消录音");
			break;
		}
		mRecordDialog.show();
	}


}
