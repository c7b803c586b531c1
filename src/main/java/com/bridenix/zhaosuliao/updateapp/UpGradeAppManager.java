/*
 * Checks a remote info endpoint for a newer Android build, asks the user to upgrade, downloads the
 * APK and hands it to the package installer. checkUpdate reads the installed version, then a
 * worker thread fetches JSON and posts message 0 or -1 to mHandler. The handler compares version
 * codes and opens either the forced dialog, which leads to showDownloadDialog and mProgress, or
 * the optional one, which leads to showDownloadDialog2 and the arrow button. Both start
 * mdownApkRunnable on a new thread; it writes saveFileName and posts DOWN_UPDATE and DOWN_OVER. On
 * DOWN_OVER, installApk launches the installer only if the file's package name and signatures
 * match the installed app.
 */
package com.bridenix.zhaosuliao.updateapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.networkrequest.HttpUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;
import com.bridenix.zhaosuliao.view.ArrowDownloadButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpGradeAppManager {

	private String updateMsg = "有最新的软件包哦，亲快下载吧~";
	private String apkUrl = "";
	private String savePath = "";
	private String saveFileName = "";

	private String versionName;
	private int currentVersionCode;
	private String currentVersionName;
	private List<String> message;
	/**
	 * Boxed values set only by CheckUpGrade; case 0 unboxes them, and 0 is posted only after both
	 * are assigned.
	 */
	private Integer versionCode;
	private Integer force;
	/* 进度条与通知UI刷新的handler和msg常量 */
	private ProgressBar mProgress;

	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private int progress;

	private Thread downLoadThread;

	private Dialog downloadDialog;

	private Context mContext;
	private String result;

	/**
	 * Set to true by the Cancel button of either download dialog and checked by the download loop
	 * after each chunk is written.
	 */
	private boolean interceptFlag = false;

	/**
	 * When false, the "already latest" and network-failure results (cases 0 and -1) show nothing.
	 */
	private boolean showToast;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// E.g. installed code 12 against server 13: force 0 opens the optional dialog and
				// force 1 the forced one; 13 against 13 only toasts when showToast is set.
				if (currentVersionCode >= versionCode) {// 无需更新
					if (showToast) {
						Toast.makeText(mContext,
								"当前应用已经是最新版本——V" + currentVersionName,
								Toast.LENGTH_SHORT).show();
					}
				} else if (force > 0) {// 强制更新
					showFDialog();
				} else {// 下载更新
					showDIYDialog();

				}
				break;
			// Draws on the progress view of the flow shown: the arrow button of the optional
			// dialog, or mProgress of the forced one.
			case DOWN_UPDATE:
				if (arrow_download_button != null) {
					arrow_download_button.setProgress(progress);
				} else {
					mProgress.setProgress(progress);
				}
				break;
			case DOWN_OVER:
				installApk();
				break;
			case -1:
				if (showToast) {
					Toast.makeText(mContext, "您的网络不给力啊~", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		};
	};
	private ArrowDownloadButton arrow_download_button;

	public UpGradeAppManager(Context context, boolean showToast) {
		this.mContext = context;
		this.showToast = showToast;
		// Every download goes to the same ZhaoSuLiao.apk in this folder, so a new download
		// overwrites the previous file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/ZSLDownlaod/";
		} else {
			savePath = Environment.getDownloadCacheDirectory()
					.getAbsolutePath() + "/ZSLDownlaod/";
		}
		saveFileName = savePath + "ZhaoSuLiao.apk";
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	/**
	 * getVersion must run first so currentVersionCode is set before the handler compares it with
	 * the server's code.
	 */
	public void checkUpdate() {

		getVersion();
		CheckUpGrade();

	}

	/**
	 * Forced flow: back and outside touches can't close this dialog, and its only button opens the
	 * download dialog with the progress bar.
	 */
	public void showFDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View customFrame = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_upgrade, null);
		TextView alertTitle = (TextView) customFrame
				.findViewById(R.id.alertTitle);
		LinearLayout content_panel = (LinearLayout) customFrame
				.findViewById(R.id.content_panel);
		String ptext = "提交";
		
		// The title and button label change only when the version name is known and the layout has
		// the title view; otherwise the button keeps its default label.
		if (versionName != null) {
			if (alertTitle != null) {
				alertTitle.setText("请升级到最新版本(V" + versionName + ")");
				ptext = "立即升级";
			}
		}
		// Adds one row per changelog line: a 20x20 bullet view followed by the line's text.
		if (message != null && message.size() > 0 && content_panel != null) {
			for (int i = 0; i < message.size(); i++) {
				LinearLayout layout = new LinearLayout(mContext);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(param);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(8, 8, 8, 8);

				View v = new View(mContext);
				LayoutParams vp = new LayoutParams(20, 20);
				vp.setMargins(0, 3, 6, 0);
				v.setLayoutParams(vp);
				v.setBackgroundResource(R.drawable.marushape);

				TextView tv = new TextView(mContext);
				LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				tv.setText(message.get(i));
				tv.setTextSize(14);
				tv.setTextColor(Color.BLACK);
				tv.setLayoutParams(tp);

				layout.addView(v);
				layout.addView(tv);
				content_panel.addView(layout);
			}
		}
		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UpGradeAppManager.this.showDownloadDialog();
			}
		});
		builder.setView(customFrame);
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(false);
		al.setCancelable(false);
		al.show();
	}
	
	
	
	/**
	 * Optional flow: the negative button and outside touches only close the dialog, so the user
	 * can skip the upgrade.
	 */
	public void showDIYDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View customFrame = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_upgrade, null);
		TextView alertTitle = (TextView) customFrame
				.findViewById(R.id.alertTitle);
		LinearLayout content_panel = (LinearLayout) customFrame
				.findViewById(R.id.content_panel);
		String ptext = "提交";
		String ntext = "取消";
		if (versionName != null) {
			if (alertTitle != null) {
				alertTitle.setText("发现找塑料网新版本(V" + versionName + ")");
				ptext = "立即升级";
				ntext = "下次再说";
			}
		}
		if (message != null && message.size() > 0 && content_panel != null) {
			for (int i = 0; i < message.size(); i++) {
				LinearLayout layout = new LinearLayout(mContext);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(param);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER_VERTICAL);
				layout.setPadding(8, 8, 8, 8);

				View v = new View(mContext);
				LayoutParams vp = new LayoutParams(20, 20);
				vp.setMargins(0, 3, 6, 0);
				v.setLayoutParams(vp);
				v.setBackgroundResource(R.drawable.marushape);

				TextView tv = new TextView(mContext);
				LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				tv.setText(message.get(i));
				tv.setTextSize(14);
				tv.setTextColor(Color.BLACK);
				tv.setLayoutParams(tp);

				layout.addView(v);
				layout.addView(tv);
				content_panel.addView(layout);
			}
		}
		builder.setPositiveButton(ptext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				UpGradeAppManager.this.showDownloadDialog2();
			}
		});
		builder.setNegativeButton(ntext, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setView(customFrame);
		AlertDialog al = builder.create();
		al.setCanceledOnTouchOutside(true);
		al.show();
	}

	/**
	 * mProgress is assigned before downloadApk starts, so DOWN_UPDATE always has a bar to draw on
	 * in this flow.
	 */
	private void showDownloadDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.downloadprogress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progressbar1);

		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		downloadApk();
	}

	private void showDownloadDialog2() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.downloaddialog, null);
		arrow_download_button = (ArrowDownloadButton) v
				.findViewById(R.id.arrow_download_button);
		// The animation starts at once; DOWN_UPDATE later drives the button through setProgress.
		arrow_download_button.startAnimating();

		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		downloadApk();
	}

	/**
	 * Streams the APK in 1 KB chunks; Math.max keeps the -1 that read returns at end of stream out
	 * of count.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last folder level, not any missing parents.
					file.mkdir();
				}
				String apkFile = saveFileName;
				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte[] buf = new byte[1024];

				do {
					int numread = is.read(buf);
					count += Math.max(numread, 0);
					// Percent done, e.g. 51200 of 204800 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// A read of 0 or less ends the download. The last DOWN_UPDATE, showing the
					// full count, is posted before DOWN_OVER.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

				// A cancelled download leaves the loop without posting DOWN_OVER, and its partial
				// file is removed here.
				if (interceptFlag) {
					if (ApkFile.exists()) {
						ApkFile.delete();
					}
				}

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 下载apk
	 */

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Runs on the handler's thread after DOWN_OVER. A missing file does nothing, and a file
		// that fails the signature check is deleted.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSignedLikeInstalledApp(apkfile)) {
			apkfile.delete();
			return;
		}
		SharePreferenceUtil.setValue(mContext, "USER_FIRST_USE", 1);
		// VIEW intent with the APK MIME type on a file URI; NEW_TASK is added because mContext may
		// not be an Activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * True only when the archive parses, has at least one signature, declares this app's package
	 * name, and its signature array equals the installed one element by element and in order.
	 */
	private boolean isSignedLikeInstalledApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取软件版本号
	 */
	public void getVersion() {
		// If the lookup fails, currentVersionCode and currentVersionName keep their defaults, 0
		// and null.
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			currentVersionCode = info.versionCode;
			currentVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A "-100" reply from HttpUtil counts as failure. Otherwise the fields are read from
	 * data.android: versionCode, versionName, force, changeLog and downloadUrl. Any exception,
	 * such as a missing key, also posts -1.
	 */
	private void CheckUpGrade() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "http://app2.vendor.example/common/info";
					result = HttpUtil.queryStringForGet(url);
					if (!result.equals("-100")) {
						JSONObject data = (new JSONObject(result))
								.getJSONObject("data");
						JSONObject android = data.optJSONObject("android");
						versionCode = android.getInt("versionCode");
						versionName = android.getString("versionName");
						// force > 0 shows the upgrade dialog that can't be put off.
						force = android.getInt("force");
						JSONArray temp = android.optJSONArray("changeLog");
						// Each check replaces the changelog list instead of adding to it.
						message = new ArrayList<String>();
						for (int i = 0; i < temp.length(); i++)
							message.add(temp.getString(i));
						apkUrl = android.getString("downloadUrl");
						// Posted last, so the handler sees every field from this response already
						// set.
						mHandler.obtainMessage(0).sendToTarget();
					} else {
						mHandler.obtainMessage(-1).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(-1).sendToTarget();
				}

			}
		}).start();

	}
}
