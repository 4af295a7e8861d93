/*
 * Drives the app's login screens with Facebook and Google+ accounts set through the Session and
 * Plus test hooks, then checks three things: which screen opens, what StandInServer records for
 * the email, and what the app's local database stores as the login. facebookLogin and google only
 * start the screen. Ui.opened then polls the main looper until an activity is started, so the
 * asynchronous callbacks and server calls can finish. Each test begins with an empty server and
 * ends with both accounts cleared, so account and user state never carry over between tests.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.plus.Plus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import java.time.Duration;
import java.util.Map;

/** Logging in with Facebook and Google+, and logging out of Google+. */
@RunWith(AppRunner.class)
public class SocialLoginTest {

    /**
     * The one email every test logs in with; it is the key for StandInServer.user lookups and for
     * the login row in the app's database.
     */
    private static final String EMAIL = "asha@example.com";
    private static final String PHONE = "9876543210";

    @Before
    public void resetServer() {
        // Without this reset, a user added by an earlier test would make this test's email
        // "known", and the app would route to the dashboard instead of User details.
        StandInServer.reset();
    }

    @After
    public void signOutOfTheServices() {
        // Session reads its static account only when the posted open runs, so a leftover account
        // would let the next test's no-account case open a session.
        Session.clearAccount();
        Plus.clearAccount();
    }

    @Test
    public void facebookLoginOfANewEmailAddsTheUserAndOpensUserDetails() {
        // The account has to be set before the click, because openActiveSession answers OPENED
        // only if an account is present when its posted runnable runs.
        Session.setAccount("1001", "Asha Rao", EMAIL);
        assertEquals(UserDetailActivity.class.getName(), Ui.opened(facebookLogin()));
        assertTrue(Session.getActiveSession().isOpened());
        Map<String, String> user = StandInServer.user(EMAIL);
        assertEquals("Asha Rao", user.get("name"));
        // The photo address is built from the account id 1001 at 140 by 140.
        assertEquals("https://graph.facebook.com/1001/picture?width=140&height=140", user.get("photo"));
        assertEquals("facebook", user.get("type"));
        assertEquals("true", user.get("logged_in"));
        assertEquals(EMAIL, Ui.db().getLoginUser().getLoginEmail());
    }

