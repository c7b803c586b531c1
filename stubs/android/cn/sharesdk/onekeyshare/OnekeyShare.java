// Stand-in for ShareSDK's one-key share UI (cn.sharesdk.onekeyshare): the share sheet. show() lists
// the platforms; tapping one runs the share-button hook, then shares what was set (recorded in
// ShareSDK.SHARED) and reports to the callback.
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private PlatformListFakeActivity.OnShareButtonClickListener shareButtonListener;
	private boolean dialogMode;
	private boolean disableSSO;
	private int notificationIcon;
	private String notificationTitle;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/**
	 * Stores the icon and title, but nothing here reads them, so no notification appears; the real
	 * OnekeyShare shows one while sharing.
	 */
	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	/**
	 * Only sets a flag nothing here reads; each Platform's own setting decides the authorize page,
	 * whereas the real call forces web authorization.
	 */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setOnShareButtonClickListener(PlatformListFakeActivity.OnShareButtonClickListener l) {
		shareButtonListener = l;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		final Dialog sheet = new Dialog(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final Platform platform : ShareSDK.getPlatformList()) {
			TextView item = new TextView(context);
			item.setText(platform.getName());
			item.setTag(platform);
			item.setPadding(40, 24, 40, 24);
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (shareButtonListener != null) {
						List<Object> checked = new ArrayList<Object>();
						checked.add(platform);
						shareButtonListener.onClick(v, checked);
					}
					sheet.dismiss();
					platform.share(context, new HashMap<String, Object>(params), callback);
				}
			});
			list.addView(item);
		}
		sheet.setContentView(list);
		sheet.show();
	}
}
