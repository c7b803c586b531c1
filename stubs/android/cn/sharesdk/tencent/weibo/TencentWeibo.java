// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the TencentWeibo share target.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {
	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME, true);
	}
}
