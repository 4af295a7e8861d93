/*
 * Submits a free-trial request by POSTing name, email, phone number and package name to the URL
 * passed to execute. The server's raw reply text then goes back to the screen that started the
 * task. One constructor serves an activity and the other a fragment; the activity field records
 * which, and AddDataToDb uses it to pick the callback.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.FreeTrialActivity;
import com.dorrabex.equitypandit.fragments.TakeFreeTrialFragment;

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

public class SendFreeTrialData extends AsyncTask<String, Void, String>{

	/**
	 * activity defaults to "activity" and only the fragment constructor changes it to "fragment";
	 * message holds the reply handed to Getdata.
	 */
	String message, activity = "activity";
	FreeTrialActivity freeTrialActivity;
	TakeFreeTrialFragment takeFreeTrialFragment;
	String name, email,phonenumber, packagename;
	
	DBHelper db;
	
	public SendFreeTrialData(FreeTrialActivity freeTrialActivity, String name, String email,String phonenumber,String packagename){
		this.freeTrialActivity = freeTrialActivity;
		this.name = name;
		this.email = email;
		this.phonenumber = phonenumber;
		this.packagename = packagename;
	}

    public SendFreeTrialData(TakeFreeTrialFragment takeFreeTrialFragment, String name, String email,String phonenumber,String packagename){
        this.takeFreeTrialFragment = takeFreeTrialFragment;
        this.name = name;
        this.email = email;
        activity = "fragment";
        this.phonenumber = phonenumber;
        this.packagename = packagename;
    }
	
	@Override
	protected String doInBackground(String... arg0) {

		String result = "";
		 try {
             // Create a new HttpClient and Post Header
             HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost(arg0[0]);
             /* Add your data */
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             // Appending "" turns a null field into the text "null", so the request is still
             // built.
             nameValuePairs.add(new BasicNameValuePair("name", name + ""));
             nameValuePairs.add(new BasicNameValuePair("email", email + ""));
             nameValuePairs.add(new BasicNameValuePair("phonenumber",phonenumber+""));
             nameValuePairs.add(new BasicNameValuePair("package",packagename+""));

             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Execute HTTP Post Request
             ResponseHandler<String> responseHandler=new BasicResponseHandler();
             // A failed request or a status of 300 or more leaves result as "", which
             // onPostExecute skips.
             result = httpclient.execute(httppost, responseHandler);

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		Log.e("", "Free Trial request data: " + result);
		// No callback runs for an empty reply, so the screen hears nothing when the request fails.
		if(!result.equals("")) {
			AddDataToDb(result);
		}
	}
	
	public void AddDataToDb(String json){
		
		try {
			// The reply text is forwarded as is, with no parsing.
			message = String.valueOf(json);
		} catch (Exception e) {}
			
		if(activity.equals("activity"))
			freeTrialActivity.Getdata(message);
		else
			takeFreeTrialFragment.Getdata(message);
	}
}
