// Stand-in for JPush (cn.jpush.android, Jiguang push SDK): no push server here. init registers this
// device with a generated id and broadcasts it to the app as the SDK does; the constants are the
// intent actions and extras the app's receiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.intent.extra.REGISTRATION_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.intent.extra.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.intent.extra.MESSAGE";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.intent.extra.NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.intent.extra.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.intent.extra.EXTRA";

	private static boolean debug;
	private static String registrationId;
	private static boolean resumed;

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static synchronized void init(Context context) {
		if (registrationId != null) {
			return;
		}
		// The id is generated locally and broadcast at once, whereas JPush obtains it from its
		// server.
		registrationId = UUID.randomUUID().toString().replace("-", "");
		if (debug) {
			Log.d("JPush", "registered " + registrationId);
		}
		Intent intent = new Intent(ACTION_REGISTRATION_ID);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.sendBroadcast(intent);
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}
}
