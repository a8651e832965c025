/*
 * Answers whether the device has an active, connected network, as reported by the system
 * connectivity service.
 */
package com.LanmeRio.httpConUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ServiceHandler {
	private Context mContext;

	public ServiceHandler(Context context) {
		mContext = context;
	}

	/*
	 * true when the device has a connected network
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as
		// offline.
		return info != null && info.isConnected();
	}
}
