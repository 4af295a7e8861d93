/*
 * Runs a Google Plus sign-in or sign-out, chosen by the "Type" intent extra, and then hands the
 * account to the app's server and local database. onStart connects the GoogleApiClient, and one
 * second after creation the chosen action runs. Connection failures are resolved through a system
 * intent whose result comes back in onActivityResult, which reconnects. onConnected reads the
 * profile and calls updateUI, which starts a server request. The public methods such as
 * isUniqEmailAddress, setUserLoginStatus and setUserLogoutStatus carry the flow on from results
 * handed in from outside. Each flow ends by opening another activity or by showing an error with
 * the progress bar hidden.
 */
package com.dorrabex.equitypandit;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.AddUserToServerData;
import com.dorrabex.equitypandit.updates.CheckEmailData;
import com.dorrabex.equitypandit.updates.GetUserFromServerData;
import com.dorrabex.equitypandit.updates.SetLoginData;
import com.dorrabex.equitypandit.updates.SetLogoutData;
import com.dorrabex.equitypandit.updates.ShareData;

import java.io.InputStream;
import java.net.URL;

/**
 * Signs the user in or out through the Google Plus Api, depending on the
 * "Type" extra of the starting intent.
 */
public class GoogleLoginActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code for the resolution intent, so that onActivityResult can tell its result apart.
	 */
	private static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a resolution intent is on screen; onConnectionFailed ignores failures in that
	 * time so a second resolution is not stacked on the first.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set when sign-in is requested, so that a stored or later connection failure is resolved;
	 * cleared on connect or when the user cancels the resolution.
	 */
	private boolean mSignInClicked;
	/**
	 * Last connection failure; resolveSignInError does nothing until one has been stored.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Size written over the last two characters of the profile photo URL in getProfileInformation.
	 */
	private static final int PROFILE_PIC_SIZE = 400;
	String personName = "";
	String personPhotoUrl = "";
	String personGooglePlusProfile = "";
	String email = "";
	DBHelper db;
	String Type = "";
	int login_id = 0;
	TextView tv;
	LoginDetails ld;
	ReferDetail shareDetail;
	ProgressBar progressBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_google_login);
		tv = (TextView) findViewById(R.id.name_err);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// Compared later only with "Login" and "Logout"; any other value starts neither action.
		Type = getIntent().getStringExtra("Type");
		if (Type.equals("Logout"))
			tv.setText("Signing out");
		else
			tv.setText("Signing in");
		db = new DBHelper(GoogleLoginActivity.this, null, null, 1);
		Plus.PlusOptions plusOptions = new Plus.PlusOptions.Builder()
				.addActivityTypes("http://schema.org/AddAction",
						"http://schema.org/BuyAction").build();

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API, plusOptions)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE)
				.build();

		// By the time this runs, onStart has already called connect, so the sign-in or sign-out
		// acts on a client that is connected or mid-connection.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Type.equals("Login"))
					signInWithGplus();
				else if (Type.equals("Logout"))
					signOutFromGplus();
			}
		}, 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The activity finishes on stop only when the client is connected; one stopped
		// mid-connection stays alive.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
			finish();
		}
	}

	/**
	 * Sign-in into google
	 * */
	void signInWithGplus() {
		// While a connection attempt is running, nothing is done here; the failure it may produce
		// is resolved in onConnectionFailed because the flag is set there first.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		try {
			// With no stored failure yet, this returns quietly; mSignInClicked makes the next
			// onConnectionFailed call come back here.
			if (mConnectionResult != null) {
				if (mConnectionResult.hasResolution()) {
					try {
						mIntentInProgress = true;
						// The resolution result returns to onActivityResult under RC_SIGN_IN.
						startIntentSenderForResult(mConnectionResult
								.getResolution().getIntentSender(), RC_SIGN_IN,
								null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						// If the intent cannot be sent, the flag is cleared and a new connect lets
						// a fresh failure be handled.
						mIntentInProgress = false;
						mGoogleApiClient.connect();
					}
				}
			}
		} catch (NullPointerException e) {

		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!mIntentInProgress) {
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// On RESULT_OK mSignInClicked stays set, so a further failure is resolved again; any other
		// result clears it and the user is not prompted again. connect is skipped if an attempt is
		// already running.
		if (requestCode == RC_SIGN_IN) {

			if (responseCode != RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Both branches clear mSignInClicked; Login reads the profile before updateUI so email and
		// personName are filled.
		if (Type.equals("Login")) {
			mSignInClicked = false;
			getProfileInformation();
			updateUI(true);
		} else if (Type.equals("Logout")) {
			mSignInClicked = false;
			updateUI(false);
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnect first, then run the logout path when logging out. updateUI(false) sends a
		// logout only when a stored login user exists.
		mGoogleApiClient.connect();
		if (Type.equals("Logout"))
			updateUI(false);
	}

	/**
	 * Sends the login request for the signed in account, or the logout
	 * request for the stored login user
	 * */
	private void updateUI(boolean isSignedIn) {
		if (isSignedIn) {
			// CheckEmail gives "match" or "not match"; any other value sends no request.
			String same_id = db.CheckEmail(email);
			// An empty personName means getProfileInformation filled nothing, which is reported as
			// a network problem.
			if(!personName.isEmpty())
			{
				if (same_id.equals("not match")) {
					CheckEmailData sd = new CheckEmailData(GoogleLoginActivity.this, email);
					System.out.println(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/check_login.php");
					sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/check_login.php");
				} else if (same_id.equals("match")) {
					SetLoginData sd = new SetLoginData(GoogleLoginActivity.this, email);
					sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/set_login.php");
				}
			}
			else 
			{
				progressBar1.setVisibility(View.GONE);
				tv.setText("Network Connection Problem. Please Try Later..");
			}
		} else {        
			// Logout is sent only when the database holds a login user.
			LoginDetails gld = db.getLoginUser();
			if(gld != null)
			{
				SetLogoutData sd = new SetLogoutData(GoogleLoginActivity.this,
						gld.getLoginEmail());
				sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/set_logout.php");
			}
		}
	}

	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private void getProfileInformation() {
		try {
			// When no current person is returned, all fields keep their earlier values, initially
			// empty, and updateUI shows the network message.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				personName = currentPerson.getDisplayName();
				personPhotoUrl = currentPerson.getImage().getUrl();
				personGooglePlusProfile = currentPerson.getUrl();
				email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				// The last two characters are replaced by the size, e.g. "photo.jpg?sz=50" becomes
				// "photo.jpg?sz=400"; a URL shorter than two characters throws and is caught
				// below.
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sign-out from google
	 * */
	void signOutFromGplus() {
		// Clearing the default account and reconnecting brings onConnected back with Type
		// "Logout", which runs updateUI(false) to send the server logout.
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	/**
	 * false takes the branch that fetches the existing user for this email; true registers a new
	 * Google+ user built from the profile fields with fixed placeholder values.
	 */
	public void isUniqEmailAddress(boolean isUniq) {
		if(!isUniq)
		{
			GetUserFromServerData sd = new GetUserFromServerData(GoogleLoginActivity.this,
					 email);
			sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/get_user.php");
		}
		else
		{
			// A local variable that shadows the ld field; the field is left unchanged.
			LoginDetails ld = new LoginDetails();
	        ld.setLoginName(personName);
	        ld.setLoginEmail(email);
	        ld.setLoginPassword("null");
	        ld.setLoginPhoto("null");
	        ld.setLoginPhone("");
	        ld.setLoginType("Google+");
	        ld.setLoginStatus(1);
	        AddUserToServerData sd = new AddUserToServerData(GoogleLoginActivity.this,
					 ld);
			sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/add_user.php");
		}
	}

	/**
	 * Shows a toast, opens UserDetailActivity with CLEAR_TOP and closes this activity.
	 */
	public void addedUserToDb() {
		Toast.makeText(getApplicationContext(), "Sign Up Successfully",
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(getApplicationContext(), UserDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	/**
	 * Same as errorMessage plus a toast.
	 */
	public void errorinAddUser() {
		Toast.makeText(getApplicationContext(), "Internal Error Occurred. Please Try Again",
				Toast.LENGTH_SHORT).show();
		tv.setText("Internal Error Occurred. Please Try Again");
		progressBar1.setVisibility(View.GONE);
	}
	
	public void errorMessage() {
		tv.setText("Internal Error Occurred. Please Try Again");
		progressBar1.setVisibility(View.GONE);
	}
	
	public void userAddedDb(LoginDetails ld) {
		LoginRedirect(ld.getLoginPhone());
	}
	
	/**
	 * An empty phone sends the user to UserDetailActivity; otherwise the stored user is marked
	 * logged in and either share details are fetched, tagged "googlelogin", or LandingActivity
	 * opens at once.
	 */
	private void LoginRedirect(String LoginPhone) {
		if(LoginPhone.equals(""))
		{
			addedUserToDb();
		}
		else
		{
			ld = db.getLoginUser();
			shareDetail = db.getShareDetails(ld.getLoginId());
			db.setLogin(ld.getLoginEmail());
			if(shareDetail==null)
			{
				ShareData sd = new ShareData(GoogleLoginActivity.this,ld.getLoginId(),"googlelogin");
				sd.execute(getResources().getString(R.string.home_url) + "wp-content/themes/equitypandit/controllers/get_share_details.php");
			}
			else
			{
				startLandingActivity();
			}
		}
	}

	public void startLandingActivity() {
		Toast.makeText(getApplicationContext(), "Logged in successfully",Toast.LENGTH_SHORT).show();
		Intent i = new Intent(getApplicationContext(),LandingActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	/**
	 * On failure the add-user error is shown; on success the email is marked logged in locally and
	 * the stored user's phone picks the next screen.
	 */
	public void setUserLoginStatus(boolean b,String LoginEmail) {
		if(!b)
		{
			errorinAddUser();
		}
		else
		{
			db.setLogin(LoginEmail);
			LoginDetails ld = db.getLoginUser();
			LoginRedirect(ld.getLoginPhone());
		}
	}
	
	/**
	 * On success the local login is cleared when a user id exists, where 0 means none, then
	 * notifications are cancelled, ServiceTest is stopped and LoginActivity opens in a new cleared
	 * task, so Back cannot return here. On failure only a toast appears.
	 */
	public void setUserLogoutStatus(boolean b) {
		if (!b) {
			Toast.makeText(getApplicationContext(),
					"Internal Error Occurred. Please Try Again",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(),
					"Logout Success",
					Toast.LENGTH_SHORT).show();
			login_id = db.getLoginUserId();
			if (login_id != 0) {
				db.setLogOut(login_id);
			}
			login_id = 0;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
			stopService(new Intent(getApplicationContext(), ServiceTest.class));
			Intent i = new Intent(this,LoginActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	}
	/**
	 * Background Async task to load user profile picture from url
	 * */
	public class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public LoadProfileImage(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}
}