    @Test
    public void facebookLoginOfAKnownEmailLandsOnTheDashboardAgainAfterLogOut() {
        // A known user with a phone routes to the dashboard; the Facebook test with no stored user
        // goes to User details instead. The third argument is the literal text "null", passed as
        // the password.
        StandInServer.addUser("Asha Rao", EMAIL, "null", PHONE, "facebook");
        Session.setAccount("1001", "Asha Rao", EMAIL);
        assertEquals(LandingActivity.class.getName(), Ui.opened(facebookLogin()));
        assertEquals(PHONE, Ui.db().getLoginUser().getLoginPhone());

        // A Facebook user's logout goes straight back to LoginActivity. A Google+ user's logout
        // first passes through GoogleLoginActivity.
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.bt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), Ui.opened(logout));
        assertEquals("false", StandInServer.user(EMAIL).get("logged_in"));

        // Now known on this device too: the login is only marked on the server.
        assertEquals(LandingActivity.class.getName(), Ui.opened(facebookLogin()));
        assertEquals("true", StandInServer.user(EMAIL).get("logged_in"));
        assertEquals(EMAIL, Ui.db().getLoginUser().getLoginEmail());
    }

    @Test
    public void facebookLoginWithoutAnAccountOpensNoSessionAndSendsNothing() {
        LoginActivity screen = facebookLogin();
        // With no account, Session calls back with CLOSED_LOGIN_FAILED. The two seconds let that
        // posted callback run before the test checks that no screen, server user or stored login
        // appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Session.getActiveSession().isOpened());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(StandInServer.user(EMAIL));
        assertNull(Ui.db().getLoginUser());
    }

    @Test
    public void googleLoginOfANewUserAddsItAndOpensUserDetails() {
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(UserDetailActivity.class.getName(), Ui.opened(google("Login")));
        Map<String, String> user = StandInServer.user(EMAIL);
        assertEquals("Asha Rao", user.get("name"));
        assertEquals("Google+", user.get("type"));
        assertEquals("true", user.get("logged_in"));
        assertEquals("Google+", Ui.db().getLoginUser().getLoginType());
    }

    @Test
    public void googleLoginOfAKnownUserLandsOnTheDashboard() {
        // addUser returns the user's invitation code, which the app should copy into its share
        // details at 109.
        String code = StandInServer.addUser("Asha Rao", EMAIL, "null", PHONE, "Google+");
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(LandingActivity.class.getName(), Ui.opened(google("Login")));
        // This is the id of the stored login row; the login details and share details are both
        // read by it.
        int me = Ui.db().getLoginUserId();
        assertEquals(PHONE, Ui.db().getLoginDetail(me).getLoginPhone());
        assertEquals(code, Ui.db().getShareDetails(me).getReferCode());
    }

    @Test
    public void googleLoginOfAKnownUserReportsAServerReplyWithoutTheUser() {
        StandInServer.addUser("Asha Rao", EMAIL, "null", PHONE, "Google+");
        // The server's get_user call is set to answer with this error message, so the reply
        // carries no user even though one exists.
        StandInServer.fail("get_user", "User not found");
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        GoogleLoginActivity screen = google("Login");
        TextView status = screen.findViewById(R.id.name_err);
        // waitUntil polls for up to 20 s. The status label ends on the generic error text, and no
        // login is stored.
        assertTrue(Ui.waitUntil(() -> "Internal Error Occurred. Please Try Again".equals(status.getText().toString())));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(Ui.db().getLoginUser());
    }

    @Test
    public void googleLoginWithoutAnAccountFailsQuietly() {
        GoogleLoginActivity screen = google("Login");
        // With no Google account the label stays at its initial "Signing in" and the activity
        // keeps running. No error is shown and no screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.isFinishing());
        assertEquals("Signing in", ((TextView) screen.findViewById(R.id.name_err)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(StandInServer.user(EMAIL));
    }

    @Test
    public void googleLogoutMarksTheServerClearsNotificationsStopsTheServiceAndOpensLogin() {
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(UserDetailActivity.class.getName(), Ui.opened(google("Login")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted so that the check at 151 shows logout cancels the app's
        // notifications.
        notifications.notify(7, new Notification());

        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.bt_logout).performClick();
        // A Google+ logout hands off to GoogleLoginActivity with Type "Logout". That screen then
        // marks the server, clears local state and opens LoginActivity.
        Intent signOut = Ui.nextIntent(logout);
        assertEquals(GoogleLoginActivity.class.getName(), signOut.getComponent().getClassName());
        assertEquals("Logout", signOut.getStringExtra("Type"));

        assertEquals(LoginActivity.class.getName(), Ui.opened(Ui.start(signOut)));
        assertEquals("false", StandInServer.user(EMAIL).get("logged_in"));
        // A login user id of 0 means no login row is left in the database.
        assertEquals(0, Ui.db().getLoginUserId());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // The stopped service's component is ServiceTest, the service the app stops on logout.
        assertEquals(ServiceTest.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // ---- the user's part --------------------------------------------------------------------

    private static LoginActivity facebookLogin() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click only begins the login, and this method returns at once. Callers wait for the
        // result through Ui.opened or the looper.
        screen.findViewById(R.id.bt_fblogin).performClick();
        return screen;
    }

    private static GoogleLoginActivity google(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleLoginActivity.class);
        // The "Type" extra selects the flow: "Login" signs in, and "Logout" is the value
        // LogoutActivity sends.
        intent.putExtra("Type", type);
        return Ui.start(intent);
    }
}
