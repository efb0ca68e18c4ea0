/*
 * Reports whether the active network is connected, using the ConnectivityManager of the context
 * given at construction.
 */
package com.oo.zensadex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionChecker {

	private Context context;

	public ConnectionChecker(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
