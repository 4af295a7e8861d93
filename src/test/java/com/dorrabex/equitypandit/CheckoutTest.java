/*
 * Tests the path from cart to paid order and the order history. Each test first sets up the server
 * through its controller endpoints (billing, cart lines, EP cash, coupon), then opens the app's
 * activities and checks both the server's records and the billing the app stored. The checkout
 * WebView is driven by hand: the test fetches each address the app loaded and then calls the app's
 * WebViewClient, so the app's next loaded URL shows which step it took. FIELDS and ERRORS are
 * parallel arrays, and form and fill both follow FIELDS' order.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.BillingDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Billing details, the web checkout, order history. */
@RunWith(AppRunner.class)
public class CheckoutTest {

    /**
     * The user every test logs in as; the server keys billing, cart and orders by this email.
     */
    private static final String EMAIL = "ravi@example.com";
    private static final String PHONE = "9876543210";
    /**
     * Base of the checkout site's pages that the WebView moves through.
     */
    private static final String HOME = "http://localhost/";
    /**
     * Entry i is paired with ERRORS[i], so both arrays must keep the same order and length.
     */
    private static final int[] FIELDS = {R.id.ed_name, R.id.ed_lname, R.id.ed_address, R.id.ed_country, R.id.ed_state,
            R.id.ed_city, R.id.ed_zip, R.id.ed_email, R.id.ed_phone};
    private static final int[] ERRORS = {R.id.name_err, R.id.lname_err, R.id.address_err, R.id.country_err, R.id.state_err,
            R.id.city_err, R.id.pin_err, R.id.email_err, R.id.phone_err};

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    @Test
    public void checkoutWithBillingOnTheServerRunsTheWebCheckoutToThePaidOrder() {
        // All server state is set up before the cart opens, so the cart and checkout read it
        // fresh.
        logIn();
        saveServerBilling("Ravi", "Kumar", "12 MG Road", "India", "Maharashtra", "Pune", "411001", EMAIL, PHONE);
        addToServerCart("1001", "1001");
        assertEquals("success", Ui.post(Ui.CONTROLLERS + "apply_cash.php", "email", EMAIL, "ep_cash", "100"));
        CartActivity cart = openCart();

        // With billing already on the server, checkout skips the billing form and opens
        // CheckoutActivity directly.
        cart.findViewById(R.id.btnCheckout).performClick();
        CheckoutActivity checkout = Ui.next(cart);
        BillingDetails stored = Ui.db().getBillingDetailById(Ui.db().getLoginUserId());
        assertEquals("Kumar", stored.getBillinglname());
        // The 100 EP cash applied on the server reaches the checkout site as a cookie on its
        // domain.
        assertTrue(CookieManager.getInstance().getCookie("http://storefront.example").contains("ep_cash=100"));

        WebView web = checkout.findViewById(R.id.webView1);
        // The first page is the order controller, with the email URL-encoded in its query.
        assertEquals(Ui.CONTROLLERS + "place_order_on_woocommers.php?mobile_app_ui=" + Uri.encode(EMAIL), shadowOf(web).getLastLoadedUrl());
        // Each finished page leads to the next: the checkout page first, then a JavaScript call
        // that hands the email to the page so it fills in billing.
        pageFinished(web);
        assertEquals(HOME + "check-out/?mobile_app_checkout=yes", shadowOf(web).getLastLoadedUrl());
        pageFinished(web);
        assertEquals("javascript:setBillingDetail(\"" + EMAIL + "\")", shadowOf(web).getLastLoadedUrl());
        assertTrue(Ui.waitUntil(() -> web.getVisibility() == View.VISIBLE));

        // the customer places the order on the page; the billing service has taken the payment
        StandInServer.setPaymentPaid(true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the app handles the pay address itself. The URL it loads is then
        // followed one redirect to where payment lands.
        assertTrue(client.shouldOverrideUrlLoading(web, HOME + "check-out/pay/?email=" + EMAIL));
        String received = redirect(shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, received));
        pageFinished(web);
        // The app reports the placed order to the page with the email, order 1001 and an empty
        // third argument.
        assertEquals("javascript:MobileAppOrderPlaced(\"" + EMAIL + "\",\"1001\",\"\")", shadowOf(web).getLastLoadedUrl());
        // the order page again, in its usual form without the type parameter: nothing more to report
        client.onPageFinished(web, received.replace("&type=success", ""));
        assertEquals("javascript:MobileAppOrderPlaced(\"" + EMAIL + "\",\"1001\",\"\")", shadowOf(web).getLastLoadedUrl());

        List<Map<String, Object>> orders = StandInServer.orders(EMAIL);
        assertEquals(1, orders.size());
        assertEquals("1001", orders.get(0).get("o_woo_id"));
        // Two items because 1001 was added twice. The amount is 2 × 3000 − 100 EP cash = 5900, and
        // the cart is then emptied.
        assertEquals("2", orders.get(0).get("o_items_count"));
        assertEquals("100", orders.get(0).get("o_ep_cash"));
        assertEquals("5900", orders.get(0).get("o_amount"));
        assertEquals(List.of(), StandInServer.cart(EMAIL));
    }

