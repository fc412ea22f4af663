package com.cnzz.mobile.android.sdk;

import android.content.Context;

/**
 * Stand-in for the CNZZ mobile analytics SDK, which no package registry serves. It keeps the
 * three calls the splash screen makes and records nothing: the statistics themselves are sent by
 * DataControler.statisticUser.
 */
public class MobileProbe {

	public static void onCreate(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
