package com.tormevex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetworkChecker {
	private Context context;

	private NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * Keeps no instance, so the context given is the one asked each time.
	 */
	public static NetworkChecker getInstance(Context context) {
		return new NetworkChecker(context);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
