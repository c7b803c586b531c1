/*
 * Shows the official WeChat QR screen and saves its image to shared storage on tap. saveIcon
 * copies the bundled asset into the common path once and records the target in oldfile; the click
 * handler then toasts the outcome and, on success, broadcasts a media scan of oldfile so the image
 * shows up in gallery apps.
 */
package com.bridenix.zhaosuliao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridenix.zhaosuliao.BaseActivity;
import com.bridenix.zhaosuliao.R;
import com.bridenix.zhaosuliao.include.IncludeTitleBar;
import com.bridenix.zhaosuliao.support.FilePathUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class WeiXinActivity extends BaseActivity {
	/**
	 * Set by saveIcon before any copying, and read by the click handler to build the media-scan
	 * uri.
	 */
	File oldfile;
	private TextView save_picture;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);

		initView();
		initEvent();
	}

	private void initView() {

		save_picture = (TextView) findViewById(R.id.save_picture);

		@SuppressWarnings("unused")
		IncludeTitleBar itb=new IncludeTitleBar(WeiXinActivity.this, "官方微信", true, "我", "");
		static_title = "微信二维码界面";
	}

	private void initEvent() {
		save_picture.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (saveIcon()) {
					Toast.makeText(WeiXinActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					Intent intent  = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					Uri uri = Uri.fromFile(oldfile);
					intent.setData(uri);
					sendBroadcast(intent);
				} else {
					Toast.makeText(WeiXinActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	private boolean saveIcon() {
		boolean result = false;
		try {
			String filepath = FilePathUtil.getcommonPath();
			// The directory string is joined straight to the file name, so it must end with a
			// separator.
			oldfile = new File(new StringBuilder(String.valueOf(filepath)).append("weixinerweima.jpg").toString());
			// A file already present counts as success without copying, so repeat taps rewrite
			// nothing.
			if (!oldfile.exists()) {
				InputStream inStream = getResources().getAssets().open(
						"weixinerweima.jpg");
				OutputStream fs = new BufferedOutputStream(new FileOutputStream(
						new StringBuilder(String.valueOf(filepath)).append("weixinerweima.jpg")
								.toString()));
				int byteread = 0;
				byte[] buffer = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
			result = true;
		} catch (Exception e) {
			// Any failure, such as an unwritable directory, leaves result false and the failure
			// toast is shown.
			e.printStackTrace();
		}
		return result;
	}
}
