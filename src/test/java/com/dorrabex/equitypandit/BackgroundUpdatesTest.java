package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The background service's timer task against the server's change feeds: changed posts
 * and categories stored, notifications shown and opened, and log out stopping it all.
 */
@RunWith(AppRunner.class)
public class BackgroundUpdatesTest {

    private static final String EMAIL = "pulse@example.com";
    private static final String OTHER = "second@example.com";
    private static final String FEED = "https://www.market-tips.example/wp-content/themes/equitypandit/DataPulling.php";

    /**
     * Robolectric's application, shared by the app code and the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager records each posted notification by id, so tests can look them up
     * without a real shade.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private LandingActivity dashboard;
    private DBHelper db;
    private int login;
    private ServiceController<ServiceTest> service;

    /** A logged-in user on the dashboard after its first-run downloads, and the service it started. */
    @Before
    public void dashboardAfterFirstRun() {
        StandInServer.reset();
        dashboard = Ui.logIn(EMAIL, "9876543210");
        // The test's own helper, used to read the rows the app stores for the user.
        db = new DBHelper(app, null, null, 1);
        // Kept so the stamp and post helpers read this user's rows;
        // aSecondUserOfTheDeviceGetsUpdatesInItsOwnRowsOnly points it at another user.
        login = db.getLoginUserId();
        // A post stamp of 0 is waited out as "nothing stored yet", so the service starts from the
        // stored feed rather than racing the first download.
        assertTrue("first-run downloads end", Ui.waitUntil(() -> db.getPostTimeStamp(login) != 0));
        // Robolectric records started services without creating them; taking the intent here also
        // removes it from the shadow's queue.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceTest.class.getName(), started.getComponent().getClassName());
        // The service is built from the dashboard's own intent, so it sees the same extras;
        // startCommand passes flags 0 and start id 1.
        service = Robolectric.buildService(ServiceTest.class, started).create().startCommand(0, 1);
        // The test plays the Timer's part: the scheduled run is cancelled and tick() runs the task.
        service.get().timerTask.cancel();
    }

    @After
    public void destroyService() {
        // Null when the setup failed before the service was built.
        if (service != null) {
            service.destroy();
        }
    }

    private void tick() {
        // Runs the task on the test thread; its stores still finish later, which is why the tests
        // poll rather than assert at once.
        service.get().timerTask.run();
    }

    private boolean feedStored() {
        return Ui.waitUntil(() -> db.getPostTimeStamp(login) == StandInServer.lastChangeStamp());
    }

    private int categoryDbId(String type) {
        // Maps a category type such as "Cat01" to this user's local row id; the DBHelper method
        // names are kept as spelled.
        return db.getCategoryDbIdByCategotyType(type, login).getCategoryDbId();
    }

    /** Titles of a category's published posts, Recent and Earlier. */
    private List<String> titles(String type) {
        // Copied into a new list so that addAll does not change the list DBHelper returned.
        List<Posts> posts = new ArrayList<>(db.getRecentPostByCategoryId(categoryDbId(type)));
        posts.addAll(db.getEarlierPostByCategoryId(categoryDbId(type)));
        List<String> out = new ArrayList<>();
        for (Posts p : posts) {
            out.add(p.getPostName());
        }
        return out;
    }

