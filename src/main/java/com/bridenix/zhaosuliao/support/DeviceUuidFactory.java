package com.bridenix.zhaosuliao.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A lasting id for this device: made once from ANDROID_ID (or at random when there is none, or
 * it is the one many devices share) and kept in the preferences file device_id.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
	private static String uuid;

	public static synchronized String getUuid(Context context) {
		// Cached for the process after the first call; the preferences make it last across
		// restarts.
		if (uuid == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			uuid = prefs.getString(PREFS_DEVICE_ID, null);
			if (uuid == null) {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					// nameUUIDFromBytes gives the same UUID for the same ANDROID_ID, so the id
					// comes back the same after the preferences are cleared.
					uuid = androidId != null && !SHARED_ANDROID_ID.equals(androidId)
							? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString()
							: UUID.randomUUID().toString();
				} catch (UnsupportedEncodingException e) {
					uuid = UUID.randomUUID().toString();
				}
				prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
			}
		}
		return uuid;
	}
}
