/*
 * Gives a per-install device id. The first call reads it from preferences or derives it, saves it,
 * and caches it in the static field, so later calls return the cached string without touching
 * storage.
 */
package com.torbenex.numb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 名称：DeviceUuidUtil.java 描述：设备唯一标识（统计用）
 * The id is made once, from ANDROID_ID when the device has one and at random otherwise, and is
 * kept in preferences so it stays the same across runs.
 */
public class DeviceUuidUtil {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static String uuid;

	public static String getDeviceUuid(Context context) {
		// The class lock makes concurrent first callers share one id instead of each making and
		// saving a different random one.
		synchronized (DeviceUuidUtil.class) {
			if (uuid == null) {
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				uuid = prefs.getString(PREFS_DEVICE_ID, null);
				if (uuid == null) {
					String androidId = Secure.getString(context.getContentResolver(),
							Secure.ANDROID_ID);
					try {
						// nameUUIDFromBytes is deterministic, so the same ANDROID_ID gives the
						// same UUID again even if the preference is cleared; only the random
						// branches give a new id then.
						uuid = androidId != null ? UUID.nameUUIDFromBytes(
								androidId.getBytes("utf-8")).toString() : UUID
								.randomUUID().toString();
					} catch (UnsupportedEncodingException e) {
						uuid = UUID.randomUUID().toString();
					}
					prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
				}
			}
			return uuid;
		}
	}
}
