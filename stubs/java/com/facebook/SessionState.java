// Stand-in for the Facebook Android SDK 3.x (see Session): the states a session goes through.
package com.facebook;

public enum SessionState {
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
