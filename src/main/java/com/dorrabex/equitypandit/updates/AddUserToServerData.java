/*
 * Registers a user's login details with the server on a background thread. When the server answers
 * "success", it stores the details in the local database and notifies whichever of three
 * activities started the task. Each constructor fills one activity field and sets a matching tag
 * in activity, and onPostExecute dispatches on that tag. doInBackground posts the LoginDetails
 * fields plus a fixed Device value to the URL passed to execute and reads the raw response body.
 * Any other non-empty reply calls that activity's errorinAddUser.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.GoogleLoginActivity;
import com.dorrabex.equitypandit.LoginActivity;
import com.dorrabex.equitypandit.SignUpActivity;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;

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

public class AddUserToServerData extends AsyncTask<String, Void, String> {

	GoogleLoginActivity googleLoginActivity;
	LoginActivity loginActivity;
	SignUpActivity signUpActivity;
	LoginDetails ld;
	DBHelper db;
	int loginid;
	/**
	 * Set by the constructor to one of exactly three strings, which onPostExecute compares
	 * against. The activity field that matches the tag is the one the constructor filled.
	 */
	String activity="";

	public AddUserToServerData(GoogleLoginActivity googleLoginActivity,LoginDetails ld) {
		this.googleLoginActivity = googleLoginActivity;
		this.ld=ld;
		activity="googleLoginActivity";
		db = new DBHelper(googleLoginActivity, null, null, 1);
	}

	public AddUserToServerData(LoginActivity loginActivity,LoginDetails ld) {
		this.loginActivity = loginActivity;
		this.ld=ld;
		activity="loginActivity";
		db = new DBHelper(loginActivity, null, null, 1);
	}

	public AddUserToServerData(SignUpActivity signUpActivity,LoginDetails ld) {
		this.signUpActivity = signUpActivity;
		this.ld=ld;
		activity="signUpActivity";
		db = new DBHelper(signUpActivity, null, null, 1);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("LoginName", "" + ld.getLoginName()));
			nameValuePairs.add(new BasicNameValuePair("LoginEmail", "" + ld.getLoginEmail()));
			nameValuePairs.add(new BasicNameValuePair("LoginPassword", "" + ld.getLoginPassword()));
			nameValuePairs.add(new BasicNameValuePair("LoginPhone", "" + ld.getLoginPhone()));
			nameValuePairs.add(new BasicNameValuePair("LoginPhoto", "" + ld.getLoginPhoto()));
			nameValuePairs.add(new BasicNameValuePair("LoginType", "" + ld.getLoginType()));
			nameValuePairs.add(new BasicNameValuePair("LoginStatus", "" + ld.getLoginStatus()));
			nameValuePairs.add(new BasicNameValuePair("Device", "android"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// The body is read straight from the response, without BasicResponseHandler, so it is
			// used whatever the HTTP status is.
			HttpResponse httpResponse = httpclient.execute(httppost);
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = "error";
		} catch (IOException e) {
			e.printStackTrace();
			// "error" is non-empty and is not "success", so a network failure reaches
			// errorinAddUser.
			result = "error";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("result", ""+result);
		if (result != null && !result.equals("")) {
			// trim lets surrounding spaces pass; for example, " success " still counts as success.
			if(result.trim().equals("success")) {
				if(activity.equals("signUpActivity")) {
					// The local entry is written only after the server confirms, and before the
					// activity callback runs.
					db.addLoginEntry(ld);
					signUpActivity.addedUserToDb();
				} else if(activity.equals("googleLoginActivity")) {
					db.addLoginEntry(ld);
					googleLoginActivity.addedUserToDb();
				} else if(activity.equals("loginActivity")) {
					db.addLoginEntry(ld);
					loginActivity.addedUserToDb();
				}
			} else {
				if(activity.equals("signUpActivity")) {
					signUpActivity.errorinAddUser();
				} else if(activity.equals("googleLoginActivity")) {
					googleLoginActivity.errorinAddUser();
				} else if(activity.equals("loginActivity")) {
					loginActivity.errorinAddUser();
				}
			}
		}
	}

	/**
	 * readLine strips line terminators and the lines are joined with no separator, so a body of
	 * "suc\ncess" becomes "success".
	 */
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		// Only the underlying stream is closed; the reader wrapping it is not closed separately.
		inputStream.close();
		return result;
	}
}
