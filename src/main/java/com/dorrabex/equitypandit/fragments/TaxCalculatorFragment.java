/*
 * Builds a screen of three number fields and a button. Pressing the button validates the fields
 * after a short delay and marks each field that does not parse with its error label. When all
 * three parse, it shows a weighted sum, formatted to two decimals, in the answer area. The answer
 * area is hidden when the view is created, when a field gains focus and when a new press starts.
 * The focus listeners and the click task share the row highlights and hints: focus clears them,
 * and the click task restores them.
 */
package com.dorrabex.equitypandit.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.AnalyticsApplication;
import com.dorrabex.equitypandit.R;

import java.math.BigDecimal;

public class TaxCalculatorFragment extends Fragment {

	Button calculate;
	TextView result, e1, e2, e3;
	EditText profit1, profit2, profit3;
	LinearLayout ll, lp1, lp2, lp3;
	private Tracker mTracker;
	private static final String TAG = "Tax Calculator";

	public TaxCalculatorFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A tracker is fetched every time the view is created, and a screen view plus one event
		// are sent, so recreating the fragment reports again.
		AnalyticsApplication application = new AnalyticsApplication();
		mTracker = application.getDefaultTracker();

		Log.i(TAG, TAG);
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Tax Calculator")
				.setAction("View post list page: " + TAG).build());

		View view = inflater.inflate(R.layout.fragment_tax_calculator,
				container, false);

		calculate = (Button) view.findViewById(R.id.bt_tax_cal);
		result = (TextView) view.findViewById(R.id.results);
		profit1 = (EditText) view.findViewById(R.id.ed_profit1);
		profit2 = (EditText) view.findViewById(R.id.ed_profit2);
		profit3 = (EditText) view.findViewById(R.id.ed_profit3);
		lp1 = (LinearLayout) view.findViewById(R.id.LayoutProfit1);
		lp2 = (LinearLayout) view.findViewById(R.id.LayoutProfit2);
		lp3 = (LinearLayout) view.findViewById(R.id.LayoutProfit3);
		e1 = (TextView) view.findViewById(R.id.Profit1_err);
		e2 = (TextView) view.findViewById(R.id.Profit2_err);
		e3 = (TextView) view.findViewById(R.id.Profit3_err);
		ll = (LinearLayout) view.findViewById(R.id.ans_ll);

		// Starts hidden; only CalculateTax makes the answer area visible.
		ll.setVisibility(View.GONE);

		calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// animation for the click

				calculate
						.setBackgroundColor(Color.parseColor("#50ffffff"));
				// The background set above holds for 100 ms. All validation and calculation then
				// run in this delayed task on the current thread's looper, not directly in the
				// click.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						// reset hints, highlights and the result

						profit1.setHint("00.00");
						profit2.setHint("00.00");
						profit3.setHint("00.00");
						lp1.setBackgroundColor(Color.TRANSPARENT);
						lp2.setBackgroundColor(Color.TRANSPARENT);
						lp3.setBackgroundColor(Color.TRANSPARENT);
						ll.setVisibility(View.GONE);

						calculate
								.setBackgroundColor(Color.parseColor("#ffffffff"));
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The button's window token works even when no view holds focus.
						inputManager.hideSoftInputFromWindow(calculate.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

						String X = profit1.getText().toString().trim();
						String Y = profit2.getText().toString().trim();
						String Z = profit3.getText().toString().trim();

						// Check that each field is filled in.

						Boolean IS_PROFIT1 = IsNumber(X, profit1);
						Boolean IS_PROFIT2 = IsNumber(Y, profit2);
						Boolean IS_PROFIT3 = IsNumber(Z, profit3);

						// show the error message

						if (IS_PROFIT1 == false) {
							e1.setVisibility(View.VISIBLE);

						} else {

							// INVISIBLE rather than GONE keeps each error label's space, so
							// showing or hiding a label does not shift the layout.
							e1.setVisibility(View.INVISIBLE);
						}

						if (IS_PROFIT2 == false) {
							e2.setVisibility(View.VISIBLE);

						} else {

							e2.setVisibility(View.INVISIBLE);
						}

						if (IS_PROFIT3 == false) {
							e3.setVisibility(View.VISIBLE);
						} else {

							e3.setVisibility(View.INVISIBLE);
						}

						// All three fields must parse; otherwise nothing is computed and the
						// answer area stays hidden from the reset above.
						if (IS_PROFIT1 == true && IS_PROFIT2 == true
								&& IS_PROFIT3 == true) {
							CalculateTax(X, Y, Z);
						}
					}
				}, 100);

			}
		});

		// Focusing a field clears its hint, highlights its row and hides any old answer. Losing
		// focus only removes the highlight, so the hint stays cleared until the next press sets it
		// back.
		profit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setHint("");
					lp1.setBackgroundColor(Color.parseColor("#59ffffff"));
					ll.setVisibility(View.GONE);
				} else {

					lp1.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		});

		profit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setHint("");
					lp2.setBackgroundColor(Color.parseColor("#59ffffff"));
					ll.setVisibility(View.GONE);
				} else {

					lp2.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		});

		profit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setHint("");
					lp3.setBackgroundColor(Color.parseColor("#59ffffff"));
					ll.setVisibility(View.GONE);
				} else {

					lp3.setBackgroundColor(Color.TRANSPARENT);

				}
			}
		});

		return view;

	}

	/**
	 * Weights the first two values by 0.15 and the third by zero, then shows the sum. Example:
	 * 1000, 2000 and 500 give 150 + 300 + 0 = 450, shown as 450.00.
	 */
	protected void CalculateTax(String x, String y, String z) {
		// IsNumber has checked that each value parses.
		double X = Double.parseDouble(x);
		double Y = Double.parseDouble(y);
		double Z = Double.parseDouble(z);

		double answer = 0.15 * X + 0.15 * Y + 0.00 * Z;

		// The BigDecimal holds the double's exact binary value, and %.2f on a BigDecimal rounds
		// half up to two places; for example, 0.125 prints as 0.13.
		BigDecimal bd = new BigDecimal(answer);

		result.setText(String.format("%.2f", bd));

		ll.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns true for text that parses as a number; the EditText argument is never read.
	 */
	@SuppressWarnings("static-access")
	protected Boolean IsNumber(String string, EditText profit1) {

		Boolean b;
		// An empty field makes parseDouble throw, which gives false. Signed, exponent, NaN and
		// Infinity forms such as -5 or 1e3 parse, which gives true.
		try {
			Double.parseDouble(string);
			b = true;
		} catch (NumberFormatException e) {
			b = false;
		}

		return b;
	}
}
