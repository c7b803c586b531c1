package com.bridenix.zhaosuliao.domain;

/**
 * Every field is static, so this class holds one process-wide user session. Each setter overwrites
 * the value for all callers, and nothing here ever resets them.
 */
public class UserDomain {
	private static String mobile;
	private static String token;
	private static String username;
	private static String company;
	private static String follow_name;
	private static String follow_tel;
	public static String smscode;
	//修改密码标志     true 可以修改    false 不可以修改(默认)
	public static Boolean iseidtpsw=false;
	
	

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		UserDomain.mobile = mobile;
	}

	public static String getToken() {
		return token;
	}

	/**
	 * Callers treat a null or empty token as not logged in, so clearing the session means setting
	 * null or "".
	 */
	public static void setToken(String token) {
		UserDomain.token = token;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		UserDomain.username = username;
	}

	public static String getCompany() {
		return company;
	}

	public static void setCompany(String company) {
		UserDomain.company = company;
	}

	public static String getFollow_name() {
		return follow_name;
	}

	public static void setFollow_name(String follow_name) {
		UserDomain.follow_name = follow_name;
	}

	public static String getFollow_tel() {
		return follow_tel;
	}

	public static void setFollow_tel(String follow_tel) {
		UserDomain.follow_tel = follow_tel;
	}

	

}
