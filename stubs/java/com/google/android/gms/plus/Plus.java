// Stand-in for Google Play services' Google+ API (sign-in). Nothing goes over the network.
// There is no signed-in account until a test gives one:
//     Plus.setAccount(String email, String displayName, String imageUrl, String profileUrl)
//     Plus.clearAccount()
// While an account is set, GoogleApiClient.connect() succeeds, and on a connected client
// PeopleApi.getCurrentPerson gives its profile and AccountApi.getAccountName its email.
// AccountApi.clearDefaultAccount only logs: the account stays, so the reconnect the app's
// Google+ logout makes after it still connects.
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private static volatile String accountEmail;
    private static volatile Person accountPerson;

    private Plus() {
    }

    /** Test hook: signs this Google account in on the "device". */
    public static void setAccount(String email, String displayName, String imageUrl, String profileUrl) {
        accountPerson = new Person(displayName, imageUrl, profileUrl);
        accountEmail = email;
    }

    /** Test hook: no Google account is signed in any more. */
    public static void clearAccount() {
        accountEmail = null;
        accountPerson = null;
    }

    /** True while a test has given an account; GoogleApiClient.connect() asks this. */
    public static boolean hasAccount() {
        return accountEmail != null;
    }

    public static final class PlusOptions implements Api.ApiOptions {
        private PlusOptions() {
        }

        public static final class Builder {
            public Builder addActivityTypes(String... activityTypes) {
                return this;
            }

            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class People {
        private People() {
        }

        /** The signed-in account's profile, or null when the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? accountPerson : null;
        }
    }

    public static final class Account {
        private Account() {
        }

        /** The signed-in account's email, or null when the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? accountEmail : null;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            Log.i("Plus", "clearDefaultAccount: the test account stays signed in");
        }
    }
}
