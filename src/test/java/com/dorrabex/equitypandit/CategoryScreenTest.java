/*
 * Drives the category screen in Robolectric. Each test logs in, picks the dashboard grid item with
 * a given category type, and checks the fragment that fills the frame container, then works that
 * fragment's widgets and the screens they open. Helpers locate the content fragment, a pager's
 * child pages, tab labels and any text that is actually on screen. Server data is reset before
 * every test, so the fixed lists, prices and counts asserted here do not depend on what earlier
 * tests changed.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorrabex.equitypandit.child_fragments.EarlierFragment;
import com.dorrabex.equitypandit.child_fragments.FixedCompundingFragment;
import com.dorrabex.equitypandit.child_fragments.RecentFragment;
import com.dorrabex.equitypandit.child_fragments.RecurringCompundingFragment;
import com.dorrabex.equitypandit.child_fragments.ServiceCommodity;
import com.dorrabex.equitypandit.child_fragments.ServiceCurrency;
import com.dorrabex.equitypandit.child_fragments.ServiceEquity;
import com.dorrabex.equitypandit.fragments.PostListFragment;
import com.dorrabex.equitypandit.fragments.TaxCalculatorFragment;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The category screen (PageActivity), its drawer, and the screen of each category type. */
@RunWith(AppRunner.class)
public class CategoryScreenTest {

    /**
     * The Robolectric application, used to look at the services it started and to read string
     * resources.
     */
    private Application app;

