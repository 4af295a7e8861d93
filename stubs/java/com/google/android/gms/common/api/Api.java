// Stand-in for Google Play services (Google+ sign-in, see com.google.android.gms.plus.Plus): the
// token naming an API a GoogleApiClient is built with. It carries nothing.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
