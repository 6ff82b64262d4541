/*
 * Reports whether the device has a connected active network, using the system connectivity
 * service; a null context counts as no network.
 */
package com.gartelin.onepicture.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetWork {

	/**
	 * 判断当前是否有网络
	 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean result;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null here means there is no default network, which counts as offline.
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected()) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

}
