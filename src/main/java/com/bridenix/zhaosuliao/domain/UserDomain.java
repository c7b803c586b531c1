package com.bridenix.zhaosuliao.domain;

import com.bridenix.zhaosuliao.MyApplication;

/**
 * The old screens' view of the one process-wide user session: mobile, token, company and the
 * follower are read from and written to the main version's session (MyApplication, which
 * MyApplication.onCreate sets here and which loads the USER_* prefs); username lives only here.
 */
public class UserDomain {
	public static MyApplication app;
	private static String username;
	public static String smscode;
	//修改密码标志     true 可以修改    false 不可以修改(默认)
	public static Boolean iseidtpsw=false;
	
	

	public static String getMobile() {
		return app.getMobile();
	}

	public static void setMobile(String mobile) {
		app.setMobile(mobile);
	}

	public static String getToken() {
		return app.getToken();
	}

	/**
	 * Callers treat a null or empty token as not logged in, so clearing the session means setting
	 * null or "".
	 */
	public static void setToken(String token) {
		app.setToken(token);
	}

	/** "" while the session holds no user name, as after a log-in through LoginActivity. */
	public static String getUsername() {
		return username == null ? "" : username;
	}

	public static void setUsername(String username) {
		UserDomain.username = username;
	}

	public static String getCompany() {
		return app.getCompany();
	}

	public static void setCompany(String company) {
		app.setCompany(company);
	}

	public static String getFollow_name() {
		return app.getFollow_name();
	}

	public static void setFollow_name(String follow_name) {
		app.setFollow_name(follow_name);
	}

	public static String getFollow_tel() {
		return app.getFollow_tel();
	}

	public static void setFollow_tel(String follow_tel) {
		app.setFollow_tel(follow_tel);
	}

	

}
