/*
 * Shows a one-key share dialog for a title, text and URL, and fills in the share fields to suit
 * each platform when the user taps it. showShare stores its inputs in static fields and
 * precomputes shortened variants. It picks a local icon path, then builds a new OnekeyShare, keeps
 * it in the static oks that getOKS returns, and shows it. The click listener reads those static
 * fields only when a platform is tapped, so a later showShare call replaces what an earlier
 * dialog's listener would send.
 */
package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bridenix.zhaosuliao.R;

import java.util.List;

public class ShareSDKTool {

	static String to;

	static Context context;

	static String shareTitle_stt;
	static String shareTitle_wqem;
	static String shareTitle;
	static String shareText_stt;
	static String shareText_wqem;
	static String shareText;
	static String shareUrl;
	static OnekeyShare oks;

	public static OnekeyShare getOKS() {
		return oks;
	}

	public static void showShare(Context context_, String title, String text,
			String url) {
		shareTitle = title;
		shareText = text;
		shareUrl = url;
		context = context_;

		// Short text for SMS and the default branch: text over 35 chars keeps its first 35 plus
		// "...", so a 40-char text loses its last 5 chars.
		if (shareText.length() > 35)
			shareText_wqem = shareText.substring(0, 35) + "...";
		else
			shareText_wqem = shareText;

		if (shareTitle.length() > 25)
			shareTitle_wqem = shareTitle.substring(0, 25) + "...";
		else
			shareTitle_wqem = shareTitle;

		// Text for Tencent Weibo, with the URL appended. Over 100 chars it is cut to 100, and 51
		// to 100 chars are cut to 50; e.g. an 80-char text keeps 50 chars, then "...  " and the
		// URL.
		if (shareText.length() > 100)
			shareText_stt = shareText.substring(0, 100) + "...  " + shareUrl;
		else if (shareText.length() > 50)
			shareText_stt = shareText.substring(0, 50) + "...  " + shareUrl;
		else
			shareText_stt = shareText + "  " + shareUrl;

		shareTitle_stt = shareTitle;

		// Only the icon path is built here, under the external storage root when mounted and under
		// the app's files dir otherwise; nothing in this file writes the file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			to = Environment.getExternalStorageDirectory() + "/ZSLIcon"
					+ "/zslicon.png";
		} else {
			to = context.getFilesDir().toString() + "/ZSLIcon"
					+ "/zslicon.png";
		}

		ShareSDK.initSDK(context);
		oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.zslicon,
				context.getString(R.string.app_name));

		// Runs when a platform button is tapped, before sharing; the button's tag holds the
		// Platform, and its name chooses which fields oks gets.
		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {

			@Override
			public void onClick(View view, List<Object> arg1) {
				Platform pf = (Platform) view.getTag();
				if (pf.getName().equals(TencentWeibo.NAME)) {
					oks.setText(shareText_stt);
					oks.setImagePath(to);
					oks.setImageUrl("http://app2.vendor.example/zslicon.png");
				} else if (pf.getName().equals(QZone.NAME)) {
					oks.setTitle(shareTitle_stt);
					oks.setTitleUrl(shareUrl);
					oks.setText(shareText);
					oks.setImagePath(to);
					oks.setImageUrl("http://app2.vendor.example/zslicon.png");
					oks.setSite("找塑料网");
					oks.setSiteUrl("http://www.vendor.example");
				} else if(pf.getName().equals(ShortMessage.NAME)) {
					oks.setTitle(shareTitle_wqem);
					oks.setText(shareText_wqem + "  " + shareUrl);
					oks.setImagePath(to);
					oks.setImageUrl("http://app2.vendor.example/zslicon.png");
				} else {
					oks.setTitle(shareTitle_wqem);
					oks.setTitleUrl(shareUrl);
					oks.setText(shareText_wqem);
					oks.setImagePath(to);
					oks.setImageUrl("http://app2.vendor.example/zslicon.png");
					oks.setUrl(shareUrl);
				}
			}
		});
		// 设置分享界面为对话框模式
		oks.setDialogMode();
		// 启动分享
		oks.show(context);
	}

}
