/*
 * Opens a one-key share dialog through ShareSDK and tailors the shared content to the platform the
 * user picks. showShare stores its inputs and the shortened variants derived from them in static
 * fields. It then builds a fresh OnekeyShare and registers a click listener that copies the
 * matching title, text, link and icon onto that same instance when a platform button is pressed.
 * Because all state is static, each call replaces what the previous call set, and getOKS returns
 * the instance from the latest call, or null before any call.
 */
package com.bridenix.zhaosuliao.tool;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.PlatformListFakeActivity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.bridenix.zhaosuliao.R;

import java.util.List;

/**
 * 分享小工具类
 */
public class ShareSDKTool {
	/**
	 * Replaced on every showShare call; the click listener writes the per-platform content into
	 * this shared instance.
	 */
	static OnekeyShare oks; // 主程序
	static Context context;
	/**
	 * Local path of the share icon, chosen in showShare from the storage state.
	 */
	static String to; // 分享的ICON
	static String shareTitle, shareText, shareUrl, shareText_wqem,
			shareText_stt, shareTitle_wqem, shareTitle_stt;

	public static OnekeyShare getOKS() {
		return oks;
	}

	public static void showShare(Context _context, String _shareTitle,
			String _shareText, String _shareUrl) {
		shareTitle = _shareTitle;
		shareText = _shareText;
		shareUrl = _shareUrl;
		context = _context;
		// Title and text must be non-null, since their lengths are read. For SMS, mail and other
		// platforms, a 50-char text becomes its first 35 chars plus "...".
		if (shareText.length() > 35) {
			shareText_wqem = shareText.substring(0, 35) + "...";
		} else {
			shareText_wqem = shareText;
		}

		if (shareTitle.length() > 25) {
			shareTitle_wqem = shareTitle.substring(0, 25) + "...";
		} else {
			shareTitle_wqem = shareTitle;
		}

		// Weibo variant with the link appended: a 120-char text keeps 100 chars, a 60-char text
		// keeps 50, and a 40-char text stays whole, each followed by "..." (when cut), two spaces
		// and the URL.
		if (shareText.length() > 100) {
			shareText_stt = shareText.substring(0, 100) + "..." + "  "
					+ shareUrl;
		} else if (shareText.length() > 50) {
			shareText_stt = shareText.substring(0, 50) + "..." + "  "
					+ shareUrl;
		} else {
			shareText_stt = shareText + "  " + shareUrl;
		}
		shareTitle_stt = shareTitle;

		// 分享时ICON的地址
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Uses external storage when it is mounted, otherwise the app's files directory;
			// whether the icon file exists there is not checked.
			to = Environment.getExternalStorageDirectory()
					+ "/ZSLIcon/zslicon.png";
		} else {
			to = context.getFilesDir().toString()
					+ "/ZSLIcon/zslicon.png";
		}

		ShareSDK.initSDK(context);
		oks = new OnekeyShare(); // 主程序

		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.zslicon, context.getString(R.string.app_name));

		oks.setOnShareButtonClickListener(new PlatformListFakeActivity.OnShareButtonClickListener() {
			public void onClick(View v, List<Object> checkPlatforms) {
				// The pressed view's tag holds the chosen Platform.
				Platform pf = (Platform) v.getTag();
				if (pf.getName().equals(SinaWeibo.NAME))
				{
					oks.setText(shareText_stt);
					oks.setImagePath(to);
					oks.setImageUrl("http://app.shop.example/zslicon.png");
				}
				else if (pf.getName().equals(TencentWeibo.NAME))
				{
					oks.setText(shareText_stt);
					oks.setImagePath(to);
					oks.setImageUrl("http://app.shop.example/zslicon.png");
				}
				else if (pf.getName().equals(QZone.NAME))
				{
					oks.setTitle(shareTitle_stt);// QQ空间
					oks.setTitleUrl(shareUrl);
					oks.setText(shareText);
					oks.setImagePath(to);
					oks.setImageUrl("http://app.shop.example/zslicon.png");

					oks.setSite("示例商城");
					oks.setSiteUrl("http://www.shop.example");
				}
				else if (pf.getName().equals(ShortMessage.NAME)
						|| pf.getName().equals(Email.NAME))
				{
					oks.setTitle(shareTitle_wqem);// 短信、邮件
					oks.setText(shareText_wqem + "  " + shareUrl);
					oks.setImagePath(to);
					oks.setImageUrl("http://app.shop.example/zslicon.png");
				}
				else if (!pf.getName().equals(ShortMessage.NAME))
				{
					// Reached by every platform not matched above, because SMS is already taken by
					// the previous branch; only this branch also sets the plain URL.
					oks.setTitle(shareTitle_wqem);
					oks.setTitleUrl(shareUrl);
					oks.setText(shareText_wqem);
					oks.setImagePath(to);
					oks.setImageUrl("http://app.shop.example/zslicon.png");

					oks.setUrl(shareUrl);
				}
			}
		});
		oks.setDialogMode();

		oks.show(context);
	}
}
