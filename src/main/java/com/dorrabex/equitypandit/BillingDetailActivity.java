/*
 * Collects the user's billing details on a form, validates them, sends them to a server, stores
 * them locally, and then either closes or opens checkout. On start, when a connection is found,
 * loadBillingDetails starts GetBilllingData while a loading panel shows; redirect() fills the form
 * from the stored billing record and reveals it. The save button runs every validator and, only if
 * all pass, calls submitDetails, which starts BillingDetailsData. Whether redirect found a record
 * (bdobject) decides update or add. The "Setting" extra chooses between saving and closing, or
 * forwarding "code" and "cash" to CheckoutActivity.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.BillingDetails;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.GetBilllingData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BillingDetailActivity extends Activity {
	ProgressBar pb;
	Button bt_try;
    public int flag_spinner = 0;
	EditText ed_Name;
	EditText ed_lname;
	EditText ed_Address;
	EditText ed_Country;
	EditText ed_State;
	EditText ed_City;
	EditText ed_Pincode;
	EditText ed_Email;
	EditText ed_Phone;
	/**
	 * Error labels, one per field (e1 name, e2 address, e3 country, e4 state, e5 city, e6 pin, e7
	 * phone, e8 email, e9 last name); each is shown when its check fails and made INVISIBLE,
	 * keeping its layout space, when it passes.
	 */
	TextView e1,e2,e3,e4,e5,e6,e7,e8,e9;
	Boolean internet;
	ConnectionDetector connectionDetector;
	Button saveDetail;
	/**
	 * Starts as "" so the equals("Yes") checks have a non-null receiver when the "Setting" extra
	 * is absent.
	 */
	String setting = "";
	private Tracker mTracker;
	/**
	 * Passed through untouched from the incoming intent to CheckoutActivity; they stay null when
	 * the extras are absent.
	 */
	String code,cash;
	private static final String TAG = "BillingDetailActivity";
	DBHelper db;
	LoginDetails ld;
	/**
	 * Main form, loading panel and no-connection panel; the code keeps one of the three visible at
	 * a time.
	 */
	LinearLayout ll_main,ll_load,ll_no_inter;
	/**
	 * Key used both to look up the stored billing record in redirect and to add a new one in
	 * onPostExecute.
	 */
	int login_id=0;
	Button navigation_drawer,goBack;
	TextView tvTitle;
	/**
	 * Set by redirect; non-null means submitDetails sends "update" instead of "add".
	 */
	BillingDetails bdobject;
	/**
	 * Stays 0 unless redirect finds a stored record, so a new record is sent with id 0.
	 */
	public int  billid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_detail);
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, "Billing Detail Activity ");
		mTracker.setScreenName("Billing Detail Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("Billing Detail scrren")
		.setAction("viewing")
		.build());
		
		// Local database that supplies the logged-in user and the stored billing record.
		db = new DBHelper(this,null,null, 1);
		
		
		 // This ld supplies the email used by loadBillingDetails; it is replaced again further
		 // down by getLoginDetail(login_id).
		 ld = db.getLoginUser();
		 login_id = db.getLoginUserId();
		 
		 // The title is cleared so that only the custom action bar view, with its own title text,
		 // is shown.
		 getActionBar().setTitle("");
	        ActionBar actionBar = getActionBar();          
	        actionBar.setCustomView(R.layout.action_bar_inner); 
	        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	        
	        tvTitle = (TextView)findViewById(R.id.inner_title);
	        tvTitle.setText("Billing Details");
	        navigation_drawer  = (Button)findViewById(R.id.navigation_drawer);
	        navigation_drawer.setVisibility(View.INVISIBLE);
	        
			goBack = (Button)findViewById(R.id.back_button);
			goBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// Shows the hover image, then after 100 ms restores the normal image and
					// closes the screen, so the press is briefly visible.
					v.setBackgroundResource(R.drawable.ic_backhover);
					Handler navigation = new Handler();
					navigation.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							v.setBackgroundResource(R.drawable.ic_back);
							finish();
						}
					},100);
				}
			});  
		 
		 Intent intent =getIntent();
			if(intent.hasExtra("code")){
				   code = intent.getExtras().getString("code");
			  }
			if(intent.hasExtra("cash")){
				 cash = intent.getExtras().getString("cash");
			}
			if(intent.hasExtra("Setting")){
				 setting = intent.getExtras().getString("Setting");
			}
		
		pb = (ProgressBar)findViewById(R.id.progressBar1);
		ed_Name = (EditText)findViewById(R.id.ed_name);
		ed_lname = (EditText)findViewById(R.id.ed_lname);
		ed_Address = (EditText)findViewById(R.id.ed_address);
		ed_Country = (EditText)findViewById(R.id.ed_country);
		ed_State = (EditText)findViewById(R.id.ed_state);
		ed_City = (EditText)findViewById(R.id.ed_city);
		ed_Pincode = (EditText)findViewById(R.id.ed_zip);
		ed_Email = (EditText)findViewById(R.id.ed_email);
		ed_Phone = (EditText)findViewById(R.id.ed_phone);
		
		saveDetail = (Button)findViewById(R.id.bt_savedetail);
		
		
		/**
		 * checking for internet connection
		 * */
		
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		ll_no_inter = (LinearLayout)findViewById(R.id.ll_no_inter);
		ll_load = (LinearLayout)findViewById(R.id.ll_load);
		bt_try = (Button)findViewById(R.id.bt_try);
		connectionDetector = new ConnectionDetector(getApplicationContext());
		internet = connectionDetector.isConnectingToInternet();
	 	// With a connection the form stays hidden behind the loading panel until redirect reveals
	 	// it; without one only the retry panel shows.
	 	if (internet) {
	    	ll_main.setVisibility(View.GONE);
		 	ll_load.setVisibility(View.VISIBLE);
		 	ll_no_inter.setVisibility(View.GONE);
	    	loadBillingDetails();
	    } else {
	    	ll_main.setVisibility(View.GONE);
			 ll_load.setVisibility(View.GONE);
			 ll_no_inter.setVisibility(View.VISIBLE);
	    }
	 	
		// Retry repeats the same connection check and the same panel switching as the start-up
		// path.
		bt_try.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				internet = connectionDetector.isConnectingToInternet();
				if (internet) {
			    	ll_main.setVisibility(View.GONE);
					 ll_load.setVisibility(View.VISIBLE);
					 ll_no_inter.setVisibility(View.GONE);
			    	loadBillingDetails();
			    	
			    }else{
			    	ll_main.setVisibility(View.GONE);
					 ll_load.setVisibility(View.GONE);
					 ll_no_inter.setVisibility(View.VISIBLE);
			    }
			}
		});		
		
		
		
		e1 = (TextView)findViewById(R.id.name_err);
		e2 = (TextView)findViewById(R.id.address_err);
		e3 = (TextView)findViewById(R.id.country_err);
		e4 = (TextView)findViewById(R.id.state_err);
		e5 = (TextView)findViewById(R.id.city_err);
		e6 = (TextView)findViewById(R.id.pin_err);
		e7 = (TextView)findViewById(R.id.phone_err);
		e8 = (TextView)findViewById(R.id.email_err);
		e9 =(TextView)findViewById(R.id.lname_err);
		
		// The label tells the user whether this screen saves and closes or goes on to checkout.
		if(setting.equals("Yes")){
			saveDetail.setText("Save Details");
		}else{
			saveDetail.setText("Proceed To Checkout");
		}
		
		// Prefills name, email and phone from the login record; redirect may later overwrite them
		// with stored billing values.
		ld = db.getLoginDetail(login_id);
		if(ld != null){
			ed_Name.setText(ld.getLoginName());
			ed_Email.setText(ld.getLoginEmail());
			ed_Phone.setText(ld.getLoginPhone());
		}
		
		// Clears any error mark on the field whenever it gains or loses focus.
		ed_State.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                ed_State.setError(null);
            }
        });
		ed_City.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                ed_City.setError(null);
            }
        });
		ed_Country.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                ed_Country.setError(null);
            }
        });
		ed_Address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                ed_Address.setError(null);
            }
        });
		
		saveDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every check is run before any label is updated, so one click refreshes all error
				// labels instead of stopping at the first failure.
				Boolean blemail = Patterns.EMAIL_ADDRESS.matcher(ed_Email.getText()).matches();
				// The phone must match Android's PHONE pattern and also be exactly 10 characters
				// after trimming, and both results feed the e7 label.
				Boolean blphone = android.util.Patterns.PHONE.matcher(ed_Phone.getText()).matches();
				Boolean blphone20 = IsPhone(ed_Phone.getText().toString(),ed_Phone);
				Boolean blstreetno = IsAddress(ed_Address.getText().toString(),ed_Address);
				Boolean blstate = isString(ed_State.getText().toString(),ed_State);
				// Only country is trimmed before checking; since spaces are allowed, "  ab" passes
				// for state or city (length 4) but fails for country (trimmed "ab" has length 2).
				Boolean blcountry = isString(ed_Country.getText().toString().trim(),ed_Country);
				Boolean blcity = isString(ed_City.getText().toString(),ed_City);
				Boolean blzip = IsNumber(ed_Pincode.getText().toString(),ed_Pincode);
				Boolean blname = isString(ed_Name.getText().toString(),ed_Name);
				Boolean blname1 = isString(ed_lname.getText().toString(),ed_lname);
				
				if(!blemail){
	            	e8.setVisibility(View.VISIBLE);
	            }else{
	            	e8.setVisibility(View.INVISIBLE);
	            }
				
				 if(!blphone || !blphone20){
		            	e7.setVisibility(View.VISIBLE);
		            }else{
		            	e7.setVisibility(View.INVISIBLE);
		            }
				 
				 if(!blstreetno){
		            	e2.setVisibility(View.VISIBLE);
		            }else{
		            	e2.setVisibility(View.INVISIBLE);
		            }
				 
				 if(!blname){
		            	e1.setVisibility(View.VISIBLE);
		            }else{
		            	e1.setVisibility(View.INVISIBLE);
		            }
				 if(!blname1){
		            	e9.setVisibility(View.VISIBLE);
		            }else{
		            	e9.setVisibility(View.INVISIBLE);
		            }
				 
				 if(!blcountry){
		            	e3.setVisibility(View.VISIBLE);
		            }else{
		            	e3.setVisibility(View.INVISIBLE);
		            }
				 if(!blstate){
		            	e4.setVisibility(View.VISIBLE);
		            }else{
		            	e4.setVisibility(View.INVISIBLE);
		            }
				 if(!blcity){
		            	e5.setVisibility(View.VISIBLE);
		            }else{
		            	e5.setVisibility(View.INVISIBLE);
		            }
				 if(!blzip){
		            	e6.setVisibility(View.VISIBLE);
		            }else{
		            	e6.setVisibility(View.INVISIBLE);
		            }
				 
				 // Submission happens only when all ten checks pass.
				 if(blemail && blphone && blstreetno && blstate && blcountry && blcity && blzip && blname && blname1  && blphone20){
				 			submitDetails();
				 }
			}
		});
		
	}

	/**
	 * Accepts only letters and spaces, and the length must be more than 2: "New York" passes, "NY"
	 * fails on length, "O'Brien" fails the pattern, and "" fails both.
	 */
	protected Boolean isString(String string,EditText et) {
		String regex="^[a-zA-Z ]+$";
		Pattern ps = Pattern.compile(regex);
		Matcher ms = ps.matcher(string.toString());
		boolean bs= ms.matches();
		  if  (string.length() > 2  && bs == true) {
              return true;
           }
           else {
              return false;
           }
	}
	
	/**
	 * Passes any text longer than five characters, whatever it contains: "12 Rd" (5) fails, "12
	 * Main" passes.
	 */
	protected Boolean IsAddress(String string,EditText et) {
        if  (string.length() > 5) {
               return true;
        }
        else {
               return false;
        }
	}

	/**
	 * Passes only when the trimmed length is exactly 10: "9876543210" passes, "98765 43210" (11)
	 * fails.
	 */
	protected Boolean IsPhone(String string,EditText et) {
	   if  (string.trim().length() >=10 && string.trim().length() <=10) {
              return true;
           }
           else {
              return false;
           }
	}
	
	/**
	 * Passes any text longer than two characters, e.g. "560" passes and "56" fails; submitDetails
	 * later turns this text into an int with Integer.parseInt.
	 */
	protected Boolean IsNumber(String string,EditText et) {
        if  (string.length() > 2 ) {
               return true;
        }
        else {
               return false;
        }
	}
		
	/**
	 * Requires ld to be non-null, since its email identifies whose billing data is fetched.
	 */
	private void loadBillingDetails() {
		 GetBilllingData gbd = new GetBilllingData(BillingDetailActivity.this,ld.getLoginEmail(),"billing");
		gbd.execute(getResources().getString(R.string.home_url) +
				"wp-content/themes/equitypandit/controllers/get_billing_details_to_app.php");
	}

	
	
	/**
	 * Copies the trimmed field values into a new record; the phone is copied untrimmed and the pin
	 * is stored as an int.
	 */
	protected void submitDetails() {
		BillingDetails bd = new BillingDetails();
		bd.setBillingId(billid);
		bd.setBillingName(ed_Name.getText().toString().trim());
		bd.setBillinglname(ed_lname.getText().toString().trim());
		bd.setBillingAddress(ed_Address.getText().toString().trim());
		bd.setBillingState(ed_State.getText().toString().trim());
		 bd.setBillingCountry(ed_Country.getText().toString().trim());
		bd.setBillingCity(ed_City.getText().toString().trim());
		bd.setBillingEmail(ed_Email.getText().toString().trim());
		bd.setBillingZip(Integer.parseInt(ed_Pincode.getText().toString().trim()));
		bd.setBillingPhone(ed_Phone.getText().toString());
		
		// The button label shows progress until onPostExecute restores it.
		if(setting.equals("Yes")){
			saveDetail.setText("Saving Details...");
		}else{
			saveDetail.setText("Proceeding...");
		}
		pb.setVisibility(View.VISIBLE);
		BillingDetailsData cat = null; 
		// This tests the activity's bdobject, which redirect sets, not the task's own field of the
		// same name.
		if(bdobject != null){
			cat = new BillingDetailsData(getApplicationContext(),bd,ld.getLoginEmail(),"update");
		}else{
			cat = new BillingDetailsData(getApplicationContext(),bd,ld.getLoginEmail(),"add");
		}
		cat.execute(getResources().getString(R.string.home_url) +
				"wp-content/themes/equitypandit/controllers/billing_details.php");
	}

	public void redirect(){
		
		// Looks up the stored billing record by login id; when none exists, the prefilled login
		// values stay in the form.
		bdobject = db.getBillingDetailById(login_id);
		if(bdobject != null){
			billid= bdobject.getBillingId();
			ed_Address.setText(bdobject.getBillingAddress());
			ed_Country.setText(bdobject.getBillingCountry());
			ed_State.setText(bdobject.getBillingState());
			ed_City.setText(bdobject.getBillingCity());
			// The int zip and the phone are turned into text by appending "".
			ed_Pincode.setText(bdobject.getBillingZip()+"");
			ed_Name.setText(bdobject.getBillingName());
			// The last name field is only set when the stored last name is non-empty, so an empty
			// stored value leaves the field as it was.
			if(!bdobject.getBillinglname().equals("")){
				ed_lname.setText(bdobject.getBillinglname()+"");
			}
			ed_Email.setText(bdobject.getBillingEmail());
			ed_Phone.setText(bdobject.getBillingPhone()+"");
		}
		
		// The form is revealed whether or not a record was found.
		ll_main.setVisibility(View.VISIBLE);
		 ll_load.setVisibility(View.GONE);
		
	}
	
	/**
	 * Posts the record to the server as a URL-encoded form and, on any non-empty reply, mirrors it
	 * into the local database. Its bdobject is the record being submitted and hides the activity
	 * field with the same name.
	 */
	public class BillingDetailsData extends AsyncTask<String, Void, String> {
		Context context;
		String loginEmail,type ="";
		BillingDetails bdobject;

		public BillingDetailsData(Context context,BillingDetails bdo,String loginEmail,String type) {
			this.context = context;
			this.bdobject = bdo;
			this.loginEmail = loginEmail;
			this.type = type;
			
		}

		@Override
		protected String doInBackground(String... urls) {

			// On IOException the result stays null, and onPostExecute then skips all of its steps.
			String result = null;
		    try{
		    	
			   HttpClient httpclient = new DefaultHttpClient();
		       HttpPost httppost = new HttpPost(urls[0]);
		       List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		       // "email" carries the login email that identifies the account, separate from the
		       // BillingEmail the user typed.
		       nameValuePairs.add(new BasicNameValuePair("email", loginEmail+""));
		       nameValuePairs.add(new BasicNameValuePair("BillingName", bdobject.getBillingName()+""));
		       nameValuePairs.add(new BasicNameValuePair("BillinglName", bdobject.getBillinglname()+""));
		       nameValuePairs.add(new BasicNameValuePair("BillingEmail", bdobject.getBillingEmail()+""));
		       nameValuePairs.add(new BasicNameValuePair("BillingCity", bdobject.getBillingCity()+""));
			   nameValuePairs.add(new BasicNameValuePair("BillingCountry", bdobject.getBillingCountry()+""));
			   nameValuePairs.add(new BasicNameValuePair("BillingAddress", bdobject.getBillingAddress()+""));
			   nameValuePairs.add(new BasicNameValuePair("BillingState", bdobject.getBillingState()+""));
			   nameValuePairs.add(new BasicNameValuePair("BillingPhone", bdobject.getBillingPhone()+""));
			   nameValuePairs.add(new BasicNameValuePair("BillingZip", bdobject.getBillingZip()+""));
		       httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		       HttpResponse response = httpclient.execute(httppost);
		       InputStream inputStream = response.getEntity().getContent();
			   // A null stream yields the text "error", which is non-empty, so onPostExecute
			   // handles it like any other reply.
			   if(inputStream != null)
		              result = convertInputStreamToString(inputStream);
		           else
		              result = "error";                        
		    } catch (IOException e) {
			     e.printStackTrace();
			    } 

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			// Success is judged only by a non-empty reply; its content is not inspected.
			if(result != null && !result.isEmpty()){
				pb.setVisibility(View.GONE);
				// An update is keyed by the billing id that redirect loaded, while an add is tied
				// to the login id.
				if(type.equals("update")){
					db.updateBillingDetailToDb(bdobject, bdobject.getBillingId());
				}else{
					db.addBillingDetailToDb(bdobject, login_id);
				}
				
				Toast.makeText(getApplicationContext(), "Billing Details Saved", Toast.LENGTH_SHORT).show();
					
				// In settings mode the screen just closes; otherwise checkout opens with
				// CLEAR_TOP, so any matching activity above it in the back stack is removed.
				if(setting.equals("Yes")){
					saveDetail.setText("Save Details");
					finish();
				}else{
					saveDetail.setText("Proceed To Checkout");
					Intent i = new Intent(BillingDetailActivity.this,CheckoutActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// A null code or cash becomes the text "null" through the appended "".
					i.putExtra("code",code+"");
					i.putExtra("cash",cash+"");
					startActivity(i);
					finish();
				}
				
			}   
		}

	    /**
	     * Joins all lines into one string with the line breaks dropped, and closes the stream once
	     * reading is done.
	     */
	    private String convertInputStreamToString(InputStream inputStream) throws IOException {
		    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	        String line = "";
	        String result = "";
	        while((line = bufferedReader.readLine()) != null)
	        result += line;

	        inputStream.close();
	        return result;
	     }  
		     
	}

}
