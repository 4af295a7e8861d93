package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start command do as the user and as Android: start screens, wait, read them. */
public final class Ui {

    public static final String PASSWORD = "secret1";

    /** The address of the server's controllers (the stand-in answers on localhost). */
    public static final String CONTROLLERS = "http://localhost/wp-content/themes/equitypandit/controllers/";

    private Ui() {
    }

    /**
     * Runs the main looper, its clock going on 100 ms a round (the app's clicks act after a 100 ms
     * delay), until the condition holds; the app's AsyncTasks run on real threads.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        // Bounded by 20 s of real time. It returns false instead of failing, so callers assert
        // with their own message.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the main looper's clock on 100 ms, enough for one delayed click to
            // act.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A short real pause gives the AsyncTask threads time to deliver their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /**
     * Waits until the AsyncTasks started so far have ended and their results have reached the app:
     * they run one after another, so a marker task started now ends after them.
     */
    public static void settle() {
        // An array, so the anonymous task can set the flag.
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        // Depends on execute() using AsyncTask's default serial executor. With a parallel one, the
        // marker could end before earlier tasks.
        assertTrue(waitUntil(() -> done[0]));
    }

    /** Starts an activity as Android would for that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component. An implicit intent has no component, and this
            // line then throws a NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity opened next (waiting for it), started; null if none. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = startedIntent(from);
        return intent == null ? null : Ui.<T>start(intent);
    }

    /** The intent of the screen the activity opened next (waiting for it); fails if none. */
    public static Intent nextIntent(Activity from) {
        Intent intent = startedIntent(from);
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** The class name of the screen the activity opened next (waiting for it); fails if none. */
    public static String opened(Activity from) {
        return nextIntent(from).getComponent().getClassName();
    }

    /** Waits for the next activity the activity started and returns its intent; null if none. */
    private static Intent startedIntent(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept from the
        // round that found it. Each call yields the next screen started.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A user registered on the server logs in with email and password on this fresh install, as on
     * the login screen; returns the screen the app lands on (dashboard, or User details without a phone).
     */
    public static <T extends Activity> T logIn(String email, String phone) {
        // The arguments are name, email, password, phone and login type. Type "other" is a plain
        // email login.
        StandInServer.addUser("Test User", email, PASSWORD, phone, "other");
        return logInRegistered(email);
    }

    /**
     * The user, already registered on the server with PASSWORD, logs in on the login screen of this
     * fresh install; returns the screen the app lands on.
     */
    public static <T extends Activity> T logInRegistered(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(PASSWORD);
        login.findViewById(R.id.bt_signin).performClick();
        return next(login);
    }

    /**
     * Registers the user with 150 EP cash (a friend accepted the user's invitation code), logs in on
     * the login screen to the dashboard and waits for its first-run download, which stores the plans.
     */
    public static void logInWithEpCash(String name, String email, String phone) {
        String code = StandInServer.addUser(name, email, PASSWORD, phone, "other");
        StandInServer.addUser("Friend", "friend@example.com", PASSWORD, "9876500000", "other");
        assertEquals("success", StandInServer.acceptInvitation("friend@example.com", code));
        assertTrue(logInRegistered(email) instanceof LandingActivity);
        DBHelper db = db();
        // A non-zero post timestamp for the logged-in user marks the first-run download as stored.
        assertTrue("first-run download", waitUntil(() -> db.getPostTimeStamp(db.getLoginUserId()) != 0));
    }

    /** The app's database, as the app opens it. */
    public static DBHelper db() {
        // A new helper on every call, opened with the same arguments as the app.
        return new DBHelper(RuntimeEnvironment.getApplication(), null, null, 1);
    }

    /**
     * Types into the screen's field, which takes the focus as when the user taps it (the host's part:
     * Robolectric's Activity.getCurrentFocus() only returns what a test sets, and the app's buttons use it).
     */
    public static void type(Activity screen, int id, String text) {
        type(screen, (EditText) screen.findViewById(id), text);
    }

    /** The same for a field of a form (a fragment's view), on the activity that shows it. */
    public static void type(View form, int id, String text) {
        EditText field = form.findViewById(id);
        type((Activity) field.getContext(), field, text);
    }

    private static void type(Activity screen, EditText field, String text) {
        assertTrue(field.requestFocus());
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    /** POSTs the form (keys and values in turn, URL-encoded) to the address; returns the reply's body. */
    public static String post(String url, String... keysAndValues) {
        StringBuilder form = new StringBuilder();
        // Keys and values are taken in pairs. An odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(keysAndValues[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws an IOException here for an error status (400 and up). Such
            // replies come out as UncheckedIOException, not as a body.
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** GETs the address; returns the reply's body. */
    public static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Taps item i of a list or grid as the user would (scrolled into view first). */
    public static void tapRow(AdapterView<?> list, int i) {
        // Scrolls the item into view. Only visible items have child views to click.
        list.setSelection(i);
        assertTrue(waitUntil(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition()));
        // Child views are indexed from the first visible item. Item 12 with item 10 first on
        // screen is child 2.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
    }

    /** The texts of the visible text views and buttons, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Views that are invisible or gone are skipped, together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty field shows its hint in brackets, for example "[Email]".
            if (text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null) {
                out.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
