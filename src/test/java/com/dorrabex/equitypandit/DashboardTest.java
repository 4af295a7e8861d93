/*
 * Drives LandingActivity under Robolectric against StandInServer, which setUp resets before each
 * test so one test's server changes never reach the next. The firstRun helper logs in and then
 * waits for a started service, which the tests treat as the end of the first-run download chain,
 * and every test builds on that state. The grid is read through its adapter, and stored posts are
 * counted per category through DBHelper. friendAccepts credits the user's EP cash on the server,
 * so the dashboard's refresh of its badge can be observed.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.Categories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The dashboard (LandingActivity) against the server stand-in. */
@RunWith(AppRunner.class)
public class DashboardTest {

    private static final String EMAIL = "asha@example.com";
    /**
     * The expected grid order; both grid tests compare the adapter's whole list with it, so a
     * reordered, added or dropped category fails them.
     */
    private static final List<String> TITLES = List.of("Market News", "Stock Recommendations", "News & Events",
            "Media Coverage", "Magic of Compounding", "Tax Calculator", "Premium Services", "Discounts & Offers",
            "About Us", "Contact Us", "Take a Free Trial", "Technical Analysis");

    private Application app;
    private DBHelper db;

    @Before
    public void setUp() {
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Used only to read back what the activity stored for the logged-in user.
        db = new DBHelper(app, null, null, 1);
    }

    /** Logs in and waits out the first run: categories, then the posts, then the service. */
    private LandingActivity firstRun() {
        LandingActivity landing = Ui.logIn(EMAIL, "9876543210");
        // peekNextStartedService leaves the intent queued, so the first test can still take it
        // with getNextStartedService.
        assertTrue("the first-run download ends by starting the service",
                Ui.waitUntil(() -> shadowOf(app).peekNextStartedService() != null));
        return landing;
    }

