// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the SinaWeibo share target.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, true);
	}
}
