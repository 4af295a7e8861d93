// Stand-in for the Facebook Android SDK 3.x (see Session): the Graph API "me" request. It answers,
// posted to the main Looper, with the account the session was opened with (name, id and the
// "email" property), or with a null user when the session is not open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final String[] me = session != null && session.isOpened() ? session.user : null;
                GraphUser user = me == null ? null : new GraphUser() {
                    public String getId() {
                        return me[0];
                    }

                    public String getName() {
                        return me[1];
                    }

                    public Object getProperty(String propertyName) {
                        if ("id".equals(propertyName)) return me[0];
                        if ("name".equals(propertyName)) return me[1];
                        if ("email".equals(propertyName)) return me[2];
                        return null;
                    }
                };
                // The Response is always empty and carries no error, even when the user is null.
                // The SDK's Response would carry the request's error.
                callback.onCompleted(user, new Response());
            }
        });
    }
}
