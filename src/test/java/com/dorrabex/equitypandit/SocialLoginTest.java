package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Step 6: logging in with Facebook and Google+, and logging out of Google+. */
@RunWith(AppRunner.class)
public class SocialLoginTest {

    private static final String EMAIL = "asha@example.com";
    private static final String PHONE = "9876543210";

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    @After
    public void signOutOfTheServices() {
        Session.clearAccount();
        Plus.clearAccount();
    }

    @Test
    public void facebookLoginOfANewEmailAddsTheUserAndOpensUserDetails() {
        Session.setAccount("1001", "Asha Rao", EMAIL);
        assertEquals(UserDetailActivity.class.getName(), opened(facebookLogin()));
        assertTrue(Session.getActiveSession().isOpened());
        Map<String, String> user = StandInServer.user(EMAIL);
        assertEquals("Asha Rao", user.get("name"));
        assertEquals("https://graph.facebook.com/1001/picture?width=140&height=140", user.get("photo"));
        assertEquals("facebook", user.get("type"));
        assertEquals("true", user.get("logged_in"));
        assertEquals(EMAIL, db().getLoginUser().getLoginEmail());
    }

    @Test
    public void facebookLoginOfAKnownEmailLandsOnTheDashboardAgainAfterLogOut() {
        StandInServer.addUser("Asha Rao", EMAIL, "null", PHONE, "facebook");
        Session.setAccount("1001", "Asha Rao", EMAIL);
        assertEquals(LandingActivity.class.getName(), opened(facebookLogin()));
        assertEquals(PHONE, db().getLoginUser().getLoginPhone());

        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.bt_logout).performClick();
        assertEquals(LoginActivity.class.getName(), opened(logout));
        assertEquals("false", StandInServer.user(EMAIL).get("logged_in"));

        // Now known on this device too: the login is only marked on the server.
        assertEquals(LandingActivity.class.getName(), opened(facebookLogin()));
        assertEquals("true", StandInServer.user(EMAIL).get("logged_in"));
        assertEquals(EMAIL, db().getLoginUser().getLoginEmail());
    }

    @Test
    public void facebookLoginWithoutAnAccountOpensNoSessionAndSendsNothing() {
        LoginActivity screen = facebookLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(Session.getActiveSession().isOpened());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(StandInServer.user(EMAIL));
        assertNull(db().getLoginUser());
    }

    @Test
    public void googleLoginOfANewUserAddsItAndOpensUserDetails() {
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(UserDetailActivity.class.getName(), opened(google("Login")));
        Map<String, String> user = StandInServer.user(EMAIL);
        assertEquals("Asha Rao", user.get("name"));
        assertEquals("Google+", user.get("type"));
        assertEquals("true", user.get("logged_in"));
        assertEquals("Google+", db().getLoginUser().getLoginType());
    }

    @Test
    public void googleLoginOfAKnownUserLandsOnTheDashboard() {
        String code = StandInServer.addUser("Asha Rao", EMAIL, "null", PHONE, "Google+");
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(LandingActivity.class.getName(), opened(google("Login")));
        int me = db().getLoginUserId();
        assertEquals(PHONE, db().getLoginDetail(me).getLoginPhone());
        assertEquals(code, db().getShareDetails(me).getReferCode());
    }

    @Test
    public void googleLoginWithoutAnAccountFailsQuietly() {
        GoogleLoginActivity screen = google("Login");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.isFinishing());
        assertEquals("Signing in", ((TextView) screen.findViewById(R.id.name_err)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(StandInServer.user(EMAIL));
    }

    @Test
    public void googleLogoutMarksTheServerClearsNotificationsStopsTheServiceAndOpensLogin() {
        Plus.setAccount(EMAIL, "Asha Rao", "http://localhost/stand-in/img/asha.png?sz=50", "https://plus.example/asha");
        assertEquals(UserDetailActivity.class.getName(), opened(google("Login")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());

        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.bt_logout).performClick();
        Intent signOut = nextIntent(logout);
        assertEquals(GoogleLoginActivity.class.getName(), signOut.getComponent().getClassName());
        assertEquals("Logout", signOut.getStringExtra("Type"));

        assertEquals(LoginActivity.class.getName(), opened(Ui.start(signOut)));
        assertEquals("false", StandInServer.user(EMAIL).get("logged_in"));
        assertEquals(0, db().getLoginUserId());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(ServiceTest.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // ---- the user's part --------------------------------------------------------------------

    private static LoginActivity facebookLogin() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.bt_fblogin).performClick();
        return screen;
    }

    private static GoogleLoginActivity google(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleLoginActivity.class);
        intent.putExtra("Type", type);
        return Ui.start(intent);
    }

    private static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        Ui.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    private static String opened(Activity from) {
        return nextIntent(from).getComponent().getClassName();
    }

    private static DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication(), null, null, 1);
    }
}
