/*
 * Checks an email with the server by POSTing it to the URL given to execute and reading the whole
 * response body as text. It then tells the Google or plain login screen whether the server
 * answered "success". Each constructor records its caller and a tag in the activity field, and
 * onPostExecute branches on that tag. The body is read whatever the HTTP status, unlike the tasks
 * that use BasicResponseHandler.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SetLoginData extends AsyncTask<String, Void, String>{

	LoginActivity loginActivity;
	SignUpActivity signUpActivity;
	GoogleLoginActivity googleLoginActivity;
	/**
	 * activity holds the caller tag set by the constructor and must match the strings tested in
	 * onPostExecute.
	 */
	String email = "", activity = "";

	DBHelper db;
	
	public SetLoginData(GoogleLoginActivity googleLoginActivity, String email){
		this.googleLoginActivity = googleLoginActivity;
		this.email = email;
		activity = "googleLoginActivity";

		db = new DBHelper(googleLoginActivity, null, null, 1);	
	}
	
	public SetLoginData(LoginActivity loginActivity, String email){
		this.loginActivity = loginActivity;
		this.email = email;
		activity = "loginActivity";
		
		db = new DBHelper(loginActivity, null, null, 1);	
	}
	
	public SetLoginData(SignUpActivity signUpActivity, String email){
		this.signUpActivity = signUpActivity;
		this.email = email;
		activity = "signUpActivity";
		
		db = new DBHelper(signUpActivity, null, null, 1);	
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		String result = null;
		 try {
             HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost(arg0[0]);
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             nameValuePairs.add(new BasicNameValuePair("email", email + ""));
             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Executing without a response handler means error statuses do not throw, so their
             // body is returned like any other.
             HttpResponse response = httpclient.execute(httppost);
             HttpEntity entity = response.getEntity();

             InputStream is = entity.getContent();

            // A null content stream and an IOException both yield "error", which onPostExecute
            // reports as a failed login.
            if (is != null) {
                result = convertInputStreamToString(is);
            } else {
                result = "error";
            }

	     } catch (IOException e) {
             e.printStackTrace();
             result = "error";
	     }
		 return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(result != null && !result.equals("")) {
			
			if(activity.equals("googleLoginActivity")) {
				
				// After trimming, any non-empty reply other than "success", including "error",
				// calls back with false.
				if(result.trim().equals("success")) {
                    googleLoginActivity.setUserLoginStatus(true, email);
                } else {
                    googleLoginActivity.setUserLoginStatus(false, email);
                }
				
			} else if(activity.equals("loginActivity")) {

				if(result.trim().equals("success")) {
                    loginActivity.setUserLoginStatus(true, email);
                } else {
                    loginActivity.setUserLoginStatus(false, email);
                }
			}
		}
	}
	
	/**
	 * Lines are joined with no separator, so a body of "a", a line break and "b" becomes "ab"; the
	 * stream is closed only when reading finishes without an exception.
	 */
	private String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
