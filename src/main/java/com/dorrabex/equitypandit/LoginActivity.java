/*
 * Sign-in screen offering email and password login, Facebook login through the Facebook SDK
 * session, and hand-off to the Google login, sign-up and password-reset screens. Every button dims
 * for 100 ms as press feedback before it acts, and all but forgot-password recheck connectivity
 * first. Email login first consults the local DBHelper: a known email with a matching password
 * posts to set_login.php, while an unknown one posts to check_login.php. The public methods
 * further down continue the flow once a result is known. They share the email, personName,
 * personPhotoUrl, type and ld1 fields, and they end in LoginRedirect, which opens
 * UserDetailActivity when the stored phone is empty and LandingActivity otherwise.
 */
package com.dorrabex.equitypandit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.AddUserToServerData;
import com.dorrabex.equitypandit.updates.CheckEmailData;
import com.dorrabex.equitypandit.updates.GetUserFromServerData;
import com.dorrabex.equitypandit.updates.SetLoginData;
import com.dorrabex.equitypandit.updates.ShareData;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {

	Button bt_SignIn, bt_SignInGoogle, bt_SignIFacebook, bt_Signup, bt_ForgotPassword;
	EditText ed_Login, ed_Password;
	ConnectionDetector cd;
	ProgressBar pb_on_accept;
	LinearLayout LoadingLayout, MainLayout;
	DBHelper db;// Connection to SQlite Database
	/**
	 * Share details of the logged-in user as read from the local database; null means they are
	 * fetched from get_share_details.php before the redirect.
	 */
	ReferDetail shareDetail;
	/**
	 * Logged-in user read back from the local database; DataLoaded reads its phone, so it must be
	 * set before that call.
	 */
	LoginDetails ld1;

	// Profile of the social login user
	String personName = "";
	String personPhotoUrl = "";
	String personGooglePlusProfile = "";

	// Email Id
	String email = "";
	/**
	 * Set to "facebook" only by SignInWithFacebook; onActivityResult forwards results to the
	 * Facebook session only after that.
	 */
	String type = "";
	int login_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		cd = new ConnectionDetector(getApplicationContext());
		db = new DBHelper(this, null, null, 1);
		bt_SignIn = (Button) findViewById(R.id.bt_signin);
		bt_SignInGoogle = (Button) findViewById(R.id.bt_googlelogin);
		bt_SignIFacebook = (Button) findViewById(R.id.bt_fblogin);
		bt_Signup = (Button) findViewById(R.id.bt_goto_signup);
		bt_ForgotPassword = (Button) findViewById(R.id.bt_goto_forgotpwd);
		ed_Login = (EditText) findViewById(R.id.ed_login_email);
		ed_Password = (EditText) findViewById(R.id.ed_login_password);
		pb_on_accept = ((ProgressBar) findViewById(R.id.pb_on_accept));
		LoadingLayout = (LinearLayout) findViewById(R.id.LoadingLayout);
		MainLayout = (LinearLayout) findViewById(R.id.MainLayout);
		// Only warns here; the listeners are still installed, so the user can retry once a
		// connection is back.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			showAlertDialog(LoginActivity.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
		// Each button checks the connection again when tapped.
		onClickGoogleLogin();
		onClickFacebookLogin();
		onClickSignIn();
		onClickSignUp();
		onClickForgotPassword();
	}

	private void onClickGoogleLogin() {
		// Google login
		bt_SignInGoogle.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					showAlertDialog(LoginActivity.this,
							"No Internet Connection",
							"You don't have internet connection.", false);
				} else {
					// The colour is in #AARRGGBB form: alpha 80 dims the button, and the runnable
					// restores alpha ff after 100 ms.
					v.setBackgroundColor(Color.parseColor("#80dd4b39"));
					final Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							v.setBackgroundColor(Color.parseColor("#ffdd4b39"));
							Intent i = new Intent(getApplicationContext(),
									GoogleLoginActivity.class);
							// LogoutActivity starts the same activity with this extra set to
							// "Logout".
							i.putExtra("Type", "Login");
							startActivity(i);
							// Finishing drops the login screen from the back stack, whereas
							// sign-up and forgot-password keep it so Back returns here.
							finish();
						}
					}, 100);
				}
			}
		});
	}

	private void onClickFacebookLogin() {
		// Facebook login
		bt_SignIFacebook.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					showAlertDialog(LoginActivity.this,
							"No Internet Connection",
							"You don't have internet connection.", false);
				} else {
					v.setBackgroundColor(Color.parseColor("#803b5998"));
					final Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							v.setBackgroundColor(Color.parseColor("#ff3b5998"));
							// Runs on the main thread through the Handler, which is required
							// because SignInWithFacebook changes layout visibility.
							SignInWithFacebook();
						}
					}, 100);
				}
			}

		});
	}

	private void onClickSignIn() {
		bt_SignIn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					showAlertDialog(LoginActivity.this,
							"No Internet Connection",
							"You don't have internet connection.", false);
				} else {
					v.setBackgroundColor(Color.parseColor("#805fc4bc"));
					final Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							v.setBackgroundColor(Color.parseColor("#ff5fc4bc"));

							String login_email = ed_Login.getText().toString()
									.trim();
							String login_password = ed_Password.getText()
									.toString().trim();
							email = login_email;
							Boolean isEmail = Patterns.EMAIL_ADDRESS
									.matcher(login_email).matches();
							if (isEmail == false || login_email.isEmpty()) {
								ed_Login.setError("Invalid Email Address");
							}
							if (login_password.length() < 6) {
								ed_Password.setError("Invalid Password");
							} else if (isEmail) {
								// CheckEmail answers with the string "match" or another value; an
								// email stored locally is checked against the local password
								// before the server is told of the login.
								if (db.CheckEmail(login_email).equals("match")) {

									String db_password = db
											.getPassword(login_email);
									if (DBHelper.passwordMatches(db_password, login_password)) {
										pb_on_accept.setVisibility(View.VISIBLE);
										SetLoginData sd = new SetLoginData(
												LoginActivity.this, login_email);
										sd.execute(getResources()
												.getString(R.string.home_url)
												+ "wp-content/themes/equitypandit/controllers/set_login.php");
									} else {
										ed_Password.setError("Password Not Match");
									}
								} else {
									// The email is unknown on this device, so the server is asked
									// instead; the extra "login" argument sets this call apart
									// from the two-argument one used for Facebook.
									pb_on_accept.setVisibility(View.VISIBLE);
									CheckEmailData sd = new CheckEmailData(
											LoginActivity.this, email, "login");
									sd.execute(getResources()
											.getString(R.string.home_url)
											+ "wp-content/themes/equitypandit/controllers/check_login.php");

								}
							}
						}
					}, 100);
				}
			}

		});
	}

	private void onClickSignUp() {
		bt_Signup.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				if (!cd.isConnectingToInternet()) {
					// Internet Connection is not present
					showAlertDialog(LoginActivity.this,
							"No Internet Connection",
							"You don't have internet connection.", false);
				} else {
					v.setBackgroundColor(Color.parseColor("#80aaaaaa"));
					final Handler h = new Handler();
					h.postDelayed(new Runnable() {
						public void run() {
							v.setBackgroundColor(Color.parseColor("#ffffffff"));
							// Clears stale validation errors so they are gone when the user comes
							// back from sign-up.
							ed_Login.setError(null);
							ed_Password.setError(null);
							Intent i = new Intent(getApplicationContext(),
									SignUpActivity.class);
							startActivity(i);
						}
					}, 100);
				}
			}

		});
	}

	private void onClickForgotPassword() {
		bt_ForgotPassword.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				v.setBackgroundColor(Color.parseColor("#80aaaaaa"));
				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						v.setBackgroundColor(Color.parseColor("#ffffffff"));
						Intent i = new Intent(getApplicationContext(),
								ForgotPasswordActivity.class);
						startActivity(i);
					}
				}, 100);
			}
		});
	}

	protected void SignInWithFacebook() {

		// Only the email permission is requested, because the email read from the Graph user is
		// the key used for every lookup below.
		final List<String> permissions = new ArrayList<String>();
		permissions.add("email");

		type = "facebook";

		// Swaps the form for the loading view while the session opens and the profile is fetched.
		MainLayout.setVisibility(View.GONE);
		LoadingLayout.setVisibility(View.VISIBLE);

		// openActiveSession may show the Facebook login UI, and its result comes back through
		// onActivityResult. The callback can fire for several session states, so the profile
		// request starts only once the session is opened.
		Session.openActiveSession(this, true, permissions,
				new StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						if (session.isOpened()) {
							Request.newMeRequest(session,
									new GraphUserCallback() {

										@Override
										public void onCompleted(GraphUser user,
												Response response) {
											if (user != null) {
												personName = user.getName();
												email = user.getProperty(
														"email").toString();
												// Builds the profile picture URL from the Graph user
												// id, asking for a 140x140 image.
												personPhotoUrl = "https://graph.facebook.com/"
														+ user.getId()
														+ "/picture?width=140&height=140";

												Log.e("email face", "...2"
														+ email);
												String same_id = db
														.CheckEmail(email);
												// Known locally → set_login.php directly; "not
												// match" → check_login.php. Any other answer from
												// CheckEmail starts no request.
												if (same_id.equals("not match")) {
													CheckEmailData sd = new CheckEmailData(
															LoginActivity.this,
															email);
													sd.execute(getResources()
															.getString(
																	R.string.home_url)
															+ "wp-content/themes/equitypandit/controllers/check_login.php");
												} else if (same_id
														.equals("match")) {
													SetLoginData sd = new SetLoginData(
															LoginActivity.this,
															email);
													sd.execute(getResources()
															.getString(
																	R.string.home_url)
															+ "wp-content/themes/equitypandit/controllers/set_login.php");
												}
											}
										}
									}).executeAsync();
						}
					}
				});

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The Facebook session completes its login from this result, and that in turn drives the
		// StatusCallback set up in SignInWithFacebook.
		if (type.equals("facebook")) {
			// facebook login
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}

	}

	/**
	 * Closes the active Facebook session, drops its cached token and clears the Facebook cookies
	 * held for the given context.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		session.closeAndClearTokenInformation();
		Utility.clearFacebookCookies(context);

	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		if (status) {
		}

		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Continues after a server email check. With isUniq false the user record is fetched from
	 * get_user.php; for login "yes" the extra "status" argument is added when the typed email is
	 * also stored locally. With isUniq true, login "yes" shows "Please sign up first", and any
	 * other value registers the Facebook profile through add_user.php.
	 */
	public void isUniqEmailAddress(boolean isUniq, String login) {
		// The local lookup uses the typed field, while the requests below send the email field,
		// which holds either the last typed email or the Facebook one.
		String login_email = ed_Login.getText().toString().trim();

		String same_id = db.CheckEmail(login_email);
		Log.e("", "same_id: " + same_id);
		if (isUniq == false) {
			if (login.equals("yes")) {
				if (same_id.equals("match")) {
					GetUserFromServerData sd1 = new GetUserFromServerData(
							this, email, login, "status");
					sd1.execute(getResources().getString(
							R.string.home_url)
							+ "wp-content/themes/equitypandit/controllers/get_user.php");
				} else {
					GetUserFromServerData sd = new GetUserFromServerData(this,
							email, login);
					sd.execute(getResources().getString(
							R.string.home_url)
							+ "wp-content/themes/equitypandit/controllers/get_user.php");
				}

			} else {
				GetUserFromServerData sd = new GetUserFromServerData(this,
						email);
				sd.execute(getResources().getString(
						R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/get_user.php");
			}
		} else {

			if (login.equals("yes")) {
				pb_on_accept.setVisibility(View.GONE);
				ed_Login.setError("Please sign up first");
			} else {
				LoginDetails ld = new LoginDetails();
				ld.setLoginName(personName);
				ld.setLoginEmail(email);
				// Facebook accounts get the literal string "null" as password and an empty phone,
				// which LoginRedirect treats as details still to be filled in.
				ld.setLoginPassword("null");
				ld.setLoginPhoto(personPhotoUrl);
				ld.setLoginPhone("");
				ld.setLoginType("facebook");
				ld.setLoginStatus(1);
				AddUserToServerData sd = new AddUserToServerData(this, ld);
				sd.execute(getResources().getString(
						R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/add_user.php");
			}
		}
	}

	/**
	 * LoginRedirect also calls this when no phone is stored, so that path shows the same "Signed
	 * up successfully" toast; CLEAR_TOP plus finish leaves no login screen to return to.
	 */
	public void addedUserToDb() {
		Toast.makeText(getApplicationContext(), "Signed up successfully",
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(getApplicationContext(),
				UserDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	public void errorinAddUser() {
		// Hides the spinner so the form can be used again for another attempt.
		pb_on_accept.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(),
				"Internal Error Occurred. Please Try Again", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Branches on login and status. With login "yes" and status "no", the typed password is
	 * rechecked against the local one before the user is made current. With login "yes" and any
	 * other status, it posts to set_login.php. With another login value and status "no", the local
	 * user is made current without a password check. Otherwise it redirects at once using the
	 * phone of the passed ld, the only branch that reads that argument.
	 */
	public void userAddedDb(LoginDetails ld, String login, String status) {
		String login_email = ed_Login.getText().toString().trim();
		String password = ed_Password.getText().toString().trim();
		if (login.equals("yes")) {
			if (status.equals("no")) {
				String db_password = db.getPassword(login_email);
				if (DBHelper.passwordMatches(db_password, password)) {
					db.setLogin(login_email);
					LoginDetails loginUser = db.getLoginUser();
					ld1 = loginUser;
					shareDetail = db.getShareDetails(loginUser.getLoginId());
					db.setLogin(loginUser.getLoginEmail());
					// With no stored share details, ShareData fetches them first and the redirect
					// is left to DataLoaded, which relies on ld1 having been assigned just above.
					if (shareDetail == null) {
						ShareData sd = new ShareData(this,
								loginUser.getLoginId(), "login");
						sd.execute(getResources().getString(
								R.string.home_url)
								+ "wp-content/themes/equitypandit/controllers/get_share_details.php");
					} else {
						LoginRedirect(ld1.getLoginPhone());
					}
				} else {
					pb_on_accept.setVisibility(View.GONE);
					ed_Password.setError("Password Not Match");
				}
			} else {
				SetLoginData sd = new SetLoginData(this, login_email);
				sd.execute(getResources().getString(
						R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/set_login.php");
			}
		} else {

			if (status.equals("no")) {
				LoginDetails loginUser = db.getLoginUser();
				ld1 = loginUser;
				shareDetail = db.getShareDetails(loginUser.getLoginId());
				db.setLogin(loginUser.getLoginEmail());
				if (shareDetail == null) {
					ShareData sd = new ShareData(this,
							loginUser.getLoginId(), "login");
					sd.execute(getResources().getString(
							R.string.home_url)
							+ "wp-content/themes/equitypandit/controllers/get_share_details.php");
				} else {
					LoginRedirect(ld1.getLoginPhone());
				}
			} else {
				LoginRedirect(ld.getLoginPhone());
			}
		}
	}

	/**
	 * Hides the spinner, then routes by phone: "" goes through addedUserToDb to
	 * UserDetailActivity, and any other value goes to LandingActivity with CLEAR_TOP.
	 */
	private void LoginRedirect(String loginPhone) {
		pb_on_accept.setVisibility(View.GONE);
		// Without a phone number the user still has to fill in the details
		if (loginPhone.equals("")) {
			addedUserToDb();

		} else {

			Toast.makeText(getApplicationContext(), "Logged in successfully",Toast.LENGTH_SHORT).show();
			Intent i = new Intent(getApplicationContext(), LandingActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	/**
	 * On false it shows the shared error toast and hides the spinner. On true it makes email the
	 * local login and redirects, either at once or after fetching share details when none are
	 * stored.
	 */
	public void setUserLoginStatus(boolean b, String email) {
		if (!b) {
			errorinAddUser();
		} else {

			db.setLogin(email);
			LoginDetails loginUser = db.getLoginUser();
			ld1 = loginUser;
			shareDetail = db.getShareDetails(loginUser.getLoginId());
			if (shareDetail == null) {
				ShareData sd = new ShareData(this, loginUser.getLoginId(),
						"login");
				sd.execute(getResources().getString(
						R.string.home_url)
						+ "wp-content/themes/equitypandit/controllers/get_share_details.php");
			} else {
				LoginRedirect(ld1.getLoginPhone());
			}
		}
	}
	
	/**
	 * Precondition: ld1 is non-null; it is assigned by setUserLoginStatus or userAddedDb just
	 * before they start a ShareData fetch.
	 */
	public void DataLoaded()
	{
		LoginRedirect(ld1.getLoginPhone());
	}
}