    @Test
    public void checkoutWithoutBillingDetailsGoesThroughTheBillingFormToTheCheckout() {
        logIn();
        addToServerCart("1021");
        CartActivity cart = openCart();

        cart.findViewById(R.id.btnCheckout).performClick();
        // Without billing on the server, checkout goes through the billing form first.
        BillingDetailActivity billing = Ui.next(cart);
        assertTrue(Ui.waitUntil(() -> billing.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE));
        assertEquals("Proceed To Checkout", text(billing, R.id.bt_savedetail));
        // Only the name (the full name given at login), email and phone are filled in; the six
        // address fields start empty.
        assertEquals(List.of("Ravi Kumar", "", "", "", "", "", "", EMAIL, PHONE), form(billing));

        // Null entries keep the prefilled name, email and phone.
        fill(billing, null, "Kumar", "12 MG Road", "India", "Maharashtra", "Pune", "411001", null, null);
        billing.findViewById(R.id.bt_savedetail).performClick();
        // Saving opens the checkout and finishes the form, so back does not return to it.
        CheckoutActivity checkout = Ui.next(billing);

        assertEquals("Pune", StandInServer.billing(EMAIL).get("city"));
        assertEquals("Pune", Ui.db().getBillingDetailById(Ui.db().getLoginUserId()).getBillingCity());
        assertTrue(billing.isFinishing());
        assertEquals(Ui.CONTROLLERS + "place_order_on_woocommers.php?mobile_app_ui=" + Uri.encode(EMAIL),
                shadowOf((WebView) checkout.findViewById(R.id.webView1)).getLastLoadedUrl());
        // No EP cash was applied, so no cookie is set for the checkout site.
        assertNull("no EP cash, no cookie", CookieManager.getInstance().getCookie("http://storefront.example"));
    }

    @Test
    public void billingDetailsFromTheMenuLoadValidateAndSave() {
        logIn();
        saveServerBilling("Ravi", "Kumar", "12 MG Road", "India", "Maharashtra", "Pune", "411001", EMAIL, PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingDetailActivity.class);
        // With "Setting" set to "Yes" the form acts as a settings page: its button reads Save
        // Details, and saving finishes the screen instead of opening checkout.
        intent.putExtra("Setting", "Yes");
        BillingDetailActivity billing = Ui.start(intent);
        assertTrue(Ui.waitUntil(() -> billing.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE));
        assertEquals("Save Details", text(billing, R.id.bt_savedetail));
        assertEquals(List.of("Ravi", "Kumar", "12 MG Road", "India", "Maharashtra", "Pune", "411001", EMAIL, PHONE),
                form(billing));

        // each field wrong in its own way
        fill(billing, "Al", "K1", "MG Rd", "In", "M.H.", "", "41", "ravi@", "98765");
        billing.findViewById(R.id.bt_savedetail).performClick();
        for (int error : ERRORS) {
            // The error's own text is the failure message, so a failing case names the field.
            assertEquals(text(billing, error), View.VISIBLE, billing.findViewById(error).getVisibility());
        }
        // Invalid input keeps the form open and leaves the server's billing unchanged.
        assertFalse(billing.isFinishing());
        assertEquals("Maharashtra", StandInServer.billing(EMAIL).get("state"));

        fill(billing, "Ravi", "Kumar", "7 FC Road", "India", "Maharashtra", "Pune", "411004", EMAIL, PHONE);
        billing.findViewById(R.id.bt_savedetail).performClick();
        // A valid save finishes the screen, hides every error and updates both the server and the
        // stored billing.
        assertTrue(Ui.waitUntil(billing::isFinishing));
        for (int error : ERRORS) {
            assertFalse(billing.findViewById(error).getVisibility() == View.VISIBLE);
        }
        assertEquals("Billing Details Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("7 FC Road", StandInServer.billing(EMAIL).get("address"));
        assertEquals("411004", StandInServer.billing(EMAIL).get("zip"));
        BillingDetails stored = Ui.db().getBillingDetailById(Ui.db().getLoginUserId());
        assertEquals("7 FC Road", stored.getBillingAddress());
        // The stored zip is an integer, so "411004" comes back as 411004.
        assertEquals(411004, stored.getBillingZip());
    }

    @Test
    public void orderHistoryListsTheOrdersAndOpensOneWithItsItemsAndTotals() {
        logIn();
        // With no orders, the no-data view shows and the list has no rows.
        OrderHistoryActivity none = Ui.start(new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class));
        assertTrue(Ui.waitUntil(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) none.findViewById(R.id.exp_list)).getChildCount());

