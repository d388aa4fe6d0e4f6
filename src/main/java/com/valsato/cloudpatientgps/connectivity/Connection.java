package com.valsato.cloudpatientgps.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Class that tells whether the device has a network connection.
 * Connection.java
 */
public class Connection {

	/**
	 * Method that checks the active network.
	 * @param context
	 * @return true when a network is connected
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
}
