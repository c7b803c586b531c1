// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the registry of share targets
// and the in-memory record of everything shared.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
	/** Every completed share, oldest first: platform, title, titleUrl, text, url, imagePath, imageUrl, site, siteUrl. */
	public static final List<HashMap<String, Object>> SHARED = new ArrayList<HashMap<String, Object>>();
	private static Platform[] platforms;

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			// A fixed list; ShareSDK reads its platforms from configuration.
			platforms = new Platform[] { new SinaWeibo(), new TencentWeibo(), new QZone(),
					new WechatFavorite(), new ShortMessage(), new Email() };
		}
	}

	public static synchronized Platform[] getPlatformList() {
		return platforms;
	}
}
