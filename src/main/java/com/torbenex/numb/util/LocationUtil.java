/*
 * Each instance ties one location listener to one Handler. start registers the listener and tries
 * a cached fix; every fix goes to findCity on a new thread. A city found there is sent to the
 * handler and ends the updates through stop, run on the handler's thread. Several fixes can arrive
 * before that stop runs, so the handler may receive the city more than once.
 */
package com.torbenex.numb.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 名称：LocationUtil.java 描述：定位当前城市
 * Takes a fix from the network or GPS provider (the last known one first), turns it into a city
 * name with Geocoder, and posts it to the handler as a message with what MSG_LOCATION and the
 * name (such as "北京市") under "location". One city is enough: updates stop after it is posted.
 * Each screen gets its own instance, which ends with that screen's stop().
 */
public class LocationUtil {

	// 位置更新的最小间隔（毫秒）
	private static final long MIN_TIME = 60000;
	/**
	 * The order matters in start: a cached network fix is preferred over a GPS one.
	 */
	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER,
			LocationManager.GPS_PROVIDER };
	private Handler handler;
	private LocationManager locationManager;
	private Geocoder geocoder;

	public static LocationUtil Instance(Context context, Handler handler) {
		return new LocationUtil(context, handler);
	}

	private LocationUtil(Context context, Handler handler) {
		this.handler = handler;
		this.locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Locale.CHINA makes Geocoder return Chinese place names.
		this.geocoder = new Geocoder(context, Locale.CHINA);
	}

	/**
	 * 开始定位
	 */
	public void start() {
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// Without a Looper argument, updates arrive on the calling thread's looper, so
				// start must run on a thread that has one, such as the UI thread.
				locationManager.requestLocationUpdates(provider, MIN_TIME, 0, listener);
			}
		}
		for (String provider : PROVIDERS) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				findCity(last);
				// Only the first cached fix found is looked up; live updates follow.
				break;
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		locationManager.removeUpdates(listener);
	}

	private final LocationListener listener = new LocationListener() {

		public void onLocationChanged(Location location) {
			findCity(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * Geocoder blocks on the network, so the name is looked up on a worker thread.
	 */
	private void findCity(final Location location) {
		new Thread() {
			public void run() {
				try {
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (addresses != null && addresses.size() > 0
							&& addresses.get(0).getLocality() != null) {
						Message m = handler.obtainMessage(ConstUtil.MSG_LOCATION);
						Bundle data = new Bundle();
						data.putString("location", addresses.get(0).getLocality());
						m.setData(data);
						handler.sendMessage(m);
						// Updates are removed on the handler's thread, where they were requested.
						handler.post(new Runnable() {
							public void run() {
								stop();
							}
						});
					}
				} catch (IOException e) {
					// After a failed lookup nothing is posted and updates keep running, so the
					// next fix tries again.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
