// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, analytics SDK): keeps page visits in memory
// instead of sending them to Baidu's servers.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three setters only store values that nothing reads, unlike Baidu's SDK, where they set the
 * upload delay, the session timeout and debug logging.
 */
public class StatService {
	/** Finished page visits, oldest first: {page, start ms, duration ms}. */
	public static final List<Object[]> PAGES = new ArrayList<Object[]>();
	private static final Map<String, Long> started = new HashMap<String, Long>();
	private static int logSenderDelay, sessionTimeOut;
	private static boolean debugOn;

	public static synchronized void onPageStart(Context context, String page) {
		started.put(page, System.currentTimeMillis());
	}

	public static synchronized void onPageEnd(Context context, String page) {
		Long start = started.remove(page);
		if (start != null) {
			PAGES.add(new Object[] { page, start, System.currentTimeMillis() - start });
		}
	}

	public static void onResume(Context context) {
		onPageStart(context, context.getClass().getName());
	}

	public static void onPause(Context context) {
		onPageEnd(context, context.getClass().getName());
	}

	public static void onResume(Fragment fragment) {
		onPageStart(fragment.getActivity(), fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		onPageEnd(fragment.getActivity(), fragment.getClass().getName());
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelay = seconds;
	}

	public static void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}
}
