// Stand-in for Google Play services (Google+ sign-in, see com.google.android.gms.plus.Plus): the
// result a GoogleApiClient reports when it cannot connect. The stand-in never offers a resolution,
// as on a device with no Google account.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

    /** The client tried to connect, but no account is signed in. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;
    private final PendingIntent resolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