    /**
     * Reads titles from the adapter, not from child views, so every item counts, laid out or not;
     * each item must be a Categories or the cast throws.
     */
    private static List<String> gridTitles(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((Categories) grid.getAdapter().getItem(i)).getCategoryName());
        }
        return out;
    }

    private int storedPosts(String categoryType) {
        // Resolves the category type to the logged-in user's category id, then counts the posts
        // stored under that id; for example "Cat05" gives 0 after the first run.
        return db.getPostByCategoryId(db.getCategoryDbIdByCategotyType(categoryType, db.getLoginUserId()).getCategoryDbId()).size();
    }

    /** A friend accepts the user's invitation code, so the server credits the user's EP cash. */
    private void friendAccepts(String friend) {
        StandInServer.addUser("Friend", friend, Ui.PASSWORD, "", "other");
        // Accepts the code read from EMAIL's own server record, and fails the test at once if the
        // server does not answer "success".
        assertEquals("success", StandInServer.acceptInvitation(friend, StandInServer.user(EMAIL).get("refer_code")));
    }

    @Test
    public void firstRunDownloadsCategoriesThenPostsAndStartsTheService() {
        LandingActivity landing = firstRun();

        GridView grid = landing.findViewById(R.id.gridLayoutCategory);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("the categories for the app, in position order", TITLES, gridTitles(grid));
        // The first cell's icon arrives after the grid is shown, so the drawable is waited for
        // rather than checked at once.
        ImageView icon = grid.getChildAt(0).findViewById(R.id.CategoryIcon);
        assertTrue("the icons arrive", Ui.waitUntil(() -> icon.getDrawable() != null));
        assertEquals(View.GONE, landing.findViewById(R.id.ll_load).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.ll_load1).getVisibility());
        // Takes the service intent that firstRun only peeked at.
        assertEquals(ServiceTest.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The LinkedHashMap keeps the category order in a failure message; the equality check
        // against Map.of compares entries only.
        Map<String, Integer> stored = new LinkedHashMap<>();
        for (String type : List.of("Cat01", "Cat02", "Cat03", "Cat04", "Cat05", "Cat06", "Cat07", "Cat08")) {
            stored.put(type, storedPosts(type));
        }
        assertEquals(Map.of("Cat01", 12, "Cat02", 3, "Cat03", 2, "Cat04", 2, "Cat05", 0, "Cat06", 0, "Cat07", 4, "Cat08", 2), stored);
        // Equal timestamps show the download chain reached its last step.
        assertEquals("the chain ran to Cat08, which stores the post timestamp",
                StandInServer.lastChangeStamp(), db.getPostTimeStamp(db.getLoginUserId()));
        assertEquals("" + StandInServer.epCash(EMAIL), ((TextView) landing.findViewById(R.id.EpCash)).getText().toString());
    }

    @Test
    public void laterStartShowsTheStoredGridAndRefreshesEpCashOnResume() {
        firstRun();
        // Drops the first run's service intents, so the next one read can only come from the
        // activity built below.
        shadowOf(app).clearStartedServices();
        // One acceptance before the restart, so the badge should reach 150.
        friendAccepts("ravi@example.com");

        // setup() drives the activity through create, start and resume, as a launch does.
        ActivityController<LandingActivity> later = Robolectric.buildActivity(LandingActivity.class).setup();
        LandingActivity landing = later.get();
        GridView grid = landing.findViewById(R.id.gridLayoutCategory);
        // Checked with no wait: the grid is filled from the stored rows.
        assertEquals("the stored grid, at once", TITLES, gridTitles(grid));
        assertEquals(View.GONE, landing.findViewById(R.id.ll_load).getVisibility());
        assertEquals("the service is started again", ServiceTest.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        TextView epCash = landing.findViewById(R.id.EpCash);
        assertTrue(Ui.waitUntil(() -> epCash.getText().toString().equals("150")));

        // Pause, accept, resume: a second credit of 150 makes 300, which only a fetch on resume
        // can show.
        later.pause();
        friendAccepts("meera@example.com");
        later.resume();
        assertTrue("EP cash is fetched again on resume", Ui.waitUntil(() -> epCash.getText().toString().equals("300")));
        // Cat01 still holds the 12 posts of the first run, so resuming does not store the posts
        // again.
        assertEquals("no second download", 12, storedPosts("Cat01"));

        later.pause();
        // The server now answers get_epcash_details with an error text, which does not parse; both
        // the badge and the stored share details must keep 300.
        StandInServer.fail("get_epcash_details", "Service unavailable");
        later.resume();
        // There is no change to wait for, so pending work is simply let run before the values are
        // checked.
        Ui.settle();
        assertEquals("a reply that does not parse changes nothing", "300", epCash.getText().toString());
        assertEquals(300, db.getShareDetails(db.getLoginUserId()).getEpCash());
    }

    @Test
    public void menuOpensItsEightScreens() {
        LandingActivity landing = firstRun();
        Menu menu = new RoboMenu(landing);
        // RoboMenu is an in-memory menu that onCreateOptionsMenu fills.
        landing.onCreateOptionsMenu(menu);   // as Android does when the user opens the menu
        Map<String, String> opened = new LinkedHashMap<>();
        for (int i = 0; i < menu.size(); i++) {
            // clickMenuItem returns true only when the click is handled.
            assertTrue(shadowOf(landing).clickMenuItem(menu.getItem(i).getItemId()));
            Activity screen = Ui.start(shadowOf(landing).getNextStartedActivity());
            // Keyed by title, so two items with the same title would collapse into one entry and
            // fail the comparison below.
            opened.put(menu.getItem(i).getTitle().toString(), screen.getLocalClassName());
        }
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("User Details", "UserDetailActivity");
        expected.put("Billing Details", "BillingDetailActivity");
        expected.put("Logout", "LogoutActivity");
        expected.put("Share App", "ShareActivity");
        expected.put("Accept Invitation", "AcceptActivity");
        expected.put("Cart", "CartActivity");
        expected.put("EP Cash", "EpCashActivity");
        expected.put("Order History", "OrderHistoryActivity");
        assertEquals(expected, opened);
    }
}
