// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the QZone share target.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, true);
	}
}
