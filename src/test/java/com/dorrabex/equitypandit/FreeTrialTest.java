/*
 * Tests the free-trial form reached three ways: from UserDetailActivity's button, from a post's
 * detail page, and as TakeFreeTrialFragment on the Cat11 category page. Each test logs in, reaches
 * the form, waits for ll_main to become visible, then fills fields and the package spinner and
 * clicks buttonFreeTrial. Results are checked on screen (error views, progress bar, toast) and on
 * the server through requests(), which drops each request's date so whole maps can be compared.
 * StandInServer is reset before each test, so its request list starts empty.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.dorrabex.equitypandit.fragments.TakeFreeTrialFragment;
import com.dorrabex.equitypandit.getter_setter.Posts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The free-trial form, from FreeTrialActivity and from the Cat11 category screen. */
@RunWith(AppRunner.class)
public class FreeTrialTest {

    private static final String EMAIL = "trial@example.com";
    /**
     * Index 0 is the placeholder that must not be sent; the tests pick 3 ("Commodity"), 1 ("Equity
     * Cash") and 4 ("Currency").
     */
    private static final List<String> OPTIONS =
            List.of("Select a package", "Equity Cash", "Equity Futures and Options", "Commodity", "Currency");
    /**
     * The toast after a successful send; it appears some time after the click, so the tests wait
     * for it.
     */
    private static final String SENT = "Your message was sent successfully. Thanks.";

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    @Test
    public void fromUserDetailsAValidFormIsStoredOnTheServer() {
        LandingActivity dashboard = Ui.logIn(EMAIL, "9876543210");
        shadowOf(dashboard).clickMenuItem(R.id.action_user_detail);
        UserDetailActivity details = Ui.next(dashboard);
        details.findViewById(R.id.bt_freetrial).performClick();
        FreeTrialActivity trial = Ui.next(details);
        View form = trial.findViewById(R.id.ll_main);
        assertTrue(Ui.waitUntil(() -> form.getVisibility() == View.VISIBLE));

        assertEquals(OPTIONS, options(form));
        // The form comes filled with the user's name, email and phone, so this test only picks a
        // package.
        assertEquals("Test User", text(form, R.id.etName));
        assertEquals(EMAIL, text(form, R.id.etemail));
        assertEquals("9876543210", text(form, R.id.etphonenumber));
        form.<Spinner>findViewById(R.id.spinnerPackage).setSelection(3);
        form.findViewById(R.id.buttonFreeTrial).performClick();

        assertTrue(Ui.waitUntil(() -> SENT.equals(ShadowToast.getTextOfLatestToast())));
        // The progress bar is hidden again once the reply is handled.
        assertEquals(View.GONE, form.findViewById(R.id.pb_on_load).getVisibility());
        assertEquals(List.of(request("Test User", EMAIL, "9876543210", "Commodity")), requests());
    }

