// Stand-in for the Facebook Android SDK 3.x (see com.facebook.Session): the stand-in keeps no
// cookies, so there is nothing to clear.
package com.facebook.internal;

import android.content.Context;

public final class Utility {

    private Utility() {
    }

    public static void clearFacebookCookies(Context context) {
    }
}
