/*
 * Runs one POST off the main thread and hands the reply back on it: doInBackground sends the email
 * as a form field to the URL given as the first execute argument and reads the whole body, then
 * onPostExecute turns that body into a success flag and calls back the screen chosen by whichever
 * constructor made the task.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

import com.dorrabex.equitypandit.GoogleLoginActivity;
import com.dorrabex.equitypandit.LogoutActivity;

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

/**
 * Tells the server that the user with this email logged out, then reports the answer to the screen
 * that asked. The local database is left to that screen.
 */
public class SetLogoutData extends AsyncTask<String, Void, String>{

	LogoutActivity logoutActivity;
	GoogleLoginActivity googleLoginActivity;
	/**
	 * activity records which constructor ran, so onPostExecute knows which of the two screen
	 * fields is set; the other one stays null.
	 */
	String email = "", activity = "";

	public SetLogoutData(LogoutActivity logoutActivity, String email){
		this.logoutActivity = logoutActivity;
		this.email = email;
		activity = "logoutActivity";
	}

	public SetLogoutData(GoogleLoginActivity googleLoginActivity, String email){
		this.googleLoginActivity = googleLoginActivity;
		this.email = email;
		activity = "googleLoginActivity";
	}

	@Override
	protected String doInBackground(String... arg0) {
		String result = null;
		 try {
             HttpClient httpclient = new DefaultHttpClient();
			 // arg0[0] is the endpoint URL, so execute must be called with at least one argument.
			 HttpPost httppost = new HttpPost(arg0[0]);
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             // Appending "" turns a null email into the text "null" instead of failing.
             nameValuePairs.add(new BasicNameValuePair("email", email + ""));
             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             HttpResponse response = httpclient.execute(httppost);
             HttpEntity entity = response.getEntity();

             InputStream is = entity.getContent();

            if (is != null) {
                result = convertInputStreamToString(is);
            } else {
                // This "error" text and the null left by the IOException path both fail the
                // success check in onPostExecute.
                result = "error";
            }

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// No answer (a network failure) counts as a failed logout, so the screen can say so.
		boolean success = result != null && result.trim().equals("success");

		if(activity.equals("logoutActivity")) {
			logoutActivity.setUserLoginStatus(success);
		} else if(activity.equals("googleLoginActivity")) {
			googleLoginActivity.setUserLogoutStatus(success);
		}
	}

	private String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        // readLine drops line breaks and the lines are joined with no separator, so a reply of
        // "success" followed by a newline still compares equal after trim.
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
