/*
 * Reports whether the active network is both connected and in the CONNECTED state; a missing
 * connectivity service or any exception yields false.
 */
package com.dorridex.playgame.coin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public final class NetworkUtils {
	// 检测网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			}
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if ((info != null) && (info.isConnected())
					&& (info.getState() == NetworkInfo.State.CONNECTED)) {
				return true;
			}

		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