    @Before
    public void setUp() {
        // Resets StandInServer first so each test starts from the same server data, whatever the
        // test before it posted.
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Logs in, waits out the first-run download, and taps the dashboard's item of that type. */
    private PageActivity open(String categoryType) {
        // The category's fragment is added to the frame container after the activity starts, so
        // reading content straight away could give null.
        PageActivity page = Ui.start(openIntent(categoryType));
        assertTrue(Ui.waitUntil(() -> content(page) != null));
        return page;
    }

    /** The same, up to the intent of the category screen the tap opens. */
    private Intent openIntent(String categoryType) {
        LandingActivity landing = Ui.logIn("asha@example.com", "9876543210");
        // peekNextStartedService looks at the next started service without consuming it; the grid
        // is only used once the app has started one.
        assertTrue(Ui.waitUntil(() -> shadowOf(app).peekNextStartedService() != null));
        GridView grid = landing.findViewById(R.id.gridLayoutCategory);
        // Scans from the top for the first grid item whose type equals the one asked for, so the
        // grid's order does not matter to the callers.
        int pos = 0;
        while (!((Categories) grid.getItemAtPosition(pos)).getCategoryType().equals(categoryType)) {
            pos++;
        }
        Ui.tapRow(grid, pos);
        return Ui.nextIntent(landing);
    }

    /**
     * The generic return lets a caller assign straight to a fragment class; a wrong class fails
     * with a ClassCastException at the caller's assignment, not inside this method.
     */
    private static <T extends Fragment> T content(FragmentActivity page) {
        @SuppressWarnings("unchecked")
        T f = (T) page.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f;
    }

    /**
     * Every screen here shows its heading in inner_title, which the tests use to tell which
     * category or post is open.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.inner_title)).getText().toString();
    }

    /** The child fragment of that class in the parent's pager. */
    private static <T extends Fragment> T page(Fragment parent, Class<T> type) {
        // Takes the first fragment of that class. The manager lists only the pages the pager has
        // created so far, so callers wait for the page count before calling this.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static List<String> tabs(Fragment f) {
        return Ui.texts(((TabHost) f.getView().findViewById(android.R.id.tabhost)).getTabWidget());
    }

    /**
     * isShown is false when the view or any of its ancestors is not visible. A result or arrow
     * hidden by its parent therefore also gives null, and the tests read null as "not shown".
     */
    private static String shown(View form, int id) {
        View v = form.findViewById(id);
        return v.isShown() ? ((TextView) v).getText().toString() : null;
    }

    /** Whether the drawer is open, after drawing a frame (the drawer slides in as frames are drawn). */
    private static boolean drawerOpen(PageActivity page) {
        View root = page.getWindow().getDecorView();
        // Draws the whole decor view into an offscreen bitmap of its own size, so the drawer's
        // slide advances before its state is read.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return page.mDrawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    /** The screen (its class) or the page (its address) the activity opened next. */
    private static String nextScreen(Activity from) {
        Intent next = Ui.nextIntent(from);
        // An explicit intent gives the class name relative to the package, such as
        // ".FreeTrialActivity". An intent that opens an address has no component, so its data
        // string is returned instead.
        return next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString();
    }

    @Test
    public void gridItemOpensItsCategoryAndTheDrawerSwitchesCategories() {
        // Cat03 is the News & Events category, which is shown as a post list.
        PageActivity page = open("Cat03");
        assertEquals("News & Events", title(page));
        assertTrue(content(page) instanceof PostListFragment);

        // The drawer slides in from the right edge, which is why it is checked with Gravity.RIGHT.
        page.findViewById(R.id.navigation_drawer).performClick();
        assertTrue(Ui.waitUntil(() -> drawerOpen(page)));
        ListView drawer = page.mDrawerList;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            names.add(((Categories) drawer.getItemAtPosition(i)).getCategoryName());
        }
        // The drawer lists every category in this order. Index 5 is Tax Calculator, the row tapped
        // below.
        assertEquals(List.of("Market News", "Stock Recommendations", "News & Events", "Media Coverage",
                "Magic of Compounding", "Tax Calculator", "Premium Services", "Discounts & Offers", "About Us",
                "Contact Us", "Take a Free Trial", "Technical Analysis"), names);
        ImageView icon = drawer.getChildAt(0).findViewById(R.id.icon);
        // The row icons are set after the list is on screen, so the test waits for the first row's
        // drawable.
        assertTrue("the icons arrive", Ui.waitUntil(() -> icon.getDrawable() != null));

        Ui.tapRow(drawer, 5);
        assertTrue(Ui.waitUntil(() -> content(page) instanceof TaxCalculatorFragment));
        assertEquals("Tax Calculator", title(page));
        // Choosing a category also closes the drawer.
        assertTrue(Ui.waitUntil(() -> !drawerOpen(page)));

        page.findViewById(R.id.back_button).performClick();
        assertTrue("back returns to the dashboard", Ui.waitUntil(page::isFinishing));
        // Back finishes the screen without starting another one, so nothing is queued to start.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void postListsOpenTheDetailPager() {
        // Cat01 opens as a post list with Recent and Earlier tabs. Its detail screen below is
        // titled Market News.
        PageActivity page = open("Cat01");
        PostListFragment list = content(page);
        assertEquals(List.of("Recent", "Earlier"), tabs(list));
        ViewPager pager = list.getView().findViewById(R.id.viewpager);
        // Both tab pages must exist before their lists are read, because page throws if a page is
        // missing.
        assertTrue(Ui.waitUntil(() -> list.getChildFragmentManager().getFragments().size() == 2));
        ListView recent = page(list, RecentFragment.class).lv;
        ListView earlier = page(list, EarlierFragment.class).lv;
        assertEquals("the 10 newest", 10, recent.getCount());
        assertEquals("Realty stocks rally on rate-cut hopes", ((Posts) recent.getItemAtPosition(0)).getPostName());
        assertEquals(List.of("Banking stocks lead the rally", "Markets open flat ahead of policy meet"),
                List.of(((Posts) earlier.getItemAtPosition(0)).getPostName(), ((Posts) earlier.getItemAtPosition(1)).getPostName()));
        // After scrolling, child 0 is the first visible row, which is list row 2.
        recent.setSelection(2);
        assertTrue(Ui.waitUntil(() -> recent.getFirstVisiblePosition() == 2));
        // The noon-hour post must print its hour as 12 with PM.
        assertEquals("a post of the noon hour", "Tuesday, 14 May 2024 : 12:35 PM", shown(recent.getChildAt(0), R.id.PostDate));
        TabHost tabs = list.getView().findViewById(android.R.id.tabhost);
        // Pager and tabs stay in step both ways: swiping the pager moves the tab, and clicking a
        // tab moves the pager.
        pager.setCurrentItem(1);
        assertEquals("paging moves the tab", 1, tabs.getCurrentTab());
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        assertEquals("a tab moves the pager", 0, pager.getCurrentItem());

        Ui.tapRow(recent, 1);
        // Tapping row 1 opens the detail pager on that same position.
        DetailPageActivity detail = Ui.next(page);
        assertEquals("Market News", title(detail));
        // pager is a static field of DetailPageActivity, so it is read through the class rather
        // than the instance.
        assertEquals(1, DetailPageActivity.pager.getCurrentItem());
        View shownPost = detailPage(detail, 1);
        assertEquals("Weekly wrap: benchmarks at record close", shown(shownPost, R.id.ALertTitleTextView));
        // Each arrow moves from its own post's position, not from the pager's current item. Post
        // 1's right arrow goes to 2, and post 1's left arrow then goes to 0, not to 1.
        shownPost.findViewById(R.id.AlertRightArrowButton).performClick();
        assertEquals(2, DetailPageActivity.pager.getCurrentItem());
        shownPost.findViewById(R.id.ALertLeftArrowButton).performClick();
        assertEquals(0, DetailPageActivity.pager.getCurrentItem());
        assertNull("no previous arrow on the first post", shown(detailPage(detail, 0), R.id.ALertLeftArrowButton));
        // Post 2's date matches the date shown for list row 2 earlier, so list and detail format
        // dates the same way.
        assertEquals("Tuesday, 14 May 2024 : 12:35 PM", shown(detailPage(detail, 2), R.id.date));

        // Free trial starts FreeTrialActivity, while the premium button opens another category
        // screen showing Premium Services.
        shownPost.findViewById(R.id.bt_freetrial).performClick();
        assertEquals(".FreeTrialActivity", nextScreen(detail));
        shownPost.findViewById(R.id.bt_prim).performClick();
        PageActivity premium = Ui.next(detail);
        assertEquals("Premium Services", title(premium));

        // the list's text filter: a shortened term finds again what the longer one left out
        Filter filter = ((Filterable) recent.getAdapter()).getFilter();
        // Filter.filter runs the filtering off the main thread and publishes the result later,
        // hence the waits. The lower-case term must still match the capitalised title.
        filter.filter("realty stocks");
        assertTrue(Ui.waitUntil(() -> recent.getAdapter().getCount() == 1));
        filter.filter("stocks");
        assertTrue(Ui.waitUntil(() -> recent.getAdapter().getCount() == 2));
    }

    private static View detailPage(DetailPageActivity detail, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus ":" plus
        // the position. The waitUntil result is ignored, so a page that never appears fails with a
        // NullPointerException on the next line.
        Ui.waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position) != null);
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    @Test
    public void compoundingCalculatorsGiveTheirResults() {
        // Cat05 is Magic of Compounding, with a Fixed and a Recurring calculator page.
        PageActivity page = open("Cat05");
        Fragment magic = content(page);
        assertEquals(List.of("Fixed", "Recurring"), tabs(magic));
        assertTrue(Ui.waitUntil(() -> magic.getChildFragmentManager().getFragments().size() == 2));

        View fixed = page(magic, FixedCompundingFragment.class).getView();
        Ui.type(fixed, R.id.ed_profit1, "10000");
        Ui.type(fixed, R.id.ed_profit2, "12");
        Ui.type(fixed, R.id.ed_profit3, "1");
        fixed.findViewById(R.id.bt_tax_cal).performClick();
        // 11268.25 is 10000 × 1.01^12, that is 12% a year taken as twelve monthly steps of 1% for
        // one year.
        assertTrue(Ui.waitUntil(() -> "11268.25".equals(shown(fixed, R.id.results))));

        View recurring = page(magic, RecurringCompundingFragment.class).getView();
        Ui.type(recurring, R.id.ed_profit1, "1000");
        Ui.type(recurring, R.id.ed_profit2, "12");
        Ui.type(recurring, R.id.ed_profit3, "1");
        recurring.findViewById(R.id.bt_tax_cal).performClick();
        // 12809.33 is 1000 × (1.01^12 − 1) / 0.01 × 1.01, the value of twelve monthly deposits of
        // 1000 that each grow from the start of their month at 1%.
        assertTrue(Ui.waitUntil(() -> "12809.33".equals(shown(recurring, R.id.results))));

        // Clearing the third field leaves that field's error showing and no result.
        Ui.type(fixed, R.id.ed_profit3, "");
        fixed.findViewById(R.id.bt_tax_cal).performClick();
        assertTrue(Ui.waitUntil(() -> fixed.findViewById(R.id.Profit3_err).getVisibility() == View.VISIBLE));
        assertNull("no result for an empty field", shown(fixed, R.id.results));
        // A rate of 120 is rejected because it is over 100; its error shows in Profit2_err.
        Ui.type(recurring, R.id.ed_profit2, "120");
        recurring.findViewById(R.id.bt_tax_cal).performClick();
        assertTrue(Ui.waitUntil(() -> recurring.findViewById(R.id.Profit2_err).getVisibility() == View.VISIBLE));
        assertNull("no result for a rate over 100", shown(recurring, R.id.results));

        // typed with no field focused: text that is not a number is an error, and a rate of 0 a result
        shadowOf(page).setCurrentFocus(null);
        // "." cannot be read as a number, so each such case shows the error of the field that
        // holds it. A rate of 0 gives the result "0.00", and Profit1_err stays hidden.
        assertNull(calculate(fixed, ".", "12", "1", R.id.Profit1_err));
        assertNull(calculate(fixed, "10000", ".", "1", R.id.Profit2_err));
        assertNull(calculate(recurring, "1000", "12", ".", R.id.Profit3_err));
        assertNull(calculate(recurring, "1000", ".", "1", R.id.Profit2_err));
        assertEquals("0.00", calculate(recurring, "1000", "0", "1", R.id.Profit1_err));
    }

