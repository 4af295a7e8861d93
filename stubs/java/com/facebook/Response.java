// Stand-in for the Facebook Android SDK 3.x (see Session): the answer to a Request. The app only
// passes it along, so it carries nothing.
package com.facebook;

public class Response {

    Response() {
    }
}