    @Test
    public void fromAPostInvalidFieldsShowTheirErrorsAndSendNothing() {
        LandingActivity dashboard = Ui.logIn(EMAIL, "9876543210");
        DBHelper db = new DBHelper(dashboard, null, null, 1);
        int login = db.getLoginUserId();
        // The timestamp stays 0 until the first-run posts are stored; waiting keeps the get(0)
        // below from running on an empty list.
        assertTrue(Ui.waitUntil(() -> db.getPostTimeStamp(login) != 0));   // first-run posts stored
        Posts post = db.getRecentPostByCategoryId(db.getCategoryDbIdByCategotyType("Cat01", login).getCategoryDbId()).get(0);
        // Every extra is a string, ids included, built with "" + and set as the Recent list sets
        // them.
        Intent open = new Intent(dashboard, DetailPageActivity.class);     // as the Recent list opens a post
        open.putExtra("Post_id", "" + post.getPostId());
        open.putExtra("Post_db_id", "" + post.getPostDbId());
        open.putExtra("Post_position", "0");
        open.putExtra("Post_type", "Recent");
        DetailPageActivity detail = Ui.start(open);
        // The detail page fills in its content after it starts, so the button is waited for.
        Ui.waitUntil(() -> detail.findViewById(R.id.bt_freetrial) != null);
        detail.findViewById(R.id.bt_freetrial).performClick();
        FreeTrialActivity trial = Ui.next(detail);
        assertNotNull(trial);
        View form = trial.findViewById(R.id.ll_main);
        assertTrue(Ui.waitUntil(() -> form.getVisibility() == View.VISIBLE));

        // Each field is refused ("Al", an email with no @, nine digits) while the spinner is still
        // on the placeholder, so all four errors must show after one click.
        form.<EditText>findViewById(R.id.etName).setText("Al");
        form.<EditText>findViewById(R.id.etemail).setText("trial.example.com");
        form.<EditText>findViewById(R.id.etphonenumber).setText("987654321");
        form.findViewById(R.id.buttonFreeTrial).performClick();
        for (int error : new int[] {R.id.name_err, R.id.email_err, R.id.phone_err, R.id.package_err}) {
            assertEquals(View.VISIBLE, form.findViewById(error).getVisibility());
        }

        form.<EditText>findViewById(R.id.etName).setText("Asha Rao");
        form.<EditText>findViewById(R.id.etemail).setText(EMAIL);
        // With the name, email and package now valid, their errors turn INVISIBLE (not GONE), and
        // only the phone error stays.
        form.<EditText>findViewById(R.id.etphonenumber).setText("98765 43210");   // a phone pattern, but 11 characters
        form.<Spinner>findViewById(R.id.spinnerPackage).setSelection(1);
        form.findViewById(R.id.buttonFreeTrial).performClick();
        assertEquals(View.INVISIBLE, form.findViewById(R.id.name_err).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.phone_err).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.package_err).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pb_on_load).getVisibility());
        // Neither click sent anything: the server recorded no request.
        assertEquals(List.of(), requests());
    }

    @Test
    public void cat11ScreenLoadsThePackagesAndSendsOnlyWithAPackage() {
        LandingActivity dashboard = Ui.logIn(EMAIL, "9876543210");
        GridView grid = dashboard.findViewById(R.id.gridLayoutCategory);
        assertTrue(Ui.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 12));
        // Zero-based, so index 10 is the 11th cell.
        int cat11 = 10;   // the categories in position order, Cat11 is the 11th
        Ui.tapRow(grid, cat11);
        PageActivity page = Ui.next(dashboard);
        assertTrue(Ui.waitUntil(() -> page.findViewById(R.id.ll_main) != null
                && page.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE));
        // The category page hosts the form as TakeFreeTrialFragment in its frame container.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof TakeFreeTrialFragment);
        View form = page.findViewById(R.id.ll_main);
        assertEquals(OPTIONS, options(form));

        // The prefilled fields are valid, so only the package error shows, and nothing is sent.
        form.findViewById(R.id.buttonFreeTrial).performClick();   // still "Select a package"
        assertEquals(View.VISIBLE, form.findViewById(R.id.package_err).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.name_err).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.pb_on_load).getVisibility());

        form.<Spinner>findViewById(R.id.spinnerPackage).setSelection(4);
        // "98765-4321" is 10 characters and is accepted, while the 11-character "98765 43210"
        // above was refused; the phone is sent as typed.
        form.<EditText>findViewById(R.id.etphonenumber).setText("98765-4321");   // the form takes 10 phone characters
        form.findViewById(R.id.buttonFreeTrial).performClick();
        assertTrue(Ui.waitUntil(() -> SENT.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.package_err).getVisibility());
        assertEquals(List.of(request("Test User", EMAIL, "98765-4321", "Currency")), requests());
    }

    private static List<String> options(View form) {
        SpinnerAdapter adapter = form.<Spinner>findViewById(R.id.spinnerPackage).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared by their toString text.
            out.add(adapter.getItem(i).toString());
        }
        return out;
    }

    private static String text(View form, int id) {
        return form.<EditText>findViewById(id).getText().toString();
    }

    private static Map<String, String> request(String name, String email, String phone, String pack) {
        // The keys the server records for a request; Map.of gives a map that compares by content.
        return Map.of("name", name, "email", email, "phonenumber", phone, "package", pack);
    }

    /** The server's free-trial requests without their date. */
    private static List<Map<String, String>> requests() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : StandInServer.freeTrialRequests()) {
            r.remove("date");
            out.add(Map.copyOf(r));
        }
        return out;
    }
}