    /**
     * Enters the three values as typed, taps Calculate and returns the result shown then (null if
     * none); the error view given is shown exactly when there is no result.
     */
    private static String calculate(View form, String first, String second, String third, int error) {
        ((EditText) form.findViewById(R.id.ed_profit1)).setText(first);
        ((EditText) form.findViewById(R.id.ed_profit2)).setText(second);
        ((EditText) form.findViewById(R.id.ed_profit3)).setText(third);
        form.findViewById(R.id.bt_tax_cal).performClick();
        // Runs the main-looper work due within 100 ms, so whatever the click posted has finished.
        // It waits on time rather than on a condition because either outcome is a valid answer
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String result = shown(form, R.id.results);
        // Exactly one of the two is on screen: a result, or the named error.
        assertEquals(result == null, form.findViewById(error).getVisibility() == View.VISIBLE);
        return result;
    }

    @Test
    public void taxCalculatorTaxesTheFirstTwoProfits() {
        // Cat06 is the tax calculator.
        PageActivity page = open("Cat06");
        View form = content(page).getView();
        Ui.type(form, R.id.ed_profit1, "1000");
        Ui.type(form, R.id.ed_profit2, "2000");
        Ui.type(form, R.id.ed_profit3, "5000");
        form.findViewById(R.id.bt_tax_cal).performClick();
        // 450.00 is 15% of 1000 + 2000 = 3000. The third profit of 5000 adds nothing.
        assertTrue(Ui.waitUntil(() -> "450.00".equals(shown(form, R.id.results))));

        shadowOf(page).setCurrentFocus(null);
        assertNull("not a number, with no field focused", calculate(form, ".", "2000", "5000", R.id.Profit1_err));
    }

