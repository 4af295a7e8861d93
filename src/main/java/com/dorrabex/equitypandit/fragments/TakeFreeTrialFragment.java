/*
 * Runs a free-trial sign-up form. onCreateView logs analytics, prefills name, email and phone from
 * the stored login, and when online starts GetFreeTrialPackage, which calls back into DataLoaded
 * to fill the package spinner and reveal the form. The form uses three panels: no internet,
 * loading, and main; the retry button repeats the connectivity check. On submit, four fields are
 * validated, each with its own error label, and only when all pass is SendFreeTrialData started;
 * its status comes back through Getdata.
 */
package com.dorrabex.equitypandit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.ConnectionDetector;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.FreeTrialActivity;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.GetFreeTrialPackage;
import com.dorrabex.equitypandit.updates.SendFreeTrialData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TakeFreeTrialFragment extends Fragment {
	private static final String TAG = "Take Free Trial";
	Button buttonFreeTrial;
	DBHelper db;
	TextView e1, e2, e3, e4;
	/**
	 * Package labels from the server; DataLoaded replaces the list, and it backs the spinner's
	 * adapter.
	 */
	ArrayList<String> equity_package = new ArrayList<String>();
	ProgressBar pb_on_load;
	Spinner spinner;
	ScrollView sv_main;
	String message;
	FreeTrialActivity freeTrialActivity;
	LoginDetails ld;
	Button navigation_drawer;
	TextView tvTitle;
	EditText etName, etemail, etphonenumber;
	LinearLayout ll_main, ll_no_inter, ll_load;
	Button bt_try;
	/**
	 * Connectivity result, taken at creation and again on each retry tap.
	 */
	Boolean internet;
	ConnectionDetector connectionDetector;
	private Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AnalyticsApplication application = new AnalyticsApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, TAG);
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Take a Free Trial")
				.setAction("View take a free trial").build());
		View view = inflater.inflate(R.layout.fragment_free_trial, container,
				false);
		db = new DBHelper(getActivity(), null, null, 1);
		ld = db.getLoginUser();
		connectionDetector = new ConnectionDetector(getActivity());
		internet = connectionDetector.isConnectingToInternet();
		ll_no_inter = (LinearLayout) view.findViewById(R.id.ll_no_inter);
		ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		bt_try = (Button) view.findViewById(R.id.bt_try);
		spinner = (Spinner)view.findViewById(R.id.spinnerPackage);		
		buttonFreeTrial = (Button) view.findViewById(R.id.buttonFreeTrial);
		etName = (EditText) view.findViewById(R.id.etName);
		etemail = (EditText) view.findViewById(R.id.etemail);
		etphonenumber = (EditText) view.findViewById(R.id.etphonenumber);
		e1 = (TextView) view.findViewById(R.id.name_err);
		e2 = (TextView) view.findViewById(R.id.email_err);
		e3 = (TextView) view.findViewById(R.id.phone_err);
		e4 = (TextView) view.findViewById(R.id.package_err);
		pb_on_load = (ProgressBar) view.findViewById(R.id.pb_on_load);
		
		// Only non-null login fields are prefilled; without a stored login all three inputs start
		// empty.
		if(ld != null){
			if (ld.getLoginName() != null)
				etName.setText(ld.getLoginName());
			if (ld.getLoginEmail() != null)
				etemail.setText(ld.getLoginEmail());
			if (ld.getLoginPhone() != null)
				etphonenumber.setText(ld.getLoginPhone());
		}
		buttonFreeTrial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Boolean isEmail = android.util.Patterns.EMAIL_ADDRESS.matcher(
						etemail.getText()).matches();
				// The phone must pass both Android's PHONE pattern and IsPhone's exact
				// 10-character check; for example "98765 43210" can match the pattern but is 11
				// characters, so it fails.
				Boolean isPhone = android.util.Patterns.PHONE.matcher(
						etphonenumber.getText()).matches();
				Boolean isPhoneNum = IsPhone(
						etphonenumber.getText().toString(), etphonenumber);
				Boolean isName = isString(etName.getText().toString(),
						etName);
				// Fails only when the placeholder "Select a package" is still chosen.
				Boolean isPackage = IsPackage(spinner.getSelectedItem().toString(), etName);
				
				// Error labels switch between VISIBLE and INVISIBLE, so the layout keeps their
				// space either way.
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
				

				// Submits only when all five checks pass; Getdata hides the progress bar again.
				if (isEmail && isPhone && isPhoneNum && isName && isPackage) {
					pb_on_load.setVisibility(View.VISIBLE);
					submitDetails();
				}
			}
		});
			
		// Exactly one of the no-internet and loading panels is shown.
		if (internet) {
			ll_no_inter.setVisibility(View.GONE);
			ll_load.setVisibility(View.VISIBLE);
			LoadData();
		} else {
			ll_no_inter.setVisibility(View.VISIBLE);
			ll_load.setVisibility(View.GONE);
		}
		// The form stays hidden in both branches; only DataLoaded reveals it.
		ll_main.setVisibility(View.GONE);

		bt_try.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

		return view;
	}

	/**
	 * Sends the raw text of the three fields and the selected package label; the server's status
	 * comes back through Getdata.
	 */
	protected void submitDetails() {
		SendFreeTrialData sd = new SendFreeTrialData(this, etName.getText().toString(),
				etemail.getText().toString(), etphonenumber.getText()
						.toString(), spinner.getSelectedItem().toString());
		sd.execute(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_free_trial_user_details.php");
	}

	protected Boolean isString(String string, EditText ed_State2) {
		// Accepts only letters and spaces, more than two characters long: "Ali" passes, while "Al"
		// and "Ali2" fail.
		Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
		Matcher ms = ps.matcher(string.toString());
		boolean bs = ms.matches();
		return (string.length() > 2 && bs) ? true : false;
	}

	protected Boolean IsPhone(String string, EditText ed_Phone) {
		// True only when the trimmed text is exactly 10 characters: "9876543210" passes, while
		// "+919876543210" (13 characters) fails.
		return (string.trim().length() < 10 || string.trim().length() > 10) ? false
				: true;
	}
	
	protected Boolean IsPackage(String string, EditText ed_Phone) {
		// Trims before comparing and compares case-sensitively, so only the exact placeholder
		// label is rejected.
		return (!string.trim().equals("Select a package") ) ? true
				: false;
	}

	private void LoadData() {
		// Hides the form while the package list reloads; the result arrives in DataLoaded.
		ll_main.setVisibility(View.GONE);
		GetFreeTrialPackage pd = new GetFreeTrialPackage(getActivity(), this);
		pd.execute(getResources().getString(R.string.home_url)
				+ "wp-content/themes/equitypandit/controllers/get_free_trial_package.php");
	}

	/**
	 * Callback from GetFreeTrialPackage; it installs the package list in the spinner and swaps the
	 * loading panel for the form.
	 */
	public void DataLoaded(ArrayList<String> packages) {
		equity_package = packages;
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
				(getActivity(), R.layout.simple_spinner_item, equity_package);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spinner.setAdapter(spinnerArrayAdapter);
		ll_load.setVisibility(View.GONE);
		ll_main.setVisibility(View.VISIBLE);
	}

	/**
	 * Callback from SendFreeTrialData; only the exact status "success" counts as sent, and any
	 * other value shows the failure toast.
	 */
	public void Getdata(String status) {
		message = status;
		pb_on_load.setVisibility(View.GONE);
		if (message.equals("success")) {
			Toast.makeText(getActivity(),
					"Your message was sent successfully. Thanks.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getActivity(),
					"Unable to send your email. Plz try again later.",
					Toast.LENGTH_LONG).show();
		}
	}
}
