/*
 * Sends an email address to a server URL off the main thread and reports to the screen that built
 * the task whether the server answered "success". Each constructor records its caller in the
 * activity string, and onPostExecute and errorMsg dispatch on that string to the matching screen
 * field, while the other screen fields stay null. The login flag is "yes" only for the
 * three-argument constructor and is passed on to the login screen's callback. A null or empty
 * response is treated as a lost connection.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.GoogleLoginActivity;
import com.dorrabex.equitypandit.LoginActivity;
import com.dorrabex.equitypandit.SignUpActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CheckEmailData extends AsyncTask<String, Void, String> {

	String activity = "";
	String personName = "";
	String account_type = "";
	String email = "";
	String login;
	String login_email;
	GoogleLoginActivity googleLoginActivity;
	SignUpActivity signUpActivity;
	LoginActivity loginActivity;
	DBHelper db;

	public CheckEmailData(GoogleLoginActivity googleLoginActivity, String email) {
		this.googleLoginActivity = googleLoginActivity;
		this.email = email;
		// This string must match one of the three names tested in onPostExecute and errorMsg, or
		// no callback runs.
		activity = "googleLoginActivity";
		login = "no";
		db = new DBHelper(googleLoginActivity, null, null, 1);
	}

	public CheckEmailData(SignUpActivity signUpActivity, String email) {
		this.signUpActivity = signUpActivity;
		this.email = email;
		activity = "signUpActivity";
		login = "no";
		db = new DBHelper(signUpActivity, null, null, 1);
	}

	public CheckEmailData(LoginActivity loginActivity, String email) {
		this.loginActivity = loginActivity;
		this.email = email;
		activity = "loginActivity";
		login = "no";
		db = new DBHelper(loginActivity, null, null, 1);
	}

	/**
	 * The third argument's value is not read; choosing this overload is what sets login to "yes".
	 */
	public CheckEmailData(LoginActivity loginActivity, String email, String tmp) {
		this.loginActivity = loginActivity;
		this.email = email;
		activity = "loginActivity";
		login = "yes";
		db = new DBHelper(loginActivity, null, null, 1);
	}

	@Override
	protected String doInBackground(String... urls) {
		// Stays null if the request throws an IOException, and onPostExecute then routes to
		// errorMsg.
		String output = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The address is sent as a form field named email; a null email becomes the text
			// "null" through the string concatenation.
			nameValuePairs.add(new BasicNameValuePair("email", email + ""));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse httpResponse = httpclient.execute(httppost);
			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				output = convertInputStreamToString(inputStream);
			else
				output = "error";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("", "Cgeck email data result: " + result);

		// Any non-empty reply other than exactly "success" counts as not unique, including the
		// "error" marker for a missing stream; for example "success " with a trailing space yields
		// false.
		if (result != null) {
			if (!result.equals("")) {
				if (activity.equals("signUpActivity")) {
					if (result.equals("success")) {
						signUpActivity.isUniqEmailAddress(true);
					} else {
						signUpActivity.isUniqEmailAddress(false);
					}
				} else if (activity.equals("googleLoginActivity")) {
					if (result.equals("success")) {
						googleLoginActivity.isUniqEmailAddress(true);
					} else {
						googleLoginActivity.isUniqEmailAddress(false);
					}
				} else if (activity.equals("loginActivity")) {
					if (result.equals("success")) {
						Log.e("", "true case");
						loginActivity.isUniqEmailAddress(true, login);
					} else {
						Log.e("", "false case");
						loginActivity.isUniqEmailAddress(false, login);
					}
				}
			} else
				errorMsg();
		} else
			errorMsg();
	}

	/**
	 * Shows a long toast on the calling screen, and only the Google login screen is also told
	 * through errorMessage.
	 */
	private void errorMsg() {
		if (activity.equals("signUpActivity")) {
			Toast.makeText(signUpActivity, "Internet connection lost",
					Toast.LENGTH_LONG).show();
		} else if (activity.equals("googleLoginActivity")) {
			Toast.makeText(googleLoginActivity, "Internet connection lost",
					Toast.LENGTH_LONG).show();
			googleLoginActivity.errorMessage();
		} else if (activity.equals("loginActivity")) {
			Toast.makeText(loginActivity, "Internet connection lost",
					Toast.LENGTH_LONG).show();
		}
	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		// readLine drops line terminators, so a body of "a", newline, "b" comes back as "ab".
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
}
