// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the WechatFavorite share target.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME, false);
	}
}
