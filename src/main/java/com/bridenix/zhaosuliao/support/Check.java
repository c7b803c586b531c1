package com.bridenix.zhaosuliao.support;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Check {

	/**
	 * True when the process of the given package runs but none of its screens is in front.
	 */
	public static boolean isBackgroundRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Matches the whole process name, so a separate process such as "pkg:remote" is not
			// counted; a package that is not running gives false.
			if (process.processName.equals(packageName)) {
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
