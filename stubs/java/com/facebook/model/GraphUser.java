// Stand-in for the Facebook Android SDK 3.x (see com.facebook.Session): the user a me-request
// returns.
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();

    Object getProperty(String propertyName);
}
