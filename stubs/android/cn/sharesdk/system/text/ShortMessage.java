// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the ShortMessage share target.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME, false);
	}
}
