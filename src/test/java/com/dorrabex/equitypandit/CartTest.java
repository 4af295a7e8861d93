package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Adding a price plan to the cart; the cart, its EP cash and its EP code. */
@RunWith(AppRunner.class)
public class CartTest {

    private static final String EMAIL = "ravi@example.com";

    @Before
    public void resetServer() {
        StandInServer.reset();
    }

    @Test
    public void addToCartFromPricePlanThenViewCart() {
        logIn();
        DBHelper db = Ui.db();
        Categories premium = db.getCategoryDbIdByCategotyType("Cat07", db.getLoginUserId());
        // The first equity_service plan post stored by the first-run download.
        Posts equityCash = db.getPricePostdata("equity_service", premium.getCategoryDbId()).get(0);
        // the extras the premium-services tab passes (ServiceEquity)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFragmentDetailActivity.class);
        // The ids go in as strings, so they are built with "" +.
        intent.putExtra("Post_id", "" + equityCash.getPostId());
        intent.putExtra("Post_db_id", "" + equityCash.getPostDbId());
        intent.putExtra("Post_name", equityCash.getPostName());
        PostFragmentDetailActivity plans = Ui.start(intent);

        ListView list = plans.findViewById(R.id.exp_list);
        // The post has three plans, one row each.
        assertEquals(3, list.getChildCount());
        View quarterly = list.getChildAt(1);
        // Offer price worked out from the row: 8000 at 10% off is 8000 − 800 = 7200.
        assertEquals(List.of("Duration", "3", "Price", "8000", "Discount", "10%", "Offer price", "7200", "Add to Cart"),
                Ui.texts(quarterly));
        Button add = quarterly.findViewById(R.id.buttonBuyNow);
        add.performClick();
        // The label returns to "Add to Cart" once the app has handled the server's reply.
        assertTrue(Ui.waitUntil(() -> add.getText().toString().equals("Add to Cart")));

        assertEquals("Added to Cart successfully", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> cart = StandInServer.cart(EMAIL);
        assertEquals(1, cart.size());
        // One product in the server cart, with count 1.
        assertEquals("1002", cart.get(0).get("p_post_id"));
        assertEquals("1", cart.get(0).get("p_count"));
        String loginId = "" + db.getLoginUserId();
        // The app also keeps a local copy of the cart; it must hold the same single line for this
        // login. The cursor is closed by try-with-resources.
        try (Cursor rows = db.getReadableDatabase().rawQuery("SELECT p_count FROM EP_Cart_Details WHERE Login_id = ?",
                new String[] {loginId})) {
            assertEquals(1, rows.getCount());
            assertTrue(rows.moveToFirst());
            assertEquals(1, rows.getInt(0));
        }

        plans.findViewById(R.id.viewcart).performClick();
        CartActivity cartScreen = Ui.next(plans);
        assertTrue(Ui.waitUntil(() -> visible(cartScreen, R.id.ll_main)));
        // One line: 7200 × 1 = 7200.
        assertEquals(List.of("Equity Cash Premium (3) | 7200 | 1 | 7200"), rows(cartScreen));

        // the service is withdrawn meanwhile: the server's answer is shown and the button works again
        StandInServer.trashPost(equityCash.getPostId());
        add.performClick();
        assertTrue(Ui.waitUntil(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Add to Cart", add.getText().toString());
        // The failed add leaves the server cart as it was.
        assertEquals(1, StandInServer.cart(EMAIL).size());
    }

    @Test
    public void cartShowsServerItemsAndUpdateSendsQuantities() {
        logIn();
        // Product 1001 posted twice, so its count is 2.
        addToServerCart("1001", "1001", "1021");
        CartActivity cart = openCart();
        // 3000 × 2 = 6000 and 4000 × 1 = 4000, so the subtotal is 10000.
        assertEquals(List.of("Equity Cash Premium (1) | 3000 | 2 | 6000", "MCX Commodity Premium (1) | 4000 | 1 | 4000"),
                rows(cart));
        assertEquals("10000 / 10000", totals(cart));

        // Only the first row changes; Update sends every row's quantity.
        quantity(cart, 0).setText("3");
        cart.findViewById(R.id.updatecart).performClick();
        // 3000 × 3 + 4000 = 13000.
        assertTrue(Ui.waitUntil(() -> totals(cart).equals("13000 / 13000")));

        assertEquals(List.of("Equity Cash Premium (1) | 3000 | 3 | 9000", "MCX Commodity Premium (1) | 4000 | 1 | 4000"),
                rows(cart));
        assertEquals(List.of("1001 x3", "1021 x1"), serverCart());
    }

    @Test
    public void removeButtonAndQuantityZeroRemoveOnlyTheirRowUntilTheCartIsEmpty() {
        logIn();
        // 1031 posted twice, for a row with quantity 2.
        addToServerCart("1001", "1021", "1031", "1031");
        CartActivity cart = openCart();

        // Removes the 1001 row only.
        cart.lvCart.getChildAt(0).findViewById(R.id.buttonRemoveCart).performClick();
        assertTrue(Ui.waitUntil(() -> "Removed from cart".equals(ShadowToast.getTextOfLatestToast()) && rows(cart).size() == 2));
        assertEquals(List.of("MCX Commodity Premium (1) | 4000 | 1 | 4000", "Currency Premium (1) | 2500 | 2 | 5000"),
                rows(cart));
        // 4000 + 2500 × 2 = 9000.
        assertEquals("9000 / 9000", totals(cart));
        assertEquals(List.of("1021 x1", "1031 x2"), serverCart());

        // A quantity of 0 on Update removes that row, like the remove button.
        quantity(cart, 1).setText("0");
        cart.findViewById(R.id.updatecart).performClick();
        assertTrue(Ui.waitUntil(() -> totals(cart).equals("4000 / 4000")));
        assertEquals(List.of("MCX Commodity Premium (1) | 4000 | 1 | 4000"), rows(cart));
        assertEquals(List.of("1021 x1"), serverCart());

        cart.lvCart.getChildAt(0).findViewById(R.id.buttonRemoveCart).performClick();
        // With the last row gone the screen swaps to its no-data layout.
        assertTrue(Ui.waitUntil(() -> visible(cart, R.id.ll_no_data)));
        assertFalse(visible(cart, R.id.ll_main));
        assertEquals(List.of(), serverCart());
    }

    @Test
    public void twoRemovesBeforeTheFirstReplyTakeTheirOwnRowsAndAFailedRemoveKeepsItsRow() {
        logIn();
        addToServerCart("1001", "1021", "1031");
        CartActivity cart = openCart();

        // Two removes sent before either reply; each must take its own row, not whichever is first
        // when the reply comes.
        cart.lvCart.getChildAt(0).findViewById(R.id.buttonRemoveCart).performClick();
        cart.lvCart.getChildAt(1).findViewById(R.id.buttonRemoveCart).performClick();
        // Also waits for the progress dialog to close, so the second reply has been handled.
        assertTrue(Ui.waitUntil(() -> serverCart().size() == 1 && rows(cart).size() == 1 && !cart.progressDialog.isShowing()));
        assertEquals(List.of("1031 x1"), serverCart());
        assertEquals(List.of("Currency Premium (1) | 2500 | 1 | 2500"), rows(cart));

        StandInServer.fail("remove_from_cart", null);
        cart.lvCart.getChildAt(0).findViewById(R.id.buttonRemoveCart).performClick();
        assertTrue(Ui.waitUntil(() -> "Internal Error Occurred. Please Try Again".equals(ShadowToast.getTextOfLatestToast())));
        // A failed remove must still close the progress dialog and keep its row.
        assertFalse(cart.progressDialog.isShowing());
        assertEquals(List.of("Currency Premium (1) | 2500 | 1 | 2500"), rows(cart));
        assertEquals(List.of("1031 x1"), serverCart());
    }

    @Test
    public void epCashWithinTheCreditIsTakenOffTheTotalAndRemovePutsItBack() {
        logIn();
        addToServerCart("1001", "1001");
        CartActivity cart = openCart();

        cart.findViewById(R.id.btnApplyEpCash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The user's EP cash credit, shown in the dialog.
        assertEquals("150", text(dialog.findViewById(R.id.textViewEpCash)));
        // An empty amount is refused before anything is sent.
        assertEquals("Invalid amount", applyInDialog(dialog, ""));
        // 500 is more than the 150 credit.
        assertEquals("Your request exceeds EP cash credit.", applyInDialog(dialog, "500"));
        // Neither refused amount reached the server.
        assertEquals("0", StandInServer.cartDiscounts(EMAIL).get("cash"));

        ((EditText) dialog.findViewById(R.id.editText)).setText("100");
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(Ui.waitUntil(() -> !dialog.isShowing()));
        assertTrue(visible(cart, R.id.LayoutEpcash));
        assertEquals("100", text(cart.findViewById(R.id.tvEpCash)));
        // 6000 − 100 = 5900.
        assertEquals("6000 / 5900", totals(cart));
        assertEquals("100", StandInServer.cartDiscounts(EMAIL).get("cash"));

        cart.findViewById(R.id.btnRemoveEpCash).performClick();
        assertTrue(Ui.waitUntil(() -> !visible(cart, R.id.LayoutEpcash)));
        // Removing the EP cash puts the total back to the subtotal.
        assertEquals("6000 / 6000", totals(cart));
        assertEquals("0", StandInServer.cartDiscounts(EMAIL).get("cash"));
    }

    @Test
    public void epCodeShowsItsDiscountStaysOnRefreshAndRemovePutsItBack() {
        logIn();
        addToServerCart("1001", "1001");
        CartActivity cart = openCart();

        cart.findViewById(R.id.btnApplyEpCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog loads its result through this WebView, so the test has to act as its browser.
        WebView page = dialog.findViewById(R.id.webView1);
        ((EditText) dialog.findViewById(R.id.editText)).setText("NOPE");
        browseNextPage(page, () -> dialog.findViewById(R.id.buttonOk).performClick());
        // Waits for the error that names this code, not an earlier message.
        assertTrue(Ui.waitUntil(() -> text(dialog.findViewById(R.id.textViewError)).contains("NOPE")));
        assertEquals("The EP code \"NOPE\" does not exist.", text(dialog.findViewById(R.id.textViewError)));

        ((EditText) dialog.findViewById(R.id.editText)).setText("EPSAVE10");
        browseNextPage(page, () -> dialog.findViewById(R.id.buttonOk).performClick());
        assertTrue(Ui.waitUntil(() -> !dialog.isShowing()));
        // 600 is taken off 6000, giving the 5400 total.
        assertEquals("600", text(cart.findViewById(R.id.tvEpCode)));
        assertEquals("6000 / 5400", totals(cart));
        assertEquals("EPSAVE10", StandInServer.cartDiscounts(EMAIL).get("code"));

        // the cart opened again re-applies the code the server holds
        CartActivity again = Ui.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // A new screen has had no page yet, so null waits for its first client.
        browse(again.findViewById(R.id.webView1), null);
        assertTrue(Ui.waitUntil(() -> visible(again, R.id.LayoutEpcode)));
        assertEquals("600", text(again.findViewById(R.id.tvEpCode)));
        assertEquals("6000 / 5400", totals(again));

        again.findViewById(R.id.btnRemoveEpCode).performClick();
        assertTrue(Ui.waitUntil(() -> !visible(again, R.id.LayoutEpcode)));
        assertEquals("6000 / 6000", totals(again));
        // An empty code on the server means none is applied.
        assertEquals("", StandInServer.cartDiscounts(EMAIL).get("code"));
    }

    @Test
    public void updateThatTakesTheCartBelowTheCodesMinimumDropsTheCode() {
        logIn();
        addToServerCart("1001", "1001");
        CartActivity cart = openCart();
        cart.findViewById(R.id.btnApplyEpCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("EPFLAT500");   // minimum spend 5000
        browseNextPage(dialog.findViewById(R.id.webView1), () -> dialog.findViewById(R.id.buttonOk).performClick());
        // 6000 − 500 = 5500.
        assertTrue(Ui.waitUntil(() -> totals(cart).equals("6000 / 5500")));

        // One item of 3000 falls below the code's 5000 minimum.
        quantity(cart, 0).setText("1");
        WebView page = cart.findViewById(R.id.webView1);
        browseNextPage(page, () -> cart.findViewById(R.id.updatecart).performClick());
        assertTrue(Ui.waitUntil(() -> !cart.progressDialog.isShowing()));

        assertEquals("3000 / 3000", totals(cart));
        assertFalse(visible(cart, R.id.LayoutEpcode));
        // The code is dropped on the server as well as on screen.
        assertEquals("", StandInServer.cartDiscounts(EMAIL).get("code"));
        cart.findViewById(R.id.btnApplyEpCode).performClick();
        // The Apply button opens a new dialog, so a code can be applied again.
        assertNotSame("another code can be applied", dialog, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Ravi, with 150 EP cash, logged in on the dashboard after its first-run download (which stores the plans). */
    private static void logIn() {
        Ui.logInWithEpCash("Ravi Kumar", EMAIL, "9876543210");
    }

    /** The server's add_to_cart.php, once per product id given. */
    private static void addToServerCart(String... productIds) {
        for (String id : productIds) {
            // Each post must answer "success", or the cart the test builds would be wrong.
            assertEquals("success", Ui.post(Ui.CONTROLLERS + "add_to_cart.php", "email", EMAIL, "p_post_id", id));
        }
    }

    private static CartActivity openCart() {
        CartActivity cart = Ui.start(new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        // An empty cart shows the no-data layout instead of the main one, so either means loaded.
        assertTrue(Ui.waitUntil(() -> visible(cart, R.id.ll_main) || visible(cart, R.id.ll_no_data)));
        return cart;
    }

    /** Types the amount, taps Apply and returns the message the dialog then shows. */
    private static String applyInDialog(Dialog dialog, String amount) {
        TextView error = dialog.findViewById(R.id.textViewError);
        ((EditText) dialog.findViewById(R.id.editText)).setText(amount);
        // Cleared first so the wait sees the new message, not the last one; "Please Wait" is shown
        // while the request runs and is skipped.
        error.setText("");
        dialog.findViewById(R.id.buttonOk).performClick();
        assertTrue(Ui.waitUntil(() -> !text(error).isEmpty() && !text(error).equals("Please Wait")));
        return text(error);
    }

    /**
     * Plays the browser for the page the action makes the app load in this WebView (the app sets a
     * new WebViewClient for each): fetches it from the stand-in and reports it finished to the client.
     */
    private static void browseNextPage(WebView view, Runnable action) {
        // The client before the action; a different one afterwards marks the new page load.
        WebViewClient before = shadowOf(view).getWebViewClient();
        action.run();
        browse(view, before);
    }

    /** The same for the page loaded under a client other than the one given (null: the first page). */
    private static void browse(WebView view, WebViewClient before) {
        // Waits until the app has set a client other than the one given.
        assertTrue("page load", Ui.waitUntil(() -> shadowOf(view).getWebViewClient() != before));
        String url = shadowOf(view).getLastLoadedUrl();
        Ui.get(url);
        // Reporting the page finished lets the app read the result as it would after a real load.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }

    /** Each cart row as "service (months) | price | quantity | row total". */
    private static List<String> rows(CartActivity cart) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < cart.lvCart.getChildCount(); i++) {
            View row = cart.lvCart.getChildAt(i);
            // The service text is trimmed, as shown text may carry spaces around it.
            out.add(text(row.findViewById(R.id.tvService)).trim() + " | " + text(row.findViewById(R.id.tvDiscountPrice))
                    + " | " + text(row.findViewById(R.id.Quantity)) + " | " + text(row.findViewById(R.id.tvTotal)));
        }
        return out;
    }

    private static EditText quantity(CartActivity cart, int row) {
        return cart.lvCart.getChildAt(row).findViewById(R.id.Quantity);
    }

    /** "subtotal / total" as shown (the rows have a tvTotal of their own). */
    private static String totals(CartActivity cart) {
        // Subtotal and total are read from the activity's fields, since each row has a tvTotal
        // too.
        return text(cart.tvSubTotal) + " / " + text(cart.tvTotal);
    }

    private static List<String> serverCart() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> item : StandInServer.cart(EMAIL)) out.add(item.get("p_post_id") + " x" + item.get("p_count"));
        return out;
    }

    private static boolean visible(CartActivity cart, int id) {
        return cart.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
