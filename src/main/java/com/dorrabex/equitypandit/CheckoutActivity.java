/*
 * Runs checkout for the logged-in user inside a JavaScript-enabled WebView, in two page loads.
 * onCreate records analytics, reads the user from DBHelper and the optional cash and code extras,
 * and starts LoadData only when ConnectionDetector reports a connection; otherwise it shows a
 * retry panel whose button repeats that check. LoadData resets cookies and cache, sets an ep_cash
 * cookie and loads the place-order controller, and the first page it finishes calls
 * LoadCheckOutPage. That method swaps in a second WebViewClient and opens the checkout page, where
 * the client fills billing details, reveals the page and reports successful orders to the page's
 * JavaScript.
 */
package com.dorrabex.equitypandit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;

import org.json.JSONObject;

public class CheckoutActivity extends ActionBarActivity {
    private static final String TAG = "CheckoutActivity";
    int ep_cash = 0;
    String ep_code = "";
    String get_str = "";
    WebView wv;
    LoginDetails ld;
    DBHelper db;
    String prev_url = "";
    ConnectionDetector connectionDetector;
    Boolean internet;
    LinearLayout ll_load, ll_no_inter;
    Button bt_try;
    CookieManager cookieManager;
    CookieSyncManager cookieSyncManager;
    TextView tvEpCash, tvEpCode;
    private Tracker mTracker;

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Google Analytics
        // ----------------------------
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the application class to be AnalyticsApplication, otherwise it throws
        // ClassCastException before any view exists.
        mTracker = application.getDefaultTracker();
        Log.i(TAG, "Checkout Activity");
        // Set screen name.
        mTracker.setScreenName("Checkout");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Checkout").setAction("View : Checkout").build());

        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_checkout);

        db = new DBHelper(this, null, null, 1);
        // Every later URL and JavaScript call reads this user's email without a null check, so a
        // logged-in user row must exist before this screen opens.
        ld = db.getLoginUser();
        ll_no_inter = (LinearLayout) findViewById(R.id.ll_no_inter);
        ll_load = (LinearLayout) findViewById(R.id.ll_load);
        bt_try = (Button) findViewById(R.id.bt_try);
        wv = (WebView) findViewById(R.id.webView1);

        get_str = "?mobile_app_ui=" + ld.getLoginEmail() + "&ep_cash=" + ep_cash + "&coupon=" + ep_code;

        connectionDetector = new ConnectionDetector(getApplicationContext());
        internet = connectionDetector.isConnectingToInternet();
        ll_load.setVisibility(View.VISIBLE);
        wv.getSettings().setJavaScriptEnabled(true);

        // createInstance must run before the sync() call in LoadData.
        cookieSyncManager = CookieSyncManager.createInstance(wv.getContext());
        cookieManager = CookieManager.getInstance();

        // Handle the intent
        Intent intent = getIntent();
        if (intent.hasExtra("cash")) {
            // An empty cash extra leaves ep_cash at 0, so no cash cookie is set. A non-numeric
            // value makes parseInt throw NumberFormatException.
            if (!intent.getStringExtra("cash").toString().equals(""))
                ep_cash = Integer.parseInt(intent.getStringExtra("cash"));
        }

        if (intent.hasExtra("code")) {
            ep_code = intent.getStringExtra("code");
        }
        Log.e("", "ep cash: " + ep_cash);
        Log.e("", "ep code: " + ep_code);


        // Offline, the no-internet panel stays up over the loader and nothing is loaded until the
        // retry button finds a connection.
        if (internet) {
            ll_no_inter.setVisibility(View.GONE);
            LoadData();
        } else {
            ll_no_inter.setVisibility(View.VISIBLE);

        }

        bt_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet = connectionDetector.isConnectingToInternet();
                if (internet) {
                    ll_no_inter.setVisibility(View.GONE);
                    LoadData();
                } else {
                    ll_no_inter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Starts checkout: it prepares cookies, then loads the place-order controller. It can run more
     * than once, from onCreate and from each successful retry.
     */
    public void LoadData() {


        cookieManager.setAcceptCookie(true);
        // Session cookies and the cache are cleared on every call, so a retry starts from a fresh
        // session, with at most the cash cookie below.
        cookieManager.removeSessionCookie();
        wv.clearCache(true);

        // Only a positive amount becomes a cookie. For example, a cash extra of "150" sends
        // "ep_cash=150".
        if (ep_cash > 0)
            cookieManager.setCookie("http://storefront.example/", "ep_cash=" + ep_cash + " ; Domain=storefront.example");

        cookieSyncManager.sync();
        String cooky = cookieManager.getCookie("http://storefront.example");
        Log.e("Cookie", "" + cooky);
        // The first finished page hands over to LoadCheckOutPage. That method replaces this client
        // synchronously, so later pages reach the checkout client instead.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("", "onPageFinished1 " + url);
                LoadCheckOutPage();
            }
        });
        // The email is URL-encoded, so characters such as + or @ reach the server as typed.
        wv.loadUrl(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/place_order_on_woocommers.php" + "?mobile_app_ui=" + Uri.encode(ld.getLoginEmail()));

    }


    /**
     * Installs the checkout client and then opens the checkout page. The client must be set before
     * loadUrl so its callbacks see that page.
     */
    protected void LoadCheckOutPage() {

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("onPageFinished: ", url);
                // Order-received pages whose URL contains WC_Mrova_Ccave are ignored. Others
                // report the order only when the type parameter is "success".
                if (url.contains("order-received")) {
                    if (!url.contains("WC_Mrova_Ccave")) {
                        String order_id = "";
                        String order_key = "";
                        Uri myUri = Uri.parse(url);
                        order_id = myUri.getQueryParameter("order");
                        String str = myUri.getQueryParameter("type");
                        // getQueryParameter returns null when "type" is absent, which is not a
                        // success; order_key is always sent as an empty string.
                        if ("success".equals(str)) {
                            // JSONObject.quote wraps each value in an escaped string literal, so a
                            // quote in the email or order id stays inside its argument.
                            view.loadUrl("javascript:MobileAppOrderPlaced(" + JSONObject.quote(ld.getLoginEmail()) + "," + JSONObject.quote(order_id) + "," + JSONObject.quote(order_key) + ")");
                        }


                    }
                } else if (url.contains("mobile_app_checkout=yes")) {
                    // On the checkout page the page's setBillingDetail function receives the
                    // user's email.
                    view.loadUrl("javascript:setBillingDetail(" + JSONObject.quote(ld.getLoginEmail()) + ")");

                    // After 100 ms the loader is hidden and the WebView shown, so the billing
                    // script has a moment to run first.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    ll_load.setVisibility(View.GONE);
                                    wv.setVisibility(View.VISIBLE);
                                }
                            },
                            100);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("", "shouldOverrideUrlLoading: " + url);
                // For example, ".../order-received/12/?key=k" becomes
                // "...?key=k&mobile_app_order_recevied=yes". Only non-WC_Mrova_Ccave URLs are
                // changed.
                if (url.contains("order-received")) {
                    if (!url.contains("WC_Mrova_Ccave")) {
                        url += "&mobile_app_order_recevied=yes";
                    }
                }

                // Every URL except the checkout page is reloaded here, with the added marker, and
                // true stops the original navigation. The checkout URL returns false, so the
                // WebView loads it itself.
                if (!url.contains("mobile_app_checkout=yes")) {

                    view.loadUrl(url);
                    return true;
                }

                return false;
            }
        });
        wv.loadUrl(getResources().getString(R.string.home_url) + "check-out/?mobile_app_checkout=yes");
    }

}
