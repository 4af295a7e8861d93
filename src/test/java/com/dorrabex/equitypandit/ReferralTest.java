/*
 * Tests EpCashActivity, ShareActivity and AcceptActivity against StandInServer, which is reset
 * before each test. Server state is set up directly: users are added, invitations accepted, and an
 * order is paid partly with EP cash through posts to the cart and checkout pages. Each screen is
 * then opened from the dashboard menu through open(), and its views are compared with the server's
 * values. The tests show a referrer earning 150 for each accepted code and the accepting user
 * earning 100. Refusals made on the screen are read through tryCode, and server replies are read
 * from alert dialogs.
 */
package com.dorrabex.equitypandit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.StandInServer;

import java.util.List;
import java.util.Map;

/** The EP cash screen, sharing the app and accepting an invitation, against the server stand-in. */
@RunWith(AppRunner.class)
public class ReferralTest {

    /**
     * OWNER refers others or tries its own code; FRIEND accepts codes.
     */
    private static final String OWNER = "owner@example.com";
    private static final String FRIEND = "friend@example.com";

    @Before
    public void setUp() {
        StandInServer.reset();
    }

    // ---- EP cash --------------------------------------------------------------------------

    @Test
    public void epCashShowsTheServersCashReferralsUsedAndTotal() {
        LandingActivity dashboard = Ui.logIn(OWNER, "9876543210");
        String code = StandInServer.user(OWNER).get("refer_code");
        StandInServer.addUser("Ravi Kumar", "ravi@example.com", Ui.PASSWORD, "9000000001", "other");
        StandInServer.addUser("Meena Shah", "meena@example.com", Ui.PASSWORD, "9000000002", "other");
        assertEquals("success", StandInServer.acceptInvitation("ravi@example.com", code));
        assertEquals("success", StandInServer.acceptInvitation("meena@example.com", code));
        // Two acceptances at 150 make 300 earned; 200 spent leaves 100.
        int woo = spendEpCash(OWNER, 200);   // 2 x 150 earned, 200 spent on an order

        EpCashActivity screen = open(dashboard, R.id.action_ep_cash);
        assertTrue(Ui.waitUntil(() -> screen.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));

        // EpCash is the balance left (100); totalEpCash is all that was earned (300).
        assertEquals("100", text(screen, R.id.EpCash));
        assertEquals("300", text(screen, R.id.totalEpCash));
        // Hidden because OWNER accepted no invitation of its own.
        assertEquals(View.GONE, screen.findViewById(R.id.AcceptLayout).getVisibility());
        List<String> referrals = rows(screen, R.id.lvReferal);
        // containsAll checks the row texts loosely, and getCount then checks the exact number of
        // rows.
        assertTrue(referrals.toString(), referrals.containsAll(List.of("Ravi Kumar", "ravi@example.com", "Meena Shah", "150")));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lvReferal)).getCount());
        List<String> used = rows(screen, R.id.lvUsed);
        // The used row is labelled with the order number that spendEpCash returns.
        assertTrue(used.toString(), used.containsAll(List.of("Order #" + woo, "200")));
        assertEquals(1, ((ListView) screen.findViewById(R.id.lvUsed)).getCount());
        DBHelper db = new DBHelper(screen, null, null, 1);
        // Opening the screen also stores the balance that the dashboard shows as its badge.
        assertEquals(100, db.getShareDetails(db.getLoginUserId()).getEpCash());   // the dashboard's badge
    }

    @Test
    public void epCashOfAUserWithoutReferralsHidesTheListsAndCountsTheAcceptedAmount() {
        StandInServer.addUser("Ravi Kumar", "ravi@example.com", Ui.PASSWORD, "9000000001", "other");
        String code = StandInServer.user("ravi@example.com").get("refer_code");
        LandingActivity dashboard = Ui.logIn(FRIEND, "9876543210");
        // FRIEND's only credit is the 100 for accepting, so balance, accepted amount and total are
        // all 100, and with no referrals or spending the lists and their titles are hidden.
        assertEquals("success", StandInServer.acceptInvitation(FRIEND, code));

        EpCashActivity screen = open(dashboard, R.id.action_ep_cash);
        assertTrue(Ui.waitUntil(() -> screen.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));

        assertEquals("100", text(screen, R.id.EpCash));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AcceptLayout).getVisibility());
        assertEquals("100", text(screen, R.id.AcceptAmount));
        assertEquals("100", text(screen, R.id.totalEpCash));
        for (int id : new int[] {R.id.ListTitle, R.id.lvReferal, R.id.ListTitle1, R.id.lvUsed}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    // ---- Share ----------------------------------------------------------------------------

    @Test
    public void firstUseSharesTheServersCodeAndSkipOrBackOpenTheDashboard() {
        // With an empty phone the login ends on UserDetailActivity; saving a phone with the terms
        // ticked moves on to ShareActivity.
        UserDetailActivity details = Ui.logIn(FRIEND, "");
        Ui.type(details, R.id.ed_phone, "9876543210");
        details.<CheckBox>findViewById(R.id.CBTandC).setChecked(true);
        details.findViewById(R.id.bt_savedetail).performClick();
        ShareActivity share = Ui.next(details);
        assertNotNull(share);
        String code = StandInServer.user(FRIEND).get("refer_code");
        assertTrue(Ui.waitUntil(() -> share.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));
        assertEquals(code, text(share, R.id.tv_ep_code));
        // The amount offered for sharing is the 150 a referrer earns per acceptance.
        assertEquals("150", text(share, R.id.tv_share_amount));

        share.findViewById(R.id.bt_share).performClick();
        // The share button starts a chooser; the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = Ui.nextIntent(share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Compared exactly, including the CRLF breaks and the leading spaces.
        assertEquals("Join me and get EP cash with my invitation code.\r\n"
                + " Android link: http://localhost/app/android\r\n IOS link: http://localhost/app/ios\r\n"
                + " Reference code: " + code, send.getStringExtra(Intent.EXTRA_TEXT));

        // On first use, skipping opens the dashboard with FLAG_ACTIVITY_CLEAR_TASK, so it starts a
        // fresh task.
        share.findViewById(R.id.btnSkip).performClick();
        Intent skipped = Ui.nextIntent(share);
        assertEquals(LandingActivity.class.getName(), skipped.getComponent().getClassName());
        assertTrue((skipped.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        share.findViewById(R.id.back_button).performClick();
        assertEquals(LandingActivity.class.getName(), Ui.nextIntent(share).getComponent().getClassName());
    }

    @Test
    public void shareFromTheMenuShowsTheStoredCopyAndSkipJustCloses() {
        LandingActivity dashboard = Ui.logIn(OWNER, "9876543210");
        String code = StandInServer.user(OWNER).get("refer_code");
        shadowOf(dashboard).clickMenuItem(R.id.action_share);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Started by hand from the menu's intent.
        ShareActivity share = Ui.start(intent);
        // shown from the stored copy before any reply
        assertEquals(View.VISIBLE, share.findViewById(R.id.sv_main).getVisibility());
        assertEquals(code, text(share, R.id.tv_ep_code));
        assertEquals("150", text(share, R.id.tv_share_amount));

        // Opened from the menu, skipping only finishes the screen and starts nothing.
        share.findViewById(R.id.btnSkip).performClick();
        assertTrue(Ui.waitUntil(share::isFinishing));
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    // ---- Accept an invitation -------------------------------------------------------------

    @Test
    public void anotherUsersCodeEarnsTheAcceptAmountAndShowsTheReferrer() {
        // addUser returns the new user's referral code.
        String code = StandInServer.addUser("Ravi Kumar", "ravi@example.com", Ui.PASSWORD, "9000000001", "other");
        LandingActivity dashboard = Ui.logIn(FRIEND, "9876543210");
        AcceptActivity accept = open(dashboard, R.id.action_accept);
        assertTrue(Ui.waitUntil(() -> accept.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, accept.findViewById(R.id.layout2).getVisibility());

        // The code is typed in lower case and still accepted.
        accept.<EditText>findViewById(R.id.ed_ref_code).setText(code.toLowerCase());
        accept.findViewById(R.id.bt_accept).performClick();
        assertTrue(Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The accepting user gets 100 and the referrer 150, as the server's records below confirm.
        assertEquals("Congratulations!!! You have earned Rs 100. Your current EP Cash is Rs 100",
                shadowOf(dialog).getMessage().toString());
        assertEquals("100", StandInServer.user(FRIEND).get("ep_cash"));
        assertEquals("150", StandInServer.user("ravi@example.com").get("ep_cash"));

        // Closing the dialog swaps layout2 for layout3, which shows the code as typed and the 100
        // earned.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitUntil(() -> accept.findViewById(R.id.layout3).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, accept.findViewById(R.id.layout2).getVisibility());
        assertEquals(code.toLowerCase(), text(accept, R.id.tv_ep_code));
        assertEquals("100", text(accept, R.id.tv_share_amount1));
    }

    @Test
    public void ownOrMalformedCodesAreRefusedOnTheScreen() {
        LandingActivity dashboard = Ui.logIn(OWNER, "9876543210");
        String own = StandInServer.user(OWNER).get("refer_code");
        AcceptActivity accept = open(dashboard, R.id.action_accept);
        assertTrue(Ui.waitUntil(() -> accept.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));

        // The own code, padded and lower-cased, is still recognised; both malformed codes are
        // refused with a separate message, and refer_by stays empty, so the server recorded no
        // acceptance.
        assertEquals("You cannot enter your reference code.", tryCode(accept, " " + own.toLowerCase() + " "));
        assertEquals("Invalid Reference code", tryCode(accept, "AB-123"));
        assertEquals("Invalid Reference code", tryCode(accept, "AB12C"));
        assertEquals("", StandInServer.user(OWNER).get("refer_by"));
    }

    @Test
    public void theServerRefusesASecondAcceptanceWithItsReason() {
        String first = StandInServer.addUser("Ravi Kumar", "ravi@example.com", Ui.PASSWORD, "9000000001", "other");
        String second = StandInServer.addUser("Meena Shah", "meena@example.com", Ui.PASSWORD, "9000000002", "other");
        LandingActivity dashboard = Ui.logIn(FRIEND, "9876543210");
        // Accepted on the server directly, so the screen still offers the form and only the
        // server's reply refuses the second code.
        assertEquals("success", StandInServer.acceptInvitation(FRIEND, first));   // e.g. on another device
        AcceptActivity accept = open(dashboard, R.id.action_accept);
        assertTrue(Ui.waitUntil(() -> accept.findViewById(R.id.sv_main).getVisibility() == View.VISIBLE));

        accept.<EditText>findViewById(R.id.ed_ref_code).setText(second);
        accept.findViewById(R.id.bt_accept).performClick();
        assertTrue(Ui.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("You have already accepted an invitation.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The second referrer gains no count, and FRIEND keeps only the first 100.
        assertEquals("0", StandInServer.user("meena@example.com").get("refer_count"));
        assertEquals("100", StandInServer.user(FRIEND).get("ep_cash"));
    }

    // ---- helpers --------------------------------------------------------------------------

    private static <T extends Activity> T open(LandingActivity dashboard, int menuItem) {
        // T is inferred from the caller's variable, so a menu item that opens another screen fails
        // with a ClassCastException where the result is assigned.
        shadowOf(dashboard).clickMenuItem(menuItem);
        return Ui.next(dashboard);
    }

    private static String tryCode(AcceptActivity accept, String code) {
        TextView error = accept.findViewById(R.id.ErrorText);
        accept.<EditText>findViewById(R.id.ed_ref_code).setText(code);
        accept.findViewById(R.id.bt_accept).performClick();
        // The error view is read before the click; the progress bar must be hidden once the error
        // shows.
        assertTrue(Ui.waitUntil(() -> error.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, accept.findViewById(R.id.pb_on_accept).getVisibility());
        return error.getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> rows(Activity a, int listId) {
        return Ui.texts(a.findViewById(listId));
    }

    /** The owner pays an order partly with EP cash, through the stand-in's own cart and checkout pages. */
    private static int spendEpCash(String email, int cash) {
        // The steps run in order: add post 1001 to the cart, apply the cash, place the order, mark
        // payment as paid, then post to the pay page.
        assertEquals("success", Ui.post(Ui.CONTROLLERS + "add_to_cart.php", "email", email, "p_post_id", "1001"));
        assertEquals("success", Ui.post(Ui.CONTROLLERS + "apply_cash.php", "email", email, "ep_cash", "" + cash));
        Ui.post(Ui.CONTROLLERS + "place_order_on_woocommers.php?mobile_app_ui=" + email);
        StandInServer.setPaymentPaid(true);
        Ui.post("http://localhost/check-out/pay/", "email", email);   // follows on to order-received
        List<Map<String, Object>> orders = StandInServer.orders(email);
        // OWNER has no other orders, so orders.get(0) is this one, and its EP cash must equal the
        // amount applied.
        assertEquals("" + cash, orders.get(0).get("o_ep_cash"));
        return Integer.parseInt((String) orders.get(0).get("o_woo_id"));
    }
}
