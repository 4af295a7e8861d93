/*
 * Computes compound interest from a principal, a yearly rate and a number of years typed into
 * three fields, using the compounding period picked in a spinner. The spinner listener keeps the
 * period text in Compound. After a 100 ms delay, the Calculate button resets highlights and hints,
 * hides the keyboard and validates all three fields. Only then does it call CalculateTax, which
 * writes the rounded amount and reveals the answer panel. Focusing any field highlights its row
 * and hides the answer panel, so a shown result is cleared as soon as a field is focused.
 */
package com.dorrabex.equitypandit.child_fragments;

import android.content.Context;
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

public class FixedCompundingFragment extends Fragment {
	Button calculate;
	TextView result;
	EditText profit1;
	EditText profit2;
	EditText profit3;
	/**
	 * Error labels for the three inputs, made visible when the matching field fails validation.
	 */
	TextView e1,e2,e3;
	Spinner spinner;
	/**
	 * Selected compounding period; stays Monthly until the spinner reports a selection, and must
	 * match one of the four strings tested in CalculateTax.
	 */
	String Compound="Monthly";
	/**
	 * Row containers around the three inputs, tinted while their field has focus and cleared on
	 * each calculation.
	 */
	LinearLayout lp1,lp2,lp3;
	/**
	 * Answer panel holding result; hidden on start, on focus and at the start of each calculation,
	 * and shown only by CalculateTax.
	 */
	LinearLayout ll;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	final View view = inflater.inflate(R.layout.fragment_magic_of_computing_fixed, container,false);
    	spinner=(Spinner) view.findViewById(R.id.spinner);
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
    	        R.array.months,R.layout.list_item_sppiner);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spinner.setAdapter(adapter);
    		
    		calculate=(Button) view.findViewById(R.id.bt_tax_cal);
    		result=(TextView) view.findViewById(R.id.results);
    		profit1=(EditText) view.findViewById(R.id.ed_profit1);
    		profit2=(EditText) view.findViewById(R.id.ed_profit2);
    		profit3=(EditText) view.findViewById(R.id.ed_profit3);
    		lp1=(LinearLayout) view.findViewById(R.id.LayoutProfit1);
    		lp2=(LinearLayout) view.findViewById(R.id.LayoutProfit2);
    		lp3=(LinearLayout) view.findViewById(R.id.LayoutProfit3);
    		e1=(TextView) view.findViewById(R.id.Profit1_err);
    		e2=(TextView) view.findViewById(R.id.Profit2_err);
    		e3=(TextView) view.findViewById(R.id.Profit3_err);
    		ll=(LinearLayout) view.findViewById(R.id.ans_ll);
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
					calculate.setBackgroundColor(Color.parseColor("#50ffffff"));
					Handler handler = new Handler();
					// The reset and validation run 100 ms later, after the pressed colour set
					// above has been drawn, and that colour is restored inside the runnable.
					handler.postDelayed(new Runnable() {
			          public void run() {
			        	  profit1.setHint("00.00");
			      		profit2.setHint("00.00");
			      		profit3.setHint("00.00");
			        	  ll.setVisibility(View.GONE);
							lp1.setBackgroundColor(Color.TRANSPARENT);
							lp2.setBackgroundColor(Color.TRANSPARENT);
							lp3.setBackgroundColor(Color.TRANSPARENT);
							calculate.setBackgroundColor(Color.parseColor("#ffffffff"));
							InputMethodManager inputManager = (InputMethodManager)
					                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					        // The button's window token works even when no view has focus.
					        inputManager.hideSoftInputFromWindow(calculate.getWindowToken(),
					        	      InputMethodManager.HIDE_NOT_ALWAYS);
					        String X=profit1.getText().toString().trim();
					        String Y=profit2.getText().toString().trim();
					        String Z=profit3.getText().toString().trim();
					         
					         // Every field is checked before any error label is set, so all
					         // invalid fields are flagged at once rather than stopping at the
					         // first; the rate field alone must also lie in 0 to 100.
					         Boolean isProfit1=IsNumber(X,profit1);
					         Boolean isProfit2=IsNumber(Y,profit2);
					         Boolean isProfit21=IsNumberLessThen100(Y,profit2);
					         Boolean isProfit3=IsNumber(Z,profit3);
					         if(!isProfit1)
					         {
					         	e1.setVisibility(View.VISIBLE);
					         }
					         else
					        {
					        	e1.setVisibility(View.INVISIBLE);
					         }
					         if(!isProfit2 || !isProfit21)
					         {
					         	e2.setVisibility(View.VISIBLE);
					         }
					         else
					         {
					         	e2.setVisibility(View.INVISIBLE);
					         }	
					         if(!isProfit3)
					         {
					         	e3.setVisibility(View.VISIBLE);
					         }
					         else
					         {
					        	 e3.setVisibility(View.INVISIBLE);
					         }
					        
					         if(isProfit1 && isProfit2 && isProfit21 && isProfit3)
					        {
					         CalculateTax(X,Y,Z);
					        }
			          }
			    }, 100);
				}
			});
    		profit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{
						EditText et=(EditText) v;
						// The hint is cleared while the field has focus and set back to 00.00 by
						// the next calculation.
						et.setHint("");
						lp1.setBackgroundColor(Color.parseColor("#59ffffff"));
						ll.setVisibility(View.GONE);
					}
					else
					{
						lp1.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
    		profit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{
						EditText et=(EditText) v;
						et.setHint("");
						lp2.setBackgroundColor(Color.parseColor("#59ffffff"));
						ll.setVisibility(View.GONE);
					}
					else
					{
						lp2.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
    		profit3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{
						EditText et=(EditText) v;
						et.setHint("");
						lp3.setBackgroundColor(Color.parseColor("#59ffffff"));
						ll.setVisibility(View.GONE);
					}
					else
					{
						lp3.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
    		
		return view;
    	}
    // Compound interest: P * (1 + R/n/100)^(n*T) for the selected compounding period
    protected void CalculateTax(String X,String Y, String Z) {
		// IsNumber has checked that each value parses.
		double P = Double.parseDouble(X);
		double R = Double.parseDouble(Y);
		double T = Double.parseDouble(Z);
		double answer = 0;
		// Example: P 1000, R 12, T 1 gives 1000 * 1.01^12 = 1126.83 monthly and 1000 * 1.12 =
		// 1120.00 yearly. If Compound matches none of the four strings, answer stays 0 and 0.00 is
		// shown.
		if ((Compound.equals("Monthly"))) {
			answer = P * (Math.pow((1 + ((R / 12) / 100)), (12 * T)));
			
			} else if (Compound.equals("Quarterly")) {
			answer = P * (Math.pow((1 + ((R / 4) / 100)), (4 * T)));
			} else if (Compound.equals("Half-Yearly")) {
			answer = P * (Math.pow((1 + ((R / 2) / 100)), (2 * T)));
			} else if (Compound.equals("Yearly")) {
			answer = P * (Math.pow((1 + (R / 100)), (1 * T)));
			} 
				BigDecimal bd = new BigDecimal(answer);
				// %.2f rounds the BigDecimal to two decimal places, using the default locale for
				// the decimal separator.
				result.setText(String.format("%.2f", bd));
				ll.setVisibility(View.VISIBLE);
	}
    /**
     * True for text that parses as a number; the EditText argument is not used.
     */
    protected Boolean IsNumber(String X, EditText profit1) {
    	try {
			Double.parseDouble(X);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	/**
	 * True only for text that parses and lies from 0 to 100 inclusive: 12.5 gives true, 150 and -1
	 * give false, and an empty string gives false without parsing. The EditText argument is only
	 * passed on to IsNumber.
	 */
	public Boolean IsNumberLessThen100(String y,EditText profit2)
	{
		Boolean b1 = false;
		if (!y.equals("")) {
			if (IsNumber(y, profit2)) {
				if ((Double.parseDouble(y) >= 0)
						&& (Double.parseDouble(y) <= 100)) {
					b1 = true;
				} else {
					b1 = false;
				}
			}
		} else {
			b1 = false;
		}
		return b1;
	}
}
