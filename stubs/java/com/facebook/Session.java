// Stand-in for the Facebook Android SDK 3.x Session (Facebook login). Nothing goes over the network.
// There is no Facebook account until a test gives one:
//     Session.setAccount(String id, String name, String email)
//     Session.clearAccount()
// openActiveSession then opens the session and calls back with OPENED; without an account the
// callback gets CLOSED_LOGIN_FAILED and the session stays closed. Like the real SDK the answer
// comes later, posted to the main Looper. A me-request on the opened session returns that account
// (see Request).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** id, name and email of the test account; null when there is none. */
    private static volatile String[] account;
    private static Session activeSession;

    private SessionState state = SessionState.OPENING;
    /** The account this session was opened with; read by Request. */
    String[] user;

    private Session() {
    }

    /** Test hook: gives the "device" a logged-in Facebook account. */
    public static void setAccount(String id, String name, String email) {
        account = new String[] { id, name, email };
    }

    /** Test hook: no Facebook account any more (sessions already open stay open). */
    public static void clearAccount() {
        account = null;
    }

    /**
     * allowLoginUI and permissions are ignored, and only setAccount decides the outcome. The SDK
     * would ask for those permissions and show its login screen only when allowLoginUI is true.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            List<String> permissions, final StatusCallback callback) {
        final Session session = new Session();
        activeSession = session;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] signedIn = account;
                if (signedIn != null) {
                    session.user = signedIn;
                    session.state = SessionState.OPENED;
                    callback.call(session, session.state, null);
                } else {
                    session.state = SessionState.CLOSED_LOGIN_FAILED;
                    callback.call(session, session.state, new Exception("No Facebook account on this device"));
                }
            }
        });
        return session;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /** The stand-in starts no login screen, so there is never a result of its own to take. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
        user = null;
    }
}
