// Stand-in for ShareSDK (cn.sharesdk, sharing and social sign-in SDK): the Email share target.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public Email() {
		super(NAME, false);
	}
}