    private Posts pricePost(String postType, String title) {
        // Only Cat07 holds the price-plan posts; the result is null when no post of that type has
        // the title, which tests use to check deletions.
        for (Posts p : db.getPricePostdata(postType, categoryDbId("Cat07"))) {
            if (p.getPostName().equals(title)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void timerTaskStoresChangedPostsAndAdvancesThePostStamp() {
        // Kept to show the stamp moved forward after the tick.
        int before = db.getPostTimeStamp(login);
        // Read before the delete: after it the post is gone, and this id is the only way to check
        // that its plan rows went too.
        int currencyDbId = pricePost("currency_service", "Currency Premium").getPostDbId();
        StandInServer.trashPost(105);
        StandInServer.deletePost(201);
        StandInServer.deletePost(704);
        int options = StandInServer.addPost("Cat07", "equity_service", "Options Premium", "<p>Index options calls.</p>");
        int product = StandInServer.addPlan(options, 6000, 10, "3");
        StandInServer.addPost("Cat03", "news_and_events", "Budget day live", "<p>Live coverage of the budget.</p>");
        StandInServer.modifyPost(102, "Banking stocks lead a broad rally", null);

        tick();
        assertTrue("the post stamp reaches the feed's last record", feedStored());
        assertTrue(db.getPostTimeStamp(login) > before);

        List<String> news = titles("Cat01");
        assertFalse("trashed", news.contains("Rupee ends higher against the dollar"));
        assertTrue("modified", news.contains("Banking stocks lead a broad rally"));
        assertFalse(news.contains("Banking stocks lead the rally"));
        // The data set has 12 Cat01 posts (see the multi-user test); the trashed one leaves 11,
        // and the modified one keeps its place under the new title.
        assertEquals(11, news.size());
        assertFalse("deleted", titles("Cat02").contains("Buy HDFC Bank, target 1,750"));
        assertTrue("new", titles("Cat03").contains("Budget day live"));
        Posts added = pricePost("equity_service", "Options Premium");
        assertEquals(1, added.getItems().size());
        assertEquals(6000, added.getItems().get(0).getPrice());
        // The stored discount field holds the offer price: a 6000 plan at 10% off gives 6000 − 600
        // = 5400.
        assertEquals(5400, added.getItems().get(0).getDiscount());
        assertEquals(product, added.getItems().get(0).getProductId());
        assertNull("a deleted service post leaves with its plans", pricePost("currency_service", "Currency Premium"));
        // Child plan rows are looked up by the deleted post's old local id and must be empty, not
        // just the parent row.
        assertTrue(db.getpostChildList(currencyDbId).isEmpty());
    }

    @Test
    public void anEntryOfTheFeedThatDoesNotParseLeavesTheOthersStored() {
        StandInServer.addPost("Cat03", "news_and_events", "Budget day live", "<p>Live coverage of the budget.</p>");
        // The feed as the service would request it, from the user's current stamp, so its real
        // entries are reused.
        String feed = Ui.post(FEED, "old_time_stamp_post", "" + db.getPostTimeStamp(login));
        StandInServer.fail("DataPulling", feed + " 1700000000$x$5$New$news_and_events$Updated");

        tick();
        // The valid new post is still stored despite the bad entry beside it.
        assertTrue(Ui.waitUntil(() -> titles("Cat03").contains("Budget day live")));
    }

    @Test
    public void aSecondUserOfTheDeviceGetsUpdatesInItsOwnRowsOnly() {
        // The first user's id, for the checks at the end.
        int first = login;
        StandInServer.addUser("Second User", OTHER, Ui.PASSWORD, "9876500001", "other");
        switchTo(OTHER);
        int second = db.getLoginUserId();
        // The second user's own download is keyed by its own id, so its stamp starts at 0 on this
        // device.
        assertTrue("its own first-run download", Ui.waitUntil(() -> db.getPostTimeStamp(second) != 0));
        // The first user, back, gets a new service that the second user has not seen yet.
        switchTo(EMAIL);
        int options = StandInServer.addPost("Cat07", "equity_service", "Options Premium", "<p>Index options calls.</p>");
        StandInServer.addPlan(options, 6000, 10, "3");
        tick();
        // Only the first user has ticked since this plan was added, so only the first user's rows
        // hold it here.
        assertTrue(Ui.waitUntil(() -> pricePost("equity_service", "Options Premium") != null));
        // Then a post both have changes and a service both have is withdrawn.
        StandInServer.modifyPost(102, "Banking stocks lead a broad rally", null);
        StandInServer.deletePost(704);

        switchTo(OTHER);
        // Points the helpers at the second user's rows.
        login = second;
        // One tick for the second user brings the new service, the modified post and the withdrawn
        // service together.
        tick();
        assertTrue(Ui.waitUntil(() -> titles("Cat01").contains("Banking stocks lead a broad rally")
                && pricePost("equity_service", "Options Premium") != null));
        assertFalse(titles("Cat01").contains("Banking stocks lead the rally"));
        // Nothing was trashed in this test, so Cat01 keeps all 12 posts.
        assertEquals(12, titles("Cat01").size());
        assertEquals("its plans", 1, pricePost("equity_service", "Options Premium").getItems().size());
        assertNull(pricePost("currency_service", "Currency Premium"));

        // The first user has not ticked since the modify and delete, so its rows must still show
        // the old title and the withdrawn service.
        login = first;
        assertTrue("the first user's rows are as they were", titles("Cat01").contains("Banking stocks lead the rally"));
        assertEquals(12, titles("Cat01").size());
        assertEquals(1, pricePost("equity_service", "Options Premium").getItems().size());
        // Three plans: the withdrawn service is still whole for the first user.
        assertEquals(3, pricePost("currency_service", "Currency Premium").getItems().size());
    }

    /** The user logged in now logs out, and the given one, registered on the server, logs in. */
    private void switchTo(String email) {
        // Built directly rather than opened from the menu, because it is used to switch users.
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        logout.findViewById(R.id.bt_logout).performClick();
        // Logging out must lead to the login screen before the next user logs in.
        assertEquals(LoginActivity.class.getName(), Ui.opened(logout));
        assertTrue(Ui.logInRegistered(email) instanceof LandingActivity);
    }

    private Notification notification(int categoryId) {
        // Notifications are posted under the server's category id, so one slot exists per
        // category.
        return shadowOf(notifications).getNotification(categoryId);
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps the notification: its content intent starts the screen, which is returned. */
    private <T extends Activity> T tap(Notification n) throws PendingIntent.CanceledException {
        // Fires the content intent; Robolectric records the activity it starts, and Ui.start
        // builds it.
        n.contentIntent.send();
        return Ui.start(shadowOf(app).getNextStartedActivity());
    }

    private static String screenTitle(Activity screen) {
        return ((TextView) screen.findViewById(R.id.inner_title)).getText().toString();
    }

    @Test
    public void newPostsNotifyAndEachNotificationOpensItsScreen() throws Exception {
        // Five new posts across four categories; Cat03 gets two, to check that they are grouped.
        StandInServer.addPost("Cat01", "post", "Sensex crosses a new high", "<p>Benchmarks at a record.</p>");
        int bullion = StandInServer.addPost("Cat07", "commodity_service", "Bullion Premium", "<p>Gold and silver calls.</p>");
        StandInServer.addPlan(bullion, 4500, 0, "1");
        StandInServer.addPost("Cat08", "media-image", "Festive offer", "<p>30% off yearly plans.</p>");
        StandInServer.addPost("Cat03", "news_and_events", "Options webinar", "<p>Live on Friday.</p>");
        StandInServer.addPost("Cat03", "news_and_events", "Investor meet in Pune", "<p>Saturday evening.</p>");

        tick();
        assertTrue(feedStored());
        // Four notifications, not five: Cat03's two posts share its slot.
        assertTrue("one per category", Ui.waitUntil(() -> shadowOf(notifications).size() == 4));

        Notification news = notification(StandInServer.categoryId("Cat01"));
        assertEquals("Market News", title(news));
        assertEquals("Sensex crosses a new high", text(news));
        DetailPageActivity detail = tap(news);
        assertEquals("Market News", screenTitle(detail));
        // The detail pager must open on the notified post, not on the first of the category.
        assertEquals("Sensex crosses a new high", detail.PostList.get(DetailPageActivity.pager.getCurrentItem()).getPostName());

        Notification plan = notification(StandInServer.categoryId("Cat07"));
        assertEquals("Premium Services", title(plan));
        PostFragmentDetailActivity plans = tap(plan);
        assertEquals("Bullion Premium", screenTitle(plans));
        // One row for the single plan added to the bullion service.
        assertEquals(1, ((ListView) plans.findViewById(R.id.exp_list)).getAdapter().getCount());

        Notification offer = notification(StandInServer.categoryId("Cat08"));
        assertEquals("Discounts & Offers", title(offer));
        PageActivity offers = tap(offer);
        assertEquals("Discounts & Offers", screenTitle(offers));
        // Back from a notification's page goes to the dashboard, as the user would before the next tap.
        offers.onBackPressed();
        LandingActivity home = Ui.next(offers);
        // Market News opened from the grid stays remembered while the user leaves with Home.
        Ui.tapRow(home.findViewById(R.id.gridLayoutCategory), 0);
        assertEquals("Market News", screenTitle(Ui.next(home)));

        Notification group = notification(StandInServer.categoryId("Cat03"));
        // Two posts in one category become a count title with the category name as text.
        assertEquals("2 new notifications", title(group));
        assertEquals("News & Events", text(group));
        PageActivity events = tap(group);
        assertEquals("News & Events", screenTitle(events));

        // Each notification opened removes its group for the user, so after all four the list is
        // empty.
        assertTrue("each opened notification is cleared", db.getNotificationsGroup(login).isEmpty());
    }

    @Test
    public void aNewPostWithdrawnBeforeItsFetchLeavesTheOtherNotificationsShown() {
        StandInServer.addPost("Cat01", "post", "Sensex crosses a new high", "<p>Benchmarks at a record.</p>");
        // Added and deleted before the tick, so the feed names a post the service cannot fetch.
        StandInServer.deletePost(StandInServer.addPost("Cat03", "news_and_events", "Options webinar", "<p>Live on Friday.</p>"));

        tick();
        // Only Cat01's notification appears; the failed fetch must not stop it.
        assertTrue(Ui.waitUntil(() -> shadowOf(notifications).size() == 1));
        assertEquals("Sensex crosses a new high", text(notification(StandInServer.categoryId("Cat01"))));
    }

    @Test
    public void changedCategoryReachesStoredCategoriesAndTheGrid() {
        // Kept to see the category stamp advance.
        int stamp = db.getCategoyTimeStamp(login);
        StandInServer.changeCategory(StandInServer.categoryId("Cat02"), "Stock Picks", "#00695C");
        service.get().count = 59;   // the next run is the 60th: the service's category turn

        tick();
        // The category stamp is the sign that the category turn ran and stored.
        assertTrue(Ui.waitUntil(() -> db.getCategoyTimeStamp(login) > stamp));
        Categories picks = db.getCategoryDbIdByCategotyType("Cat02", login);
        assertEquals("Stock Picks", picks.getCategoryName());
        assertEquals("#00695C", picks.getCategoryBackground());

        // A new dashboard, so the grid is built from the stored categories.
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        GridView grid = again.findViewById(R.id.gridLayoutCategory);
        assertFalse(Ui.texts(grid).contains("Stock Recommendations"));
        // The second cell holds Cat02.
        View cell = grid.getChildAt(1);
        assertEquals("Stock Picks", ((TextView) cell.findViewById(R.id.CategoryName)).getText().toString());
        // The expected colour is parsed the same way, so the two ints compare equal only for the
        // exact colour.
        assertEquals(Color.parseColor("#00695C"), ((ColorDrawable) cell.findViewById(R.id.CategotyItem).getBackground()).getColor());
    }

    @Test
    public void logOutStopsTheServiceAndClearsNotifications() {
        StandInServer.addPost("Cat01", "post", "Closing bell", "<p>Markets end higher.</p>");
        tick();
        assertTrue(Ui.waitUntil(() -> shadowOf(notifications).size() == 1));

        // Logs out from the dashboard menu, the path a user takes.
        shadowOf(dashboard).clickMenuItem(R.id.action_log_out);
        LogoutActivity logout = Ui.next(dashboard);
        logout.findViewById(R.id.bt_logout).performClick();
        // Logging out finishes asynchronously, so the test waits for the next screen to be
        // started.
        assertTrue(Ui.waitUntil(() -> shadowOf(logout).peekNextStartedActivity() != null));

        assertEquals(LoginActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        // The notification shown earlier must be cleared along with the rest.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(ServiceTest.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A login id of 0 means no user is logged in.
        assertEquals(0, db.getLoginUserId());
    }
}
