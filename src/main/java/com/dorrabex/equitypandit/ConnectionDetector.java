package com.dorrabex.equitypandit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network; callers show their "no internet" panel when it
 * has none.
 */
public class ConnectionDetector {

	private Context _context;

	public ConnectionDetector(Context context) {
		this._context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Having no active network counts as offline, and so does one that is present but not
			// connected.
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}
}
