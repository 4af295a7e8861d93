/*
 * A calculator screen takes three numbers and a compounding period from a spinner, then shows the
 * maturity value of a repeated investment. A button click waits 100 ms, clears the highlights and
 * the keyboard, and checks all three inputs. It shows an error label next to each bad input and
 * only calculates when every check passes. The spinner listener writes the period name into
 * Compound, and CalculateTax reads it to pick the formula. Focus listeners highlight the row being
 * edited and hide any earlier answer.
 */
package com.dorrabex.equitypandit.child_fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorrabex.equitypandit.R;

import java.math.BigDecimal;

public class RecurringCompundingFragment extends Fragment {

	Button calculate;
	TextView result, e1, e2, e3, tv_title;
	EditText profit1, profit2, profit3;
	LinearLayout lp1, lp2, lp3;
	Spinner spinner;
	/**
	 * Starts as "Monthly" so a calculation before any spinner event uses the monthly branch; a
	 * value matching none of the four names in CalculateTax leaves the answer at 0.00.
	 */
	String Compound = "Monthly";
	LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_magic_of_computing_fixed,
				container, false);

		spinner = (Spinner) v.findViewById(R.id.spinner);
		// The entry labels come from R.array.months and are compared as exact strings in
		// CalculateTax, so they must read "Monthly", "Quarterly", "Half-Yearly" or "Yearly".
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.months, R.layout.list_item_sppiner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		calculate = (Button) v.findViewById(R.id.bt_tax_cal);
		result = (TextView) v.findViewById(R.id.results);

		profit1 = (EditText) v.findViewById(R.id.ed_profit1);
		profit2 = (EditText) v.findViewById(R.id.ed_profit2);
		profit3 = (EditText) v.findViewById(R.id.ed_profit3);

		lp1 = (LinearLayout) v.findViewById(R.id.LayoutProfit1);
		lp2 = (LinearLayout) v.findViewById(R.id.LayoutProfit2);
		lp3 = (LinearLayout) v.findViewById(R.id.LayoutProfit3);

		e1 = (TextView) v.findViewById(R.id.Profit1_err);
		e2 = (TextView) v.findViewById(R.id.Profit2_err);
		e3 = (TextView) v.findViewById(R.id.Profit3_err);
		
		tv_title=(TextView)v.findViewById(R.id.tv_title);
		tv_title.setText("Monthly Investment");

		ll = (LinearLayout) v.findViewById(R.id.ans_ll);
		// Stays hidden until CalculateTax completes, and is hidden again by every focus change and
		// every new click.
		ll.setVisibility(View.GONE);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Compound = spinner.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		calculate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A pressed tint that the delayed runnable turns back to opaque white.
				calculate
						.setBackgroundColor(Color.parseColor("#50ffffff"));

				Handler handler = new Handler();
				Runnable runnable = new Runnable() {

					@Override
					public void run() {

						// The focus listeners clear the hints, so they are put back before
						// checking.
						profit1.setHint("00.00");
						profit2.setHint("00.00");
						profit3.setHint("00.00");
						ll.setVisibility(View.GONE);
						lp1.setBackgroundColor(Color.TRANSPARENT);
						lp2.setBackgroundColor(Color.TRANSPARENT);
						lp3.setBackgroundColor(Color.TRANSPARENT);
						calculate.setBackgroundColor(Color
								.parseColor("#ffffffff"));

						// The button's window token works even when no view holds focus.
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputManager
								.hideSoftInputFromWindow(
										calculate.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);

						String X = profit1.getText().toString().trim();
						String Y = profit2.getText().toString().trim();
						String Z = profit3.getText().toString().trim();

						Boolean isProfit1 = IsNumber(X, profit1);
						Boolean isProfit2 = IsNumber(Y, profit2);
						// The second value must also lie from 0 to 100 inclusive, and one error
						// label covers both of its checks.
						Boolean isProfit21 = IsNumberLessThen100(Y, profit2);
						Boolean isProfit3 = IsNumber(Z, profit3);

						if (!isProfit1) {
							e1.setVisibility(View.VISIBLE);
						} else {
							e1.setVisibility(View.INVISIBLE);
						}

						if (!isProfit2 || !isProfit21) {
							e2.setVisibility(View.VISIBLE);
						} else {
							e2.setVisibility(View.INVISIBLE);
						}

						if (!isProfit3) {
							e3.setVisibility(View.VISIBLE);
						} else {
							e3.setVisibility(View.INVISIBLE);
						}

						// When a check fails, the answer panel stays hidden from the reset above
						// and the old result text is not shown.
						if (isProfit1 == true && isProfit2 == true
								&& isProfit21 == true && isProfit3 == true) {
							CalculateTax(X, Y, Z);
						}
					}
				};
				handler.postDelayed(runnable, 100);
			}
		});

		profit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the hint is emptied and the row is tinted; on leaving focus the hint is
				// left empty.
				if (hasFocus) {
					EditText mEditText = (EditText) v;
					mEditText.setHint("");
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
					EditText mEditText = (EditText) v;
					mEditText.setHint("");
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
					EditText mEditText = (EditText) v;
					mEditText.setHint("");
					lp3.setBackgroundColor(Color.parseColor("#59ffffff"));
					ll.setVisibility(View.GONE);
				} else {
					lp3.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});

		return v;
	}

	// Maturity value of a recurring investment for the selected compounding period
	protected void CalculateTax(String x, String y, String z) {

		// IsNumber has checked that each value parses.
		Double P = Double.parseDouble(x);
		Double R = Double.parseDouble(y);
		Double T = Double.parseDouble(z);
		Double answer = 0.0;

		if (Compound.equals("Monthly")) {

			// Converts the percentage to a rate per month, e.g. R = 12 gives 0.01.
			double exp = (R / (100 * 12));
			double exp1 = 1 + exp;
			double exp2 = 12 * T;
			// The number of monthly periods is 12·T; with R = 12 and T = 1, exp3 = 1.01^12 − 1 ≈
			// 0.126825.
			double exp3 = Math.pow(exp1, exp2) - 1;
			double exp4 = Math.pow(exp1, (-1));
			// With exp4 = 1/1.01, exp5 = 1/101, so P = 1000 gives 1000 · 0.126825 · 101 ≈
			// 12809.33, the same as P·((1+i)^n − 1)·(1+i)/i.
			double exp5 = 1 - exp4;
			// When R = 0, exp5 is 0, so the guard leaves answer at 0.0 instead of dividing by
			// zero, as in the other periods.
			if (exp5 > 0)
				answer = (P * exp3) / exp5;
		}

		else if (Compound.equals("Quarterly")) {

			double exp = (R / (100 * 4));
			double exp1 = 1 + exp;
			double exp2 = 4 * T;
			double exp3 = Math.pow(exp1, exp2) - 1;
			double exp6 = 1D / 3D;
			// The exponent −1/3 turns the quarterly growth factor into the matching growth factor
			// for one month, as −1/6 and −1/12 do in the half-yearly and yearly branches.
			double exp4 = Math.pow(exp1, (-exp6));
			double exp5 = 1 - exp4;
			if (exp5 > 0)
				answer = (P * exp3) / exp5;
		}

		else if (Compound.equals("Half-Yearly")) {

			double exp = (R / (100 * 2));
			double exp1 = 1 + exp;
			double exp2 = 2 * T;
			double exp3 = Math.pow(exp1, exp2) - 1;
			double exp6 = 1D / 6D;
			double exp4 = Math.pow(exp1, (-exp6));
			double exp5 = 1 - exp4;
			if (exp5 > 0)
				answer = (P * exp3) / exp5;
		}

		else if (Compound.equals("Yearly")) {

			double exp = (R / (100));
			double exp1 = 1 + exp;
			double exp2 = 1 * T;
			double exp3 = Math.pow(exp1, (exp2)) - 1;
			double exp6 = 1D / 12D;
			double exp4 = Math.pow(exp1, (-exp6));
			double exp5 = 1 - exp4;
			if (exp5 > 0)
				answer = (P * exp3) / exp5;
		}

		// BigDecimal throws NumberFormatException for NaN or infinity, which the guards above keep
		// out.
		BigDecimal bd = new BigDecimal(answer);
		// Formatting a BigDecimal with %.2f rounds half-up to two decimals in the default locale.
		result.setText(String.format("%.2f", bd));

		ll.setVisibility(View.VISIBLE);
		
	}

	protected Boolean IsNumber(String string, EditText profit1) {
		// True for text that parses as a number; the EditText argument is never read.
		try {
			Double.parseDouble(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The EditText argument is passed to IsNumber only.
	 */
	public Boolean IsNumberLessThen100(String y, EditText profit2) {
		// Empty or non-numeric text is reported as false.
		if (!y.equals("")) {

			if (IsNumber(y, profit2)) {
				// Both bounds count as valid, so "0" and "100" pass and "100.01" fails.
				if ((Double.parseDouble(y) >= 0.0D)
						&& (Double.parseDouble(y) <= 100.0D))
					return true;
				return false;
			}
			return false;

		}
		return false;
	}
}
