/*
 * Checks the splash timing and the routing that follows it. afterSplash builds MainActivity and
 * advances the main looper's clock to 2900 ms, where nothing may have started yet. It then
 * advances another 100 ms and takes the intent the splash started. The second test stores a login
 * row first, so the route comes from that row.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher shows the splash, then routes from the stored login state. */
@RunWith(AppRunner.class)
public class StartTest {

    private Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2900 ms is just under the 3 s splash, so a started activity here means the splash left
        // too early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("the splash stays for 3 s", shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity consumes the intent; peekNextStartedActivity above leaves it in
        // place.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallLandsOnLogin() {
        assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void storedLoginWithoutPhoneLandsOnUserDetails() {
        LoginDetails ld = new LoginDetails();
        ld.setLoginName("Asha");
        ld.setLoginEmail("asha@example.com");
        ld.setLoginPassword("secret1");
        ld.setLoginType("other");
        ld.setLoginStatus(1);
        // A login row with no phone routes to User details. DBHelper is opened with the same
        // arguments Ui.db uses.
        new DBHelper(RuntimeEnvironment.getApplication(), null, null, 1).addLoginEntry(ld);
        assertEquals(UserDetailActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
