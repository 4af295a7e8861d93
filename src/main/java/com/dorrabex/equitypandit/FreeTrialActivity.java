/*
 * Runs the free trial request form. On start it prefills name, email and phone from the stored
 * login record and, when online, fetches the package names with GetFreeTrialPackage. DataLoaded
 * puts them into the spinner and reveals the form, which stays hidden until then. A submit click
 * checks all four fields, updates every error label and sends the details with SendFreeTrialData
 * only when all pass. Getdata hides the progress bar and reports the outcome in a toast. Three
 * panels share visibility: no-internet, loading and main.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.GetFreeTrialPackage;
import com.dorrabex.equitypandit.updates.SendFreeTrialData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeTrialActivity extends ActionBarActivity {
	LinearLayout ll_no_inter, ll_main;
	LinearLayout ll_load;
	Button bt_try;
	LoginDetails ld;
	ConnectionDetector connectionDetector;
	Boolean internet;
	private Tracker mTracker;
	private static final String TAG = "FreeTrialActivity";
	ProgressBar pb_on_load;
	Button buttonFreeTrial;
	EditText etName, etemail, etphonenumber;
	TextView e1, e2, e3, e4;
	String message;
	ArrayList<String> equity_package = new ArrayList<String>();
	Spinner spinner;
	ScrollView sv_main;

	Button navigation_drawer;
	Button goBack;
	TextView tvTitle;
	DBHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_trial);

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		Log.i(TAG, "Free trial Activity ");
		mTracker.setScreenName("Free trial screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Take a free trial")
				.setAction("View take a free trial").build());
		
		db = new DBHelper(getApplicationContext(), null, null, 1);
        ld = db.getLoginUser();
		connectionDetector = new ConnectionDetector(getApplicationContext());
		internet = connectionDetector.isConnectingToInternet();
		ll_no_inter = (LinearLayout) findViewById(R.id.ll_no_inter);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		bt_try = (Button) findViewById(R.id.bt_try);
		spinner = (Spinner) findViewById(R.id.spinnerPackage);
		buttonFreeTrial = (Button) findViewById(R.id.buttonFreeTrial);
		etName = (EditText) findViewById(R.id.etName);
		etemail = (EditText) findViewById(R.id.etemail);
		etphonenumber = (EditText) findViewById(R.id.etphonenumber);
		e1 = (TextView) findViewById(R.id.name_err);
		e2 = (TextView) findViewById(R.id.email_err);
		e3 = (TextView) findViewById(R.id.phone_err);
		e4 = (TextView) findViewById(R.id.package_err);
		pb_on_load = (ProgressBar) findViewById(R.id.pb_on_load);
		
		// Prefills the three fields from the stored login record; the user can still edit them
		// before submitting.
		if(!ld.equals(null)){
			if(!ld.getLoginName().equals(null)){
				etName.setText(ld.getLoginName());
			}
			if(!ld.getLoginEmail().equals(null)){
				etemail.setText(ld.getLoginEmail());
			}
			if(!ld.getLoginPhone().equals(null)){
				etphonenumber.setText(ld.getLoginPhone());
			}
		}

		// change heading
		getActionBar().setTitle("");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle = (TextView) findViewById(R.id.inner_title);
		tvTitle.setText("Free Trial");
		navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
		navigation_drawer.setVisibility(View.INVISIBLE);

		goBack = (Button) findViewById(R.id.back_button);
		// show the pressed state briefly, then close this screen
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setBackgroundResource(R.drawable.ic_backhover);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.ic_back);
						finish();
					}
				}, 100);
			}
		});

		buttonFreeTrial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every check runs before any branch, so all four error labels are refreshed on
				// each click, not just the first failing one.
				Boolean isEmail = android.util.Patterns.EMAIL_ADDRESS.matcher(
						etemail.getText()).matches();
				// The phone must pass both the platform phone pattern and the length test in
				// IsPhone, e.g. "9876543210" passes both while "98765 43210" has 11 characters
				// after trimming and fails.
				Boolean isPhone = android.util.Patterns.PHONE
						.matcher(etphonenumber.getText()).matches();
				Boolean isPhoneNum = IsPhone(etphonenumber.getText()
						.toString(), etphonenumber);
				Boolean isName = isString(etName.getText().toString(), etName);
				Boolean isPackage = IsPackage(spinner.getSelectedItem()
						.toString(), etName);

				if (!isName) {
					e1.setVisibility(View.VISIBLE);
				} else {
					e1.setVisibility(View.INVISIBLE);
				}

				if (!isEmail) {
					e2.setVisibility(View.VISIBLE);
				} else {
					e2.setVisibility(View.INVISIBLE);
				}

				if (!isPhone || !isPhoneNum) {
					e3.setVisibility(View.VISIBLE);
				} else {
					e3.setVisibility(View.INVISIBLE);
				}

				if (!isPackage) {
					e4.setVisibility(View.VISIBLE);
				} else {
					e4.setVisibility(View.INVISIBLE);
				}

				// The progress bar stays visible until Getdata hides it when the send finishes.
				if (isEmail && isPhone && isPhoneNum && isName && isPackage) {
					pb_on_load.setVisibility(View.VISIBLE);
					submitDetails();
				}

			}
		});

		// Check connectivity status of user and Load data
		if (internet) {
			ll_no_inter.setVisibility(View.GONE);
			ll_load.setVisibility(View.VISIBLE);
			LoadData();
		} else {
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_load.setVisibility(View.GONE);
		}
		// The form is hidden whatever the connection state and appears only once DataLoaded has
		// filled the spinner.
		ll_main.setVisibility(View.GONE);

		// Code to reload the data if there is no internet connection
		bt_try.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Connectivity is checked again on each tap rather than reusing the value from
				// onCreate.
				internet = connectionDetector.isConnectingToInternet();
				if (internet) {
					ll_no_inter.setVisibility(View.GONE);
					ll_load.setVisibility(View.VISIBLE);
					LoadData();
				} else {
					ll_no_inter.setVisibility(View.VISIBLE);
					ll_load.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reads the fields and the spinner selection at the moment of submission and posts them to the
	 * trial details endpoint.
	 */
	protected void submitDetails() {
		SendFreeTrialData sd = new SendFreeTrialData(FreeTrialActivity.this,
				etName.getText().toString(), etemail.getText().toString(),
				etphonenumber.getText().toString(), spinner.getSelectedItem()
						.toString());
		String urls = getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_free_trial_user_details.php";
		sd.execute(urls);
	}

	protected Boolean isString(String string, EditText ed_State2) {

		// Accepts only letters and spaces with more than two characters, counted before trimming,
		// e.g. "Ali" passes, "Al" and "Ali2" fail, and "  A" passes.
		Pattern ps = Pattern.compile("^[a-zA-Z ]+$");

		Matcher ms = ps.matcher(string.toString());
		boolean bs = ms.matches();
		return (string.length() > 2 && bs) ? true : false;

	}

	protected Boolean IsPhone(String string, EditText ed_Phone) {
		// The two bounds together require exactly 10 characters after trimming surrounding
		// whitespace.
		return (string.trim().length()) >= 10 && (string.trim().length()) <= 10 ? true
				: false;
	}

	protected Boolean IsPackage(String string, EditText ed_Phone) {
		// Any choice passes except the exact entry "Select a package", compared after trimming.
		return (!string.trim().equals("Select a package")) ? true : false;
	}

	private void LoadData() {
		ll_main.setVisibility(View.GONE);
		GetFreeTrialPackage pd = new GetFreeTrialPackage(FreeTrialActivity.this);
		String urls = getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_free_trial_package.php";
		pd.execute(urls);
	}

	/**
	 * The fetched list replaces the field and backs the spinner directly, in the order received;
	 * if it holds "Select a package", IsPackage rejects that entry when chosen.
	 */
	public void DataLoaded(ArrayList<String> equity_package2) {
		equity_package = equity_package2;
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.simple_spinner_item, equity_package);
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		ll_load.setVisibility(View.GONE);
		ll_main.setVisibility(View.VISIBLE);
	}

	/**
	 * Only an exact, untrimmed "success" counts; any other reply gives the failure toast.
	 */
	public void Getdata(String message2) {
		message = message2;
		pb_on_load.setVisibility(View.GONE);
		if (message.equals("success")) {
			Toast.makeText(getApplicationContext(),
					"Your message was sent successfully. Thanks.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(),
					"Unable to send your email. Plz try again later.",
					Toast.LENGTH_LONG).show();
		}
	}
}
