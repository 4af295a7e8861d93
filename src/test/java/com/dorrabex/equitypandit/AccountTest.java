/*
 * Drives the account screens end to end under Robolectric: each test builds activities, types into
 * their fields through the Ui helpers, clicks, and then checks the toast, the field errors, the
 * next started activity, the StandInServer records and the local database through Ui.db().
 * Ui.waitUntil returns whether its condition came true, so every wait is wrapped in assertTrue;
 * checks made right after a click with no wait rely on the screen answering on the click itself.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The account jobs (sign up, log in, forgot password, user details, log out, start). */
@RunWith(AppRunner.class)
public class AccountTest {

    private static final String EMAIL = "asha@example.com";
    private static final String OTHER = "ravi@example.com";
    /**
     * Taken from Ui so the helpers and these tests type the same password.
     */
    private static final String PASSWORD = Ui.PASSWORD;

    @Before
    public void resetServer() {
        // Runs before each test so users and failure settings from one test cannot carry over into
        // the next.
        StandInServer.reset();
    }

    @Test
    public void signUpCreatesTheUserOnTheServerAndOnTheDevice() {
        SignUpActivity screen = signUp("Asha Rao", EMAIL, PASSWORD, PASSWORD);
        // The screen finishing is the sign that sign-up went through.
        assertTrue(Ui.waitUntil(screen::isFinishing));
        assertEquals("Signed up successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> user = StandInServer.user(EMAIL);
        assertEquals("Asha Rao", user.get("name"));
        assertEquals(PASSWORD, user.get("password"));
        assertEquals("other", user.get("type"));
        // The stored value must not contain the typed password, yet passwordMatches must accept
        // that password and reject any other.
        String stored = Ui.db().getPassword(EMAIL);
        assertFalse("the password is not kept in clear", stored.contains(PASSWORD));
        assertTrue(DBHelper.passwordMatches(stored, PASSWORD));
        assertFalse(DBHelper.passwordMatches(stored, "secret2"));
    }

    @Test
    public void signUpRefusesATakenEmailAndAShortPassword() {
        // This user exists only on the server, so the refusal can only come from the server's
        // answer; the checks that follow require that the server's password and the device's
        // database stay as they were.
        StandInServer.addUser("Ravi", OTHER, "other1", "", "other");
        SignUpActivity taken = signUp("Asha Rao", OTHER, PASSWORD, PASSWORD);
        assertTrue(Ui.waitUntil(() -> "Email Address Already Exist".equals(error(taken, R.id.ed_email_signup))));
        assertEquals("other1", StandInServer.user(OTHER).get("password"));
        assertEquals("not match", Ui.db().CheckEmail(OTHER));

        SignUpActivity shortPassword = signUp("Asha Rao", EMAIL, "abc", "abc");
        assertTrue(Ui.waitUntil(() -> "Minimum 6 Letter Require".equals(error(shortPassword, R.id.ed_password_signup))));
        // A three-letter password is refused before any request: the progress bar stays hidden and
        // the server never learns the email.
        assertEquals("no request under way", View.GONE, shortPassword.findViewById(R.id.pb_on_accept).getVisibility());
        assertNull(StandInServer.user(EMAIL));
    }

    @Test
    public void logInOfAServerUserWithAPhoneLandsOnTheDashboard() {
        // addUser returns the user's refer code, which the login must copy into the local share
        // details.
        String code = StandInServer.addUser("Asha", EMAIL, PASSWORD, "9876543210", "other");
        // A saved phone sends the user straight to the dashboard; Ui.opened gives the name of the
        // activity the login opened.
        assertEquals(LandingActivity.class.getName(), Ui.opened(logIn(EMAIL, PASSWORD)));
        LoginDetails me = Ui.db().getLoginUser();
        assertEquals(EMAIL, me.getLoginEmail());
        assertEquals("9876543210", me.getLoginPhone());
        assertEquals(code, Ui.db().getShareDetails(me.getLoginId()).getReferCode());
    }

    @Test
    public void logInOfAServerUserWithoutAPhoneLandsOnUserDetails() {
        StandInServer.addUser("Asha", EMAIL, PASSWORD, "", "other");
        // The same login without a phone opens the user details screen first.
        assertEquals(UserDetailActivity.class.getName(), Ui.opened(logIn(EMAIL, PASSWORD)));
        assertEquals(EMAIL, Ui.db().getLoginUser().getLoginEmail());
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnUnknownEmail() {
        StandInServer.addUser("Asha", EMAIL, PASSWORD, "", "other");
        LoginActivity wrong = logIn(EMAIL, "wrong12");
        assertTrue(Ui.waitUntil(() -> "Password Not Match".equals(error(wrong, R.id.ed_login_password))));
        // A login user id of 0 means no user is marked logged in on the device.
        assertEquals(0, Ui.db().getLoginUserId());

        LoginActivity unknown = logIn("nobody@example.com", PASSWORD);
        assertTrue(Ui.waitUntil(() -> "Please sign up first".equals(error(unknown, R.id.ed_login_email))));
        // For an unknown email the error is set on the email field, not the password field, and no
        // screen opens.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheResetOnlyForARegisteredEmail() {
        // Signing up first makes the email known both to the server and to the device.
        assertTrue(Ui.waitUntil(signUp("Asha Rao", EMAIL, PASSWORD, PASSWORD)::isFinishing));
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        TextView message = screen.findViewById(R.id.name_err);

        Ui.type(screen, R.id.ed_email_signup, "nobody@example.com");
        screen.findViewById(R.id.bt_signup).performClick();
        // The unregistered email is answered with plain looper idling, and it is shown in the
        // name_err text view rather than as a field error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Email Address not registered. Please sign up first or Login with Google+ or Facebook",
                message.getText().toString());

        Ui.type(screen, R.id.ed_email_signup, EMAIL);
        screen.findViewById(R.id.bt_signup).performClick();
        assertTrue(Ui.waitUntil(screen::isFinishing));
        assertEquals("Reset password link is send to your Email address", ShadowToast.getTextOfLatestToast());
        // resetRequests lists each email a reset link was asked for; only the registered one
        // reached the server.
        assertEquals(List.of(EMAIL), StandInServer.resetRequests());

        // the network fails; the email typed with no field focused
        StandInServer.fail("reset-link", null);
        // A fresh screen is needed because the first one has finished.
        ForgotPasswordActivity offline = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) offline.findViewById(R.id.ed_email_signup)).setText(EMAIL);
        offline.findViewById(R.id.bt_signup).performClick();
        TextView error = offline.findViewById(R.id.name_err);
        assertTrue(Ui.waitUntil(() -> "Internal Error Occurred. Please Try Again".equals(error.getText().toString())));
        assertEquals(View.VISIBLE, error.getVisibility());
        // After a failed request the screen stays open so the user can try again.
        assertFalse(offline.isFinishing());
    }

    @Test
    public void logInOfAUserOfThisDeviceReportsAFailedRequest() {
        assertTrue(Ui.waitUntil(signUp("Asha Rao", EMAIL, PASSWORD, PASSWORD)::isFinishing));
        // With set_login failing, a password that matches on the device is still not enough to log
        // in.
        StandInServer.fail("set_login", null);
        LoginActivity screen = logIn(EMAIL, PASSWORD);
        assertTrue(Ui.waitUntil(() -> "Internal Error Occurred. Please Try Again".equals(ShadowToast.getTextOfLatestToast())));
        // On failure the progress bar is hidden again, no screen opens and no user is marked
        // logged in.
        assertEquals(View.GONE, screen.findViewById(R.id.pb_on_accept).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(0, Ui.db().getLoginUserId());
    }

    @Test
    public void userDetailsSaveNameAndPhoneThenOpenShareTheFirstTime() {
        UserDetailActivity screen = userDetailsOf(EMAIL);
        Ui.type(screen, R.id.ed_name, "Asha Rao");
        Ui.type(screen, R.id.ed_phone, "9876543210");
        ((CheckBox) screen.findViewById(R.id.CBTandC)).setChecked(true);
        // Saving must update both the server record and the local login row, as checked below.
        screen.findViewById(R.id.bt_savedetail).performClick();

        Intent share = Ui.nextIntent(screen);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("First", share.getStringExtra("Status"));
        assertEquals("9876543210", StandInServer.user(EMAIL).get("phone"));
        assertEquals("Asha Rao", StandInServer.user(EMAIL).get("name"));
        LoginDetails me = Ui.db().getLoginUser();
        assertEquals("9876543210", me.getLoginPhone());
        assertEquals("Asha Rao", me.getLoginName());
    }

    @Test
    public void userDetailsRefuseUntickedTermsAShortPhoneAndAPhoneOfAnotherUser() {
        StandInServer.addUser("Ravi", OTHER, PASSWORD, "9876543210", "other");
        UserDetailActivity screen = userDetailsOf(EMAIL);
        Ui.type(screen, R.id.ed_name, "Asha Rao");
        Ui.type(screen, R.id.ed_phone, "9876543210");
        screen.findViewById(R.id.bt_savedetail).performClick();
        // With the terms unticked, the first click only shows the tvTerms notice.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvTerms).getVisibility());

        ((CheckBox) screen.findViewById(R.id.CBTandC)).setChecked(true);
        Ui.type(screen, R.id.ed_phone, "987654321");
        screen.findViewById(R.id.bt_savedetail).performClick();
        // Asserted without waiting, so the 10-digit rule is applied on the click itself; nine
        // digits fail it.
        assertEquals("Mobile number must be 10 digits only", error(screen, R.id.ed_phone));

        Ui.type(screen, R.id.ed_phone, "9876543210");
        screen.findViewById(R.id.bt_savedetail).performClick();
        // Ten digits already held by the other user are refused by the server, which the test
        // waits for; nothing is saved on either side and no screen opens.
        assertTrue(Ui.waitUntil(() -> "Phone Number already exist.".equals(error(screen, R.id.ed_phone))));
        assertEquals("", StandInServer.user(EMAIL).get("phone"));
        assertEquals("", Ui.db().getLoginUser().getLoginPhone());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void userDetailsSavedWithNoFieldFocusedReportAFailedRequest() {
        // The fields are filled with setText instead of Ui.type, so no field has focus when
        // saving.
        UserDetailActivity screen = userDetailsOf(EMAIL);
        ((EditText) screen.findViewById(R.id.ed_name)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.ed_phone)).setText("9876543210");
        ((CheckBox) screen.findViewById(R.id.CBTandC)).setChecked(true);
        // With registration failing, the screen must undo its busy state: the progress bar is
        // hidden and the button label goes back to "Save Details".
        StandInServer.fail("registration", null);
        screen.findViewById(R.id.bt_savedetail).performClick();

        assertTrue(Ui.waitUntil(() -> "Internal Error Occurred. Please Try Again".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
        assertEquals("Save Details", ((TextView) screen.findViewById(R.id.bt_savedetail)).getText().toString());
        assertEquals("", StandInServer.user(EMAIL).get("phone"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void logOutMarksTheServerAndClearsTheLocalLogin() {
        // Signed up on this device: the password is checked here and the login marked on the server.
        assertTrue(Ui.waitUntil(signUp("Asha Rao", EMAIL, PASSWORD, PASSWORD)::isFinishing));
        assertEquals(UserDetailActivity.class.getName(), Ui.opened(logIn(EMAIL, PASSWORD)));
        // Logging in marks the user on the server, and logging out must turn this record back to
        // "false".
        assertEquals("true", StandInServer.user(EMAIL).get("logged_in"));

        LogoutActivity screen = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        screen.findViewById(R.id.bt_logout).performClick();
        // After logging out the app returns to the login screen.
        assertEquals(LoginActivity.class.getName(), Ui.nextIntent(screen).getComponent().getClassName());
        assertEquals("false", StandInServer.user(EMAIL).get("logged_in"));
        assertEquals(0, Ui.db().getLoginUserId());
    }

    @Test
    public void startWithALoggedInUserWithAPhoneLandsOnTheDashboard() {
        StandInServer.addUser("Asha", EMAIL, PASSWORD, "9876543210", "other");
        assertEquals(LandingActivity.class.getName(), Ui.opened(logIn(EMAIL, PASSWORD)));
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the main looper on by three seconds, the time the test allows the splash screen
        // before it checks which screen opened next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LandingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the user's part --------------------------------------------------------------------

    private static SignUpActivity signUp(String name, String email, String password, String again) {
        // Fills all four sign-up fields and clicks; the result arrives later, so the caller waits
        // on the returned screen.
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Ui.type(screen, R.id.ed_name_signup, name);
        Ui.type(screen, R.id.ed_email_signup, email);
        Ui.type(screen, R.id.ed_password_signup, password);
        Ui.type(screen, R.id.ed_repassword_signup, again);
        screen.findViewById(R.id.bt_signup).performClick();
        return screen;
    }

    private static LoginActivity logIn(String email, String password) {
        // Only types and clicks; each caller chooses what to wait for or check afterwards.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.type(screen, R.id.ed_login_email, email);
        Ui.type(screen, R.id.ed_login_password, password);
        screen.findViewById(R.id.bt_signin).performClick();
        return screen;
    }

    /** A user without a phone, registered on the server, logs in here and gets the User details screen. */
    private static UserDetailActivity userDetailsOf(String email) {
        StandInServer.addUser("Asha", email, PASSWORD, "", "other");
        // Ui.nextIntent takes the intent the login screen started, and Ui.start launches it and
        // returns the details screen.
        return Ui.start(Ui.nextIntent(logIn(email, PASSWORD)));
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field shows no error, which is why callers put the expected text
        // first in their equals checks.
        return error == null ? null : error.toString();
    }
}
