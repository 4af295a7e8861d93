package com.dorrabex.equitypandit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import standin.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start command do as the user and as Android: start screens, wait, read them. */
public final class Ui {

    public static final String PASSWORD = "secret1";

    private Ui() {
    }

    /**
     * Runs the main looper, its clock going on 100 ms a round (the app's clicks act after a 100 ms
     * delay), until the condition holds; the app's AsyncTasks run on real threads.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Starts an activity as Android would for that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity opened next (waiting for it), started; null if none. */
    public static <T extends Activity> T next(Activity from) {
        final Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return intent[0] == null ? null : Ui.<T>start(intent[0]);
    }

    /**
     * A user registered on the server logs in with email and password on this fresh install, as on
     * the login screen; returns the screen the app lands on (dashboard, or User details without a phone).
     */
    public static <T extends Activity> T logIn(String email, String phone) {
        StandInServer.addUser("Test User", email, PASSWORD, phone, "other");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(PASSWORD);
        login.findViewById(R.id.bt_signin).performClick();
        return next(login);
    }

    /** The texts of the visible text views and buttons, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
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