    @Test
    public void premiumTabsListServicesAndAServiceShowsItsPlans() {
        // Cat07 is Premium Services, with three tabs that each list services.
        PageActivity page = open("Cat07");
        Fragment premium = content(page);
        assertEquals(List.of("Equity", "Commodity", "Currency"), tabs(premium));
        // ViewPager keeps one page on each side of the current one by default. On opening only
        // pages 0 and 1 exist, so the test waits for at least two.
        assertTrue(Ui.waitUntil(() -> premium.getChildFragmentManager().getFragments().size() >= 2));
        ViewPager pager = premium.getView().findViewById(R.id.viewpager);
        ((TabHost) premium.getView().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Selecting the third tab makes the pager create the Currency page, which brings the count
        // to three.
        assertTrue(Ui.waitUntil(() -> premium.getChildFragmentManager().getFragments().size() == 3));
        assertEquals(List.of("Equity Cash Premium", "Equity Futures Premium"), Ui.texts(page(premium, ServiceEquity.class).getView().findViewById(R.id.exp_list)));
        assertEquals(List.of("MCX Commodity Premium"), Ui.texts(page(premium, ServiceCommodity.class).getView().findViewById(R.id.exp_list)));
        assertEquals(List.of("Currency Premium"), Ui.texts(page(premium, ServiceCurrency.class).getView().findViewById(R.id.exp_list)));

        // Tapping a service opens its plans on a separate screen titled with the service name.
        Ui.tapRow((ListView) page(premium, ServiceCurrency.class).getView().findViewById(R.id.exp_list), 0);
        PostFragmentDetailActivity plans = Ui.next(page);
        assertEquals("Currency Premium", title(plans));
        // The plan rows are flattened in order. Offer price is price less discount: 2500 at 0%
        // stays 2500, 6750 at 10% gives 6075, and 12000 at 20% gives 9600.
        assertEquals(List.of("Duration", "1", "Price", "2500", "Discount", "0%", "Offer price", "2500", "Add to Cart",
                        "Duration", "3", "Price", "6750", "Discount", "10%", "Offer price", "6075", "Add to Cart",
                        "Duration", "6", "Price", "12000", "Discount", "20%", "Offer price", "9600", "Add to Cart"),
                Ui.texts(plans.findViewById(R.id.exp_list)));
    }

    @Test
    public void premiumServicesAreShownAgainAfterTheScreenIsRecreated() {
        // setup() takes the activity through create, start and resume with the category intent.
        // recreate then destroys and rebuilds it the way a configuration change does, and get()
        // returns the new instance.
        ActivityController<PageActivity> screen = Robolectric.buildActivity(PageActivity.class, openIntent("Cat07")).setup();
        screen.recreate();
        PageActivity page = screen.get();
        // The restored premium fragment needs both its view and its first two pages before the
        // lists can be read.
        assertTrue(Ui.waitUntil(() -> content(page).getView() != null
                && content(page).getChildFragmentManager().getFragments().size() >= 2));
        Fragment premium = content(page);
        // A restored page can be listed before its view exists, so the test also waits for
        // ServiceEquity's view.
        assertTrue(Ui.waitUntil(() -> page(premium, ServiceEquity.class).getView() != null));
        assertEquals(List.of("Equity Cash Premium", "Equity Futures Premium"), Ui.texts(page(premium, ServiceEquity.class).getView().findViewById(R.id.exp_list)));
        assertEquals(List.of("MCX Commodity Premium"), Ui.texts(page(premium, ServiceCommodity.class).getView().findViewById(R.id.exp_list)));
    }

    @Test
    public void discountsShowTheirImages() {
        // Cat08 lists two discounts, each loading its image after the row appears.
        PageActivity page = open("Cat08");
        ListView list = content(page).getView().findViewById(R.id.DiscountlistView);
        assertEquals(2, list.getCount());
        assertTrue(Ui.waitUntil(() -> list.getChildCount() == 2
                && loaded(list.getChildAt(0)) && loaded(list.getChildAt(1))));
    }

    /**
     * A row counts as loaded when its image is visible with a drawable and its loading indicator
     * is gone.
     */
    private static boolean loaded(View row) {
        ImageView image = row.findViewById(R.id.DiscountimageView);
        return image.getVisibility() == View.VISIBLE && image.getDrawable() != null
                && row.findViewById(R.id.loading).getVisibility() == View.GONE;
    }

    @Test
    public void aboutPlaysTheVideo() {
        // Cat09 is About. Its video button opens VideoActivity, whose VideoView is given the
        // about_video_url resource.
        PageActivity page = open("Cat09");
        content(page).getView().findViewById(R.id.video_click).performClick();
        VideoActivity video = Ui.next(page);
        assertEquals(app.getString(R.string.about_video_url),
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void contactButtonsOpenTheirPages() {
        // Cat10 is Contact Us. Each social button opens an address rather than a screen, and the
        // addresses are collected in button order.
        PageActivity page = open("Cat10");
        View contact = content(page).getView();
        List<String> opened = new ArrayList<>();
        for (int id : new int[] {R.id.facebook, R.id.tweeter, R.id.googleplus}) {
            contact.findViewById(id).performClick();
            opened.add(nextScreen(page));
        }
        assertEquals(List.of("https://www.facebook.com/examplepage", "https://twitter.com/",
                "https://accounts.google.com/ServiceLogin?service=oz&passive=1209600&continue=https://plus.google.com/?gpsrc%3Dgplp0"), opened);
    }

    @Test
    public void freeTrialFormShowsWithThePackages() {
        // Cat11 is the free trial form, shown only once ll_main becomes visible.
        PageActivity page = open("Cat11");
        View form = content(page).getView();
        assertTrue(Ui.waitUntil(() -> form.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE));
        Spinner packages = form.findViewById(R.id.spinnerPackage);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < packages.getCount(); i++) {
            items.add(packages.getItemAtPosition(i).toString());
        }
        // The first spinner entry is a prompt, not a package.
        assertEquals(List.of("Select a package", "Equity Cash", "Equity Futures and Options", "Commodity", "Currency"), items);
        // Email and phone are filled in from the user who logged in through openIntent.
        assertEquals("asha@example.com", shown(form, R.id.etemail));
        assertEquals("9876543210", shown(form, R.id.etphonenumber));
    }

    @Test
    public void technicalAnalysisPageIsLoaded() throws Exception {
        // Cat12 shows a WebView loaded with the technical analysis page. The test fetches the same
        // address itself to check that it serves that page.
        PageActivity page = open("Cat12");
        WebView web = content(page).getView().findViewById(R.id.technical_analysis);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.stocksite.example/technical-analysis/?mobile_app_stock=yes", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Technical analysis"));
        }
        // The app's WebViewClient makes the WebView visible once the page has finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
