/*
 * Shows the signed-in user's shopping cart, lets them change quantities, apply or remove EP Cash
 * and an EP Code, and move on to checkout. Server calls run through task objects that are given
 * this activity and a URL built from the home_url string, while public methods such as DataLoaded,
 * UpdateDataLoaded, AppliedCouponCode and removeEPCode receive a cart list, a status message or a
 * discount amount and redraw the list, totals and discount rows. The running total lives only as
 * text in tvTotal: CountTotals writes the item sum, then each discount is subtracted from whatever
 * is already shown, so the order of these calls matters. The flags loadItem, updateItem,
 * removeitem and isCheckOut record which flow started a coupon re-check, so the coupon result
 * knows which spinner to clear and whether to go on to checkout.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.adapters.CartItemAdapter;
import com.dorrabex.equitypandit.getter_setter.BillingDetails;
import com.dorrabex.equitypandit.getter_setter.CartDiscountDetails;
import com.dorrabex.equitypandit.getter_setter.CartItemDetails;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ProductDetails;
import com.dorrabex.equitypandit.updates.ApplyEpCode;
import com.dorrabex.equitypandit.updates.CartItemData;
import com.dorrabex.equitypandit.updates.GetBilllingData;
import com.dorrabex.equitypandit.updates.RemoveDiscount;
import com.dorrabex.equitypandit.updates.UpdateCart;

import java.util.ArrayList;

public class CartActivity extends ActionBarActivity {

	private static final String TAG = "Cart Activity";
	private Tracker mTracker;

	DBHelper db;
	WebView wv;
	/**
	 * Null until DataLoaded stores the server list, so PrepareToUpdateData and CountTotals need a
	 * finished load first. The adapter is built on this same list, so items removed here show up
	 * after notifyDataSetChanged.
	 */
	ArrayList<CartItemDetails> cartarry;

	LoginDetails ld;
	/**
	 * Set in onCreate and by the retry button; onRestart and PrepareToUpdateData reuse the stored
	 * value without checking the connection again.
	 */
	Boolean internet;
	ConnectionDetector connectionDetector;

	LinearLayout ll_no_inter, ll_main, ll_load, ll_no_data;
	LinearLayout LayoutEpcode, LayoutEpcash;

	Button bt_try, btHome;
	Button btnApplyEpCash, btnApplyEpCode, btnRemoveEpCode, btnRemoveEpCash,
			btnCheckout;
	Button updateCart, goBack;
	Button update_cart;
	TextView tvTitle, tvEpCash, tvEpCode, tvSubTotal, tvTotal;
	ProgressBar pb_Update;

	public NonScrollListView lvCart;
	public ProgressDialog progressDialog;
	/**
	 * Payload being built with the quote placeholder; array1 holds the same text with real double
	 * quotes and is what gets sent.
	 */
	String array = "";
	String array1 = "";
	/**
	 * True while a discount of that kind is shown; the apply buttons then show a toast instead of
	 * opening the entry dialog.
	 */
	Boolean cash_used = false;
	Boolean coupon_used = false;
	CartItemAdapter cartItemAdapter;
	/**
	 * Each marks which flow triggered UpDateCoupon, and AppliedCouponCode clears it after doing
	 * that flow's follow-up.
	 */
	Boolean loadItem = false;
	Boolean updateItem = false;
	Boolean removeitem = false;
	Boolean isCheckOut = false;
	int cart_final_total = 0;
	int cart_sub_total = 0;
	/**
	 * Current EP Cash amount, EP Code and code discount; DataLoaded replaces it with the server's
	 * copy, and checkout and billing receive its values as string extras.
	 */
	CartDiscountDetails cdd;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		Log.i(TAG, "Cart Activity ");

		mTracker.setScreenName("Cart");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		mTracker.send(new HitBuilders.EventBuilder().setCategory("Cart")
				.setAction("View : Cart").build());

		db = new DBHelper(this, null, null, 1);
		ld = db.getLoginUser();

		lvCart = (NonScrollListView) findViewById(R.id.lvCart);

		ll_no_inter = (LinearLayout) findViewById(R.id.ll_no_inter);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		bt_try = (Button) findViewById(R.id.bt_try);
		tvEpCash = (TextView) findViewById(R.id.tvEpCash);
		tvEpCode = (TextView) findViewById(R.id.tvEpCode);
		tvSubTotal = (TextView) findViewById(R.id.tvSubTotal);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		btnApplyEpCode = (Button) findViewById(R.id.btnApplyEpCode);
		btnApplyEpCash = (Button) findViewById(R.id.btnApplyEpCash);
		btnRemoveEpCode = (Button) findViewById(R.id.btnRemoveEpCode);
		btnRemoveEpCash = (Button) findViewById(R.id.btnRemoveEpCash);
		btnCheckout = (Button) findViewById(R.id.btnCheckout);
		LayoutEpcode = (LinearLayout) findViewById(R.id.LayoutEpcode);
		LayoutEpcash = (LinearLayout) findViewById(R.id.LayoutEpcash);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);

		connectionDetector = new ConnectionDetector(getApplicationContext());
		internet = connectionDetector.isConnectingToInternet();

		/* to set action bar */

		getActionBar().setTitle("");

		// inner_title, back_button, updatecart and home sit in the custom action bar layout, so
		// they are looked up only after setCustomView.
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_cart);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		tvTitle = (TextView) findViewById(R.id.inner_title);
		tvTitle.setText("Cart");

		goBack = (Button) findViewById(R.id.back_button);

		updateCart = (Button) findViewById(R.id.updatecart);

		cdd = new CartDiscountDetails();
		wv = (WebView) findViewById(R.id.webView1);

		btHome = (Button) findViewById(R.id.home);
		// The home button stays hidden unless the starting intent carries a home_button extra.
		if (getIntent().hasExtra("home_button"))
			btHome.setVisibility(View.VISIBLE);
		/* end */

		updateCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The darker colour is press feedback; the real work waits 100 ms, then the colour
				// is restored.
				v.setBackgroundColor(Color.parseColor("#70971b00"));
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						v.setBackgroundColor(Color.parseColor("#971b00"));
						PrepareToUpdateData();
					}
				}, 100);
			}
		});

		goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				view.setBackgroundResource(R.drawable.ic_backhover);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						view.setBackgroundResource(R.drawable.ic_back);
						finish();
					}
				}, 100);
			}
		});

		btHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(),
						LandingActivity.class);
				// NEW_TASK with CLEAR_TASK drops the existing back stack, so the landing screen
				// becomes the only activity in the task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
		});

		// Without a connection the no-internet panel replaces the main content and no request is
		// made.
		if (internet) {
			ll_no_inter.setVisibility(View.GONE);
			LoadData();

		} else {
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}

		bt_try.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike onRestart, the retry button checks connectivity again before loading.
				internet = connectionDetector.isConnectingToInternet();
				if (internet) {
					ll_no_inter.setVisibility(View.GONE);
					LoadData();
				} else {
					ll_no_inter.setVisibility(View.VISIBLE);
					ll_main.setVisibility(View.GONE);
				}
			}
		});

		btnRemoveEpCash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setMessage("Removing EP Cash...");
				progressDialog.show();
				// The second argument picks which discount the server removes: "cash" here,
				// "coupon" for the EP Code button.
				RemoveDiscount rec = new RemoveDiscount(CartActivity.this,
						"cash", ld.getLoginEmail());
				rec.execute(getResources().getString(R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/remove_discount.php");
			}
		});

		btnRemoveEpCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setMessage("Removing EP Code...");
				progressDialog.show();
				RemoveDiscount rec = new RemoveDiscount(CartActivity.this,
						"coupon", ld.getLoginEmail());
				rec.execute(getResources().getString(R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/remove_discount.php");
			}
		});

		btnApplyEpCash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!cash_used) {
					// The third argument is true for the EP Cash dialog and false for the EP Code
					// dialog.
					CustomDialog cdd = new CustomDialog(CartActivity.this,
							"Enter EP Cash", true);
					cdd.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"EP Cash is already used.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		btnApplyEpCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!coupon_used) {
					CustomDialog cdd = new CustomDialog(CartActivity.this,
							"Enter EP Code", false);
					cdd.show();
				} else {
					Toast.makeText(getApplicationContext(),
							"EP Code is already used.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		btnCheckout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout first saves the quantities; the flag makes the success path go on to
				// RedirectToChekOut.
				isCheckOut = true;
				PrepareToUpdateData();
			}
		});
	}

	protected void PrepareToUpdateData() {
		if (internet) {
			ll_no_inter.setVisibility(View.GONE);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
			// The payload is built with "&quot" as a placeholder for the double quote and
			// converted only once, at the end. A literal "&quot" inside a post id would therefore
			// turn into a quote as well. Example: two items (12, count 2) and (15, count 0) give
			// {"cart": [{"p_post_id":"12", "p_count":"2" } ,{"p_post_id":"15", "p_count":"0" }]}.
			array = "{ &quot cart &quot: [";
			// Each item is written to the payload before the local database is synced, so an item
			// with count 0 still reaches the server, which is how it learns of the removal.
			for (int i = 0; i < cartarry.size(); i++) {
				ProductDetails pd = db.getProductDetails(cartarry.get(i)
						.getPost_id());
				// This local int shadows the LoginDetails field ld for the rest of the loop body.
				int ld = db.getLoginUserId();
				if (array.endsWith("[")) {
					array = array + "{";
				} else {
					array = array + " ," + "{";
				}
				int product_count = 0;
				if (!String.valueOf(cartarry.get(i).getP_count())
						.equals("")) {
					product_count = cartarry.get(i).getP_count();
				}

				array = array + "&quotp_post_id&quot :&quot"
						+ cartarry.get(i).getPost_id() + "&quot, ";
				array = array + "&quotp_count&quot :&quot" + product_count
						+ "&quot }";

				// A positive count is saved in the local cart; zero or less deletes the row and
				// drops the item from the list the adapter shows.
				if (cartarry.get(i).getP_count() > 0) {
					db.AddToCart(cartarry.get(i).getPost_id(), pd, ld, 1,
							cartarry.get(i).getP_count());
				} else {
					db.deleteCartItem(cartarry.get(i).getPost_id(), ld);
					cartarry.remove(i);
					// the next item has moved into this index
					i--;
				}

			}
			array = array + "]}";
			array1 = array.replaceAll("&quot", "\"");
			UpdateData(array1);
		} else {
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}
	}

	private void LoadData() {
		ll_main.setVisibility(View.GONE);
		ll_load.setVisibility(View.VISIBLE);

		// The email is trimmed before it is sent to get_cart.php.
		CartItemData pd = new CartItemData(this, ld.getLoginEmail().trim());
		pd.execute(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_cart.php");
	}

	private void UpdateData(String str) {
		UpdateCart pd = new UpdateCart(this, str);
		pd.execute(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/update_cart.php");
	}

	public void DataLoaded(ArrayList<CartItemDetails> refarry,
			CartDiscountDetails cdd) {

		cartarry = refarry;
		this.cdd = cdd;

		// An empty cart hides the update button and main panel and shows the no-data panel.
		if (cartarry.size() == 0) {
			updateCart.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		} else {
			updateCart.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
		}

		cartItemAdapter = new CartItemAdapter(this,
				R.layout.list_item_cart, cartarry);
		lvCart.setAdapter(cartItemAdapter);

		CountTotals();
		// Discounts are reapplied only after CountTotals has written the fresh item sum, because
		// each one subtracts from the total already on screen.
		if (cdd.getEpCash() > 0) {
			AppliedCouponCash("" + cdd.getEpCash());
		}

		// With a stored EP Code the loading panel stays up until the coupon re-check ends, where
		// loadItem makes AppliedCouponCode hide it.
		if (!cdd.getEpCode().equals("")) {
			loadItem = true;
			UpDateCoupon();
		} else {
			ll_load.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
		}

	}

	public void UpdateDataLoaded(String message, int product_id) {
		// Only a "success" message refreshes the list and totals; product_id is not read here.
		if (message.equals("success")) {
			ll_main.setVisibility(View.VISIBLE);
			cartItemAdapter.notifyDataSetChanged();
			if (cartarry.size() == 0) {
				updateCart.setVisibility(View.GONE);
				ll_no_data.setVisibility(View.VISIBLE);
				ll_main.setVisibility(View.GONE);
			} else {
				updateCart.setVisibility(View.VISIBLE);
				ll_no_data.setVisibility(View.GONE);
				ll_main.setVisibility(View.VISIBLE);

			}

			CountTotals();
			if (cdd.getEpCash() > 0) {
				AppliedCouponCash("" + cdd.getEpCash());
			}

			// A code with a discount is re-checked against the new cart, and the dialog dismissal
			// and any checkout redirect then happen in AppliedCouponCode through updateItem and
			// isCheckOut.
			if (cdd.getEpCodeDiscount() > 0) {
				updateItem = true;
				UpDateCoupon();
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (isCheckOut) {
					isCheckOut = false;
					RedirectToChekOut();
				}
			}
		}

	}

	public void RedirectToChekOut() {
		// Billing details stored locally for this login id send the user straight to checkout;
		// otherwise they are fetched first, tagged with "cart".
		BillingDetails bd = db.getBillingDetailById(ld.getLoginId());
		if(bd==null)
		{
			loadBillingDetails();
		}
		else
		{
			FinalCheckout();
		}
	}

	private void loadBillingDetails() {
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		GetBilllingData gbd = new GetBilllingData(this, ld.getLoginEmail(),"cart");
		gbd.execute(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_billing_details_to_app.php");
	
	}

	public void FinalCheckout()
	{
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Intent intent = new Intent(getApplicationContext(),
				CheckoutActivity.class);
		// String concatenation turns the int cash amount into text for the extra.
		intent.putExtra("code", "" + cdd.getEpCode());
		intent.putExtra("cash", "" + cdd.getEpCash());
		startActivity(intent);
	}
	
	public void CountTotals() {
		int cart_total = 0;

		// Example: 2 items at 300 and 1 at 150 give 2*300 + 1*150 = 750, written to both subtotal
		// and total before any discount.
		for (int i = 0; i < cartarry.size(); i++) {
			CartItemDetails cid = cartarry.get(i);
			int pro_price = cid.getP_count() * cid.getP_discounted_price();
			cart_total = cart_total + pro_price;
		}

		tvSubTotal.setText("" + cart_total);
		tvTotal.setText("" + cart_total);

		// Repeats the empty-cart visibility rule so every caller of CountTotals leaves the panels
		// consistent.
		if (cartarry.size() > 0) {
			updateCart.setVisibility(View.VISIBLE);
			ll_no_data.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
		} else {
			updateCart.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}

	}

	private void UpDateCoupon() {
		// The client is set before loadUrl so the get_coupon.php request starts only once
		// apply_coupon.php has finished loading in the WebView.
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

				ApplyEpCode pd = new ApplyEpCode(CartActivity.this,
						ld.getLoginEmail(), cdd.getEpCode());
				pd.execute(getResources().getString(R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/get_coupon.php");
			}
		});

		// Email and code are URL-encoded so characters such as "+" or "&" do not break the query
		// string.
		wv.loadUrl(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/apply_coupon.php?email="
				+ Uri.encode(ld.getLoginEmail()) + "&coupon="
				+ Uri.encode(cdd.getEpCode()));

	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status, final Boolean flag) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		final LayoutInflater factory = getLayoutInflater();
		final View textEntryView = factory
				.inflate(R.layout.dialog_cart, null);

		alertDialog.setView(textEntryView);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if (status) {
		}

		// Setting alert dialog icon

		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setCanceledOnTouchOutside(false);

		alertDialog.setCancelable(false);

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			}
		});

	}

	/**
	 * The result comes with "ep_dis" text that is stripped off and must leave an integer. Any other
	 * reply is the server's reason the code does not apply (any more, e.g. after an update), and
	 * the code is dropped with no discount.
	 */
	public void AppliedCouponCode(String result, String code) {

		// Example: "ep_dis250" becomes "250" and gives a discount of 250; a reply without "ep_dis"
		// becomes "" and clears the code. A remainder that is not a plain integer makes parseInt
		// throw NumberFormatException.
		result = result.contains("ep_dis") ? result.replace("ep_dis", "") : "";
		tvEpCode.setText(result);
		LayoutEpcode.setVisibility(result.equals("") ? View.GONE : View.VISIBLE);
		if (!result.equals("")) {
			cdd.setEpCodeDiscount(Integer.parseInt(result));
			cdd.setEpCode(code);

		} else {
			cdd.setEpCodeDiscount(0);
			cdd.setEpCode("");
			cdd.setMessage("");
		}
		coupon_used = !result.equals("");
		btnApplyEpCode.setBackgroundColor(Color.parseColor(coupon_used ? "#a0ffffff" : "#ffffff"));

		// Only a valid code is subtracted; the total shown should already have EP Cash taken off.
		if (coupon_used)
			CountTotal(result);
		if (loadItem) {
			loadItem = false;
			ll_load.setVisibility(View.GONE);
			ll_main.setVisibility(View.VISIBLE);
		}
		if (updateItem) {
			updateItem = false;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (removeitem) {
			removeitem = false;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		// Checkout waits for the coupon re-check so FinalCheckout or billing gets the current code
		// and discount.
		if (isCheckOut) {
			isCheckOut = false;
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			RedirectToChekOut();
		}
	}

	private void CountTotal(String result) {
		// Example: total 650 and discount 100 give 550; a discount of 700 on 650 gives 0, since
		// the total is never shown below zero.
		int subtotal = Integer.parseInt(tvTotal.getText().toString());
		int discount = Integer.parseInt(result);
		int total = 0;
		if (subtotal >= discount)
			total = subtotal - discount;

		tvTotal.setText("" + total);

	}

	public void AppliedCouponCash(String result) {

		// Shows the cash row and marks cash as used, then parses result as an integer and
		// subtracts it from the current total.
		tvEpCash.setText(result);
		LayoutEpcash.setVisibility(View.VISIBLE);
		cash_used = true;
		if (!result.equals("")) {
			cdd.setEpCash(Integer.parseInt(result));
		} else {
			cdd.setEpCash(0);
		}
		btnApplyEpCash.setBackgroundColor(Color.parseColor("#a0ffffff"));
		CountTotal(result);
	}

	/**
	 * Adds the given amount back to the total shown; both strings must be integer text or parseInt
	 * throws.
	 */
	protected void RemoveDiscount(String result) {
		int subtotal = Integer.parseInt(tvTotal.getText().toString());
		int discount = Integer.parseInt(result);
		int total = subtotal + discount;
		tvTotal.setText("" + total);
	}

	public void removeEPCode() {
		LayoutEpcode.setVisibility(View.GONE);
		btnApplyEpCode.setBackgroundColor(Color.parseColor("#ffffff"));
		coupon_used = false;
		// The amount is read from tvEpCode before that text is cleared, so the right sum is added
		// back.
		RemoveDiscount(tvEpCode.getText().toString());
		tvEpCode.setText("");

		cdd.setEpCodeDiscount(0);
		cdd.setEpCode("");
		cdd.setMessage("");
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	public void removeEPCash() {
		LayoutEpcash.setVisibility(View.GONE);
		btnApplyEpCash.setBackgroundColor(Color.parseColor("#ffffff"));
		cash_used = false;
		RemoveDiscount(tvEpCash.getText().toString());
		tvEpCash.setText("");
		cdd.setEpCash(0);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Subtracts from whatever tvTotal already shows, so the total should be reset with CountTotals
	 * before this runs; a code re-check ends in AppliedCouponCode through removeitem.
	 */
	public void countDiscountsOnRemoveItem() {
		if (cdd.getEpCash() > 0) {
			AppliedCouponCash("" + cdd.getEpCash());
		}
		if (cdd.getEpCodeDiscount() > 0) {
			removeitem = true;
			UpDateCoupon();
		} else if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Sends the same code and cash extras as FinalCheckout, but to the billing details screen.
	 */
	public void RedirectToBilling() {

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		Intent intent = new Intent(getApplicationContext(),
				BillingDetailActivity.class);
		intent.putExtra("code", "" + cdd.getEpCode());
		intent.putExtra("cash", "" + cdd.getEpCash());
		startActivity(intent);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the cart from the server, using the connectivity
		// result stored earlier.
		if (internet) {
			ll_no_inter.setVisibility(View.GONE);
			LoadData();

		} else {
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_main.setVisibility(View.GONE);
		}
	}

}
