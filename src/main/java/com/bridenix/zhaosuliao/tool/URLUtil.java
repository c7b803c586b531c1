/*
 * Holds server base addresses for a test host, a local-network host and the live host, plus test
 * and live data addresses ending in a slash so paths can be appended directly.
 */
package com.bridenix.zhaosuliao.tool;

public class URLUtil {
	
	public static final String baseUrl_inline = "http://apptest.shop.example:7788";
	public static final String baseUrl_local = "http://192.168.0.110";
	public static final String baseUrl_online = "http://app.shop.example";
	public static final String dataUrl_inline = "http://apptest.shop.example:7788/";//内测
	public static final String dataUrl_online = "http://www.shop.example/";//正式
}
