/*
 * Lets the signed-in user save a name and a 10-digit mobile number and accept the terms before
 * moving on. onCreate reads the current login id and stored details from DBHelper and fills the
 * fields. It hides the terms checkbox when a phone is already stored. The save button checks the
 * terms and the number, then runs the inner UpdateDetails task, which posts the form to the
 * server. Its onPostExecute reads the reply on the main thread, writes the phone and any referral
 * data back to DBHelper, and opens the screen picked by the has_phone flag set in onCreate.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserDetailActivity extends Activity {

	DBHelper db;

	Button save,navigation_drawer;

	TextView iAcc;

	EditText Name,PhoneNo,Email;

	/**
	 * Set in onCreate from DBHelper, and used both to load the stored details and to key the local
	 * writes after a successful save.
	 */
	int login_id=0;

	Button goBack,bt_freetrial;

	private Tracker mTracker;

	CheckBox TandC;

	TextView tv_terms, tv_terms_link;

	LoginDetails ld;

	ProgressBar pb;

	/**
	 * Stays "no" unless the stored login details already hold a phone; it is passed to the task
	 * and decides which screen opens after saving.
	 */
	String has_phone="no";

	private static final String TAG="UserDetailActivity";

	TextView tvTitle;

	@Override		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);

		// Records one screen view and one view event for this screen each time the activity is
		// created.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		Log.i(TAG, "User Detail Activity");
		mTracker.setScreenName("User Detail Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("User Details")
        .setAction("View : User Details")
        .build());

		// The default title is blanked and a custom bar layout is shown instead; its inner_title
		// view gets the screen name set below.
		getActionBar().setTitle("");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		tvTitle=(TextView)findViewById(R.id.inner_title);
		tv_terms=(TextView)findViewById(R.id.tvTerms);
		iAcc=(TextView)findViewById(R.id.iaccept);
		tv_terms_link =(TextView)findViewById(R.id.tvTermsLink);

		tvTitle.setText("User Details");

		navigation_drawer=(Button)findViewById(R.id.navigation_drawer);
		// The drawer button from the shared bar layout is made invisible rather than gone, so the
		// bar keeps its spacing.
		navigation_drawer.setVisibility(View.INVISIBLE);

		goBack = (Button) findViewById(R.id.back_button);

		bt_freetrial=(Button)findViewById(R.id.bt_freetrial);
		TandC=(CheckBox)findViewById(R.id.CBTandC);

		// The terms link is drawn underlined; passing only this flag replaces any other paint flags.
		tv_terms_link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		bt_freetrial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(),FreeTrialActivity.class);
				// If a free-trial screen is already in the back stack, the screens above it are
				// closed instead of a new copy being stacked on top.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		goBack.setOnClickListener(new View.OnClickListener() { public void onClick(final View view) {
			// The pressed background shows for 100 ms, then the plain one returns and the screen
			// closes, so the tap is visible before finish.
			view.setBackgroundResource(R.drawable.ic_backhover);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setBackgroundResource(R.drawable.ic_back);
					finish();

				}
			}, 100);
		}});

		db=new DBHelper(getApplicationContext(), null, null, 1);

		save=(Button)findViewById(R.id.bt_savedetail);
		Name=(EditText)findViewById(R.id.ed_name);
		PhoneNo=(EditText)findViewById(R.id.ed_phone);
		Email=(EditText)findViewById(R.id.ed_email);

		// The login id must be read first, since getLoginDetail looks the details up by it.
		login_id = db.getLoginUserId();
		ld = db.getLoginDetail(login_id);

		pb=(ProgressBar)findViewById(R.id.progressBar1);

		// Each field is filled only when its stored value is non-empty; otherwise it stays as the
		// layout sets it.
		if(!ld.getLoginName().isEmpty()){
			Name.setText(ld.getLoginName());
		}
		if(!ld.getLoginEmail().isEmpty()){
			Email.setText(ld.getLoginEmail());
		}
		// A stored phone means the terms were already accepted, so the box is checked and then
		// hidden with its label and link. The terms check in the save path then passes with no
		// action from the user.
		if(!ld.getLoginPhone().isEmpty()){
			PhoneNo.setText(ld.getLoginPhone());
			has_phone="yes";
			TandC.setChecked(true);
			TandC.setVisibility(View.GONE);
			iAcc.setVisibility(View.GONE);
			tv_terms_link.setVisibility(View.GONE);
		}

		tv_terms_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://www.stockadvice.example/terms-and-conditions/"));
				UserDetailActivity.this.startActivity(browserIntent);
			}
		});

		// tv_terms is the prompt to accept the terms; it is hidden while the box is checked and
		// shown again when it is cleared.
		TandC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (buttonView.isChecked()) {
					tv_terms.setVisibility(View.GONE);
				} else {
					tv_terms.setVisibility(View.VISIBLE);
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager)getSystemService(
						Context.INPUT_METHOD_SERVICE); 
				// The tapped button's window token works even when no view has focus.
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// The phone pattern runs on the raw text, while the length test below uses the
				// trimmed text.
				Boolean isPhone = Patterns.PHONE.matcher(PhoneNo.getText()).matches();

				if(TandC.isChecked())
				{
					// Together the two bounds demand exactly 10 characters after trimming:
					// "9876543210" passes, while "+919876543210" (13) and "98765 43210" (11) get
					// the error below.
					if(isPhone && (PhoneNo.getText().toString().trim().length() >= 10 && PhoneNo.getText().toString().trim().length() <= 10))
					{
						// The name is sent trimmed but is not checked, so it may be empty.
						String name = Name.getText().toString().trim();
						String phone = PhoneNo.getText().toString().trim();

						// The new label and the progress bar mark the request as running;
						// onPostExecute restores both on each failure path.
						save.setText("Saving Details...");
						pb.setVisibility(View.VISIBLE);
						// The email sent is the stored login email, not the text in the email
						// field; the URL is the home_url string with the registration controller
						// path appended.
						UpdateDetails cat = new UpdateDetails(getApplicationContext(),login_id,name,ld.getLoginEmail(),phone,has_phone);
						cat.execute(getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/registration.php");
					}
					else{
						PhoneNo.setError("Mobile number must be 10 digits only");
					}
				}
				else
				{
					tv_terms.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	/**
	 * Posts the details off the main thread and handles the reply on it; as an inner class it
	 * reaches the activity's db, views and startActivity.
	 */
	public class UpdateDetails extends AsyncTask<String, Void, String>{

		Context context;
		String loginEmail,phone,has_phone,name;
		int login_id = 0;

		public UpdateDetails(Context con,int login_id,String name, String loginEmail,String phone,String has_phone) {
			this.context=con;
			this.login_id= login_id;
			this.loginEmail = loginEmail;
			this.phone = phone;
			this.has_phone = has_phone;
			this.name = name;
		}

		/**
		 * Returns null if the request throws an IOException, including on a non-2xx status from
		 * BasicResponseHandler; onPostExecute then stops the progress bar and reports the error.
		 */
		protected String doInBackground(String... urls) {

			String response = null;
			try {

				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(urls[0]);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Values go out as form fields; the +"" turns a null value into the text "null"
				// instead of failing.
				nameValuePairs.add(new BasicNameValuePair("email", loginEmail+""));
				nameValuePairs.add(new BasicNameValuePair("phone_number", phone+""));
				nameValuePairs.add(new BasicNameValuePair("user_name", name+""));
				nameValuePairs.add(new BasicNameValuePair("device_type", "android"));

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler returns the response body as a string.
				response = httpclient.execute(httppost, responseHandler);

			} catch (IOException e) {
				e.printStackTrace();
			} 
			return response;
		}


		protected void onPostExecute(String result) {
			// The reply is read this way: null or empty means the request failed, "Fail" after
			// trimming means the number is taken, and anything else counts as saved.
			if (result != null && !result.isEmpty()) {
				if(!result.toString().trim().equals("Fail")){
					// Any reply other than the literal "sucsess" is split on '#'. For example,
					// "ABC123#50" gives "ABC123" and "50" for addRefferalDetails. With any other
					// number of parts nothing referral-related is stored, but saving still goes
					// on.
					if(!result.equals("sucsess")){
						String[] postItem = result.split("\\#");
						if (postItem.length == 2){
							db.addRefferalDetails(login_id, postItem[0], postItem[1]);
						}
					}
					// The phone is written locally only after the server has accepted it.
					db.saveUserPhone(login_id,name,phone);
					save.setText("Saved");
					pb.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Your details are saved",Toast.LENGTH_SHORT).show();
					Intent i = null;
					// A user who had no phone before this save goes to ShareActivity with Status
					// "First"; one who already had a phone goes to LandingActivity.
					if(has_phone.equals("no")){
						i = new Intent(getApplicationContext(),ShareActivity.class);
						i.putExtra("Status", "First");
					}
					else{
						i = new Intent(getApplicationContext(),LandingActivity.class);
					}
					// CLEAR_TOP together with finish keeps this screen out of the back stack after
					// saving.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}else{
					pb.setVisibility(View.GONE);
					save.setText("Save Details");
					PhoneNo.setError("Phone Number already exist.");
				}
			} else {
				pb.setVisibility(View.GONE);
				save.setText("Save Details");
				Toast.makeText(getApplicationContext(), "Internal Error Occurred. Please Try Again",Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
}