        placePaidOrder();   // 2 x 3000 and 1 x 4000, less EP code EPSAVE10 (1000) and EP cash 100
        OrderHistoryActivity history = Ui.start(new Intent(RuntimeEnvironment.getApplication(), OrderHistoryActivity.class));
        ListView list = history.findViewById(R.id.exp_list);
        assertTrue(Ui.waitUntil(() -> list.getChildCount() == 1));
        assertFalse(history.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        Map<String, Object> order = StandInServer.orders(EMAIL).get(0);
        // The row shows the order id, the server's order date in parentheses, the amount 10000 −
        // 1000 − 100 = 8900, and 3 items (2 + 1).
        assertEquals(List.of("1001", "(" + order.get("o_date") + ")", "Amount: ", "8900", "Items (", "3)"),
                Ui.texts(list.getChildAt(0)));

        // Tapping the row opens that order's detail, titled with its id, with one row per product.
        Ui.tapRow(list, 0);
        OrderHistoryDetailActivity detail = Ui.next(history);
        ListView items = detail.findViewById(R.id.exp_list);
        assertTrue(Ui.waitUntil(() -> items.getChildCount() == 2));
        assertEquals("Order #1001", text(detail, R.id.inner_title));
        assertEquals(List.of("Equity Cash Premium (1)", "Price", "3000", "Quantity", "2", "Total", "6000"),
                Ui.texts(items.getChildAt(0)));
        assertEquals(List.of("MCX Commodity Premium (1)", "Price", "4000", "Quantity", "1", "Total", "4000"),
                Ui.texts(items.getChildAt(1)));
        // The subtotal is 6000 + 4000 = 10000, before the 1000 code and 100 cash come off.
        assertEquals("10000", detail.tvSubTotal.getText().toString());
        assertEquals("1000", detail.tvEpCode.getText().toString());
        assertEquals("100", detail.tvEpCash.getText().toString());
        assertEquals("8900", detail.tvTotal.getText().toString());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Ravi, with 150 EP cash, logged in on the dashboard after its first-run download. */
    private static void logIn() {
        Ui.logInWithEpCash("Ravi Kumar", EMAIL, PHONE);
    }

    /**
     * Each id is posted on its own, so a repeated id adds the product again; two 1001 entries give
     * quantity 2.
     */
    private static void addToServerCart(String... productIds) {
        for (String id : productIds) {
            assertEquals("success", Ui.post(Ui.CONTROLLERS + "add_to_cart.php", "email", EMAIL, "p_post_id", id));
        }
    }

    private static void saveServerBilling(String name, String lname, String address, String country, String state,
            String city, String zip, String email, String phone) {
        // The record is always stored under EMAIL; the email argument only fills BillingEmail.
        assertEquals("success", Ui.post(Ui.CONTROLLERS + "billing_details.php", "email", EMAIL, "BillingName", name,
                "BillinglName", lname, "BillingAddress", address, "BillingCountry", country, "BillingState", state,
                "BillingCity", city, "BillingZip", zip, "BillingEmail", email, "BillingPhone", phone));
    }

    /** A web checkout the user completed in a browser and paid, with EP code EPSAVE10 and 100 EP cash. */
    private static void placePaidOrder() {
        // The steps follow the checkout order: cart lines, cash, coupon, then order start. Unlike
        // the app, the email here is not URL-encoded.
        addToServerCart("1001", "1001", "1021");
        assertEquals("success", Ui.post(Ui.CONTROLLERS + "apply_cash.php", "email", EMAIL, "ep_cash", "100"));
        Ui.get(Ui.CONTROLLERS + "apply_coupon.php?email=" + EMAIL + "&coupon=EPSAVE10");
        Ui.get(Ui.CONTROLLERS + "place_order_on_woocommers.php?mobile_app_ui=" + EMAIL);
        // Payment must be marked paid before the pay redirect is followed, or no order would be
        // recorded.
        StandInServer.setPaymentPaid(true);
        Ui.get(redirect(HOME + "check-out/pay/?email=" + EMAIL));
        assertEquals(1, StandInServer.orders(EMAIL).size());
    }

    private static CartActivity openCart() {
        CartActivity cart = Ui.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        assertTrue(Ui.waitUntil(() -> cart.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE));
        return cart;
    }

    /** Plays the browser: fetches the page last loaded in the WebView, then tells the app's client it finished. */
    private static void pageFinished(WebView web) {
        // The page is fetched first, as a browser would, and then the client is told it finished.
        // The app's reaction becomes the next last-loaded URL.
        String url = shadowOf(web).getLastLoadedUrl();
        Ui.get(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The form's fields in the order of FIELDS. */
    private static List<String> form(Activity screen) {
        String[] values = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) values[i] = text(screen, FIELDS[i]);
        return List.of(values);
    }

    /** Types the values into the fields in the order of FIELDS; null leaves a field as it is. */
    private static void fill(Activity screen, String... values) {
        // values needs at least one entry per field; fewer throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < FIELDS.length; i++) {
            if (values[i] != null) ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Where the page redirects to (its Location), read with redirects off. */
    private static String redirect(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are turned off so Location can be read instead of followed. Any status
            // other than 302 fails the test.
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            String location = c.getHeaderField("Location");
            assertNotNull(location);
            c.disconnect();
            return location;
        } catch (IOException e) {
            // Wrapping the IOException as unchecked lets callers use this without a throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
