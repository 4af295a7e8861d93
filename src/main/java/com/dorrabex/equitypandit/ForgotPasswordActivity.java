/*
 * Lets a user ask for a password reset link by email. A click validates the address format, then
 * looks up a stored password for it in the local database. An empty result is reported as an
 * unregistered address. Otherwise the email is posted to the server's reset endpoint by the
 * SendPassword background task. On the UI thread the task's result either closes the screen with a
 * toast, when the trimmed reply is "success", or is shown in the shared error label.
 */
package com.dorrabex.equitypandit;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class ForgotPasswordActivity extends Activity {
	//Forgot password
	Button save;
	EditText Email;
	TextView tv;
	String password;
	DBHelper db;
	String response;
	String valid_email = "no";
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgot_password);

		db = new DBHelper(getApplicationContext(), null, null, 1);

		save = (Button) findViewById(R.id .bt_signup);
		Email = (EditText)findViewById(R.id .ed_email_signup);
		tv = (TextView)findViewById(R.id .name_err);
		tv.setVisibility(View.GONE);

		save.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v)
			{
				tv.setVisibility(View.GONE);
				String EmailAddress;

				//To dismiss the keyboard on button click
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				
				
				EmailAddress = Email.getText().toString();
				
				
				Boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(EmailAddress).matches();
				

				// The address must both match the platform email pattern and be non-empty before
				// the database is consulted.
				if(isEmail && !EmailAddress.isEmpty())
				{
					// An empty password means the local database has no account for this email, so
					// no request is sent.
					password=db.getPassword(EmailAddress);
					
					if(password.isEmpty()){
						tv.setText("Email Address not registered. Please sign up first or Login with Google+ or Facebook");
						tv.setVisibility(View.VISIBLE);
					}
					else{
						// The label stays hidden here; onPostExecute either closes the screen or
						// overwrites this text and shows it.
						tv.setText("password sent");
						SendPasswordToMail(EmailAddress);
					}
				}
				else 
					{
					// The field shows its own error, and the label is made visible with whatever
					// text it currently holds.
					Email.setError("Invalid Email Address");
					valid_email = "no";
					tv.setVisibility(View.VISIBLE);
					}
			}
        });
	}

	public void SendPasswordToMail(String Email)
	{
		
		SendPassword gup = new SendPassword(getApplicationContext(),Email); 
        String urls = getResources().getString(R.string.home_url)+"wp-content/themes/equitypandit/controllers/reset-link.php";
        gup.execute( urls );
	}
	

	// requests a password reset link for an email address
	public class SendPassword extends AsyncTask<String, Void, String> 
	{	
		String email="";

		Context applicationContext;
		public SendPassword(Context applicationContext,String Email) {
			this.applicationContext = applicationContext;
			email=Email;

		}

		/**
		 * Runs off the UI thread and posts a single url-encoded form field named Email.
		 * BasicResponseHandler returns the body as a string and throws an IOException subclass for
		 * status codes of 300 and above, so those replies end in the catch and return the fixed
		 * message.
		 */
		protected String doInBackground(String... urls) 
		{
			try{
				
			      // Create a new HttpClient and Post Header
			      HttpClient httpclient = new DefaultHttpClient();
			      HttpPost httppost = new HttpPost(urls[0]);
			      
			      // Add your data
			      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			      nameValuePairs.add(new BasicNameValuePair("Email",email));

			      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			      ResponseHandler<String> responseHandler = new BasicResponseHandler();
			      
			      
			      // The reply is also stored in the activity's response field as well as being
			      // returned.
			      response = httpclient.execute(httppost, responseHandler);
			      return response;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return "Internal Error Occurred. Please Try Again";
				}   
		}

		protected void onPostExecute(String result)
		{
			
			// Leading and trailing whitespace is trimmed, so a reply of "success" followed by a
			// newline still counts as success; any other text is shown to the user as it stands.
			String s = result.toString().trim();
			if(s.equals("success"))
			{
				Toast.makeText(getApplicationContext(),"Reset password link is send to your Email address", Toast.LENGTH_LONG).show();
				finish();
			} 
			else
			{
				tv.setText(s);
				tv.setVisibility(View.VISIBLE);
			}

		}
	}
}
