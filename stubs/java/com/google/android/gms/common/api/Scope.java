// Stand-in for Google Play services (Google+ sign-in, see com.google.android.gms.plus.Plus): an
// OAuth scope asked for by a GoogleApiClient. It carries its address only.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
