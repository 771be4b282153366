package com.gardevik.cadfileexplorer.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks over ConnectivityManager.
 */
public final class NetworkChecker {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; every check below then returns
		// false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when there is an active network that is available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isAvailable();
	}

	/**
	 * True when the active network is a connected Wi-Fi network.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only Wi-Fi counts. A connected mobile or other network type gives false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
