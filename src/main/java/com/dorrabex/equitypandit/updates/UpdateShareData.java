/*
 * Fetches share and referral settings for the logged-in user from a server and stores them
 * locally, then tells the accepting screen to move on. The constructor reads the login user once;
 * doInBackground posts that user's email to the URL given to execute and returns the raw reply, or
 * null on an I/O failure; onPostExecute, on the UI thread, hands a non-empty reply to AddDataToDb,
 * which parses it, saves it under loginid and calls redirect.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.AcceptActivity;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;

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
import org.json.JSONObject;

public class UpdateShareData extends AsyncTask<String, Void, String> {
	AcceptActivity acceptActivity;
	LoginDetails ld;
	DBHelper db;
	int loginid;
	public UpdateShareData(AcceptActivity activity,int loginid) {

		this.acceptActivity = activity;
		this.loginid=loginid;
		db = new DBHelper(activity, null, null, 1);
		// The email is taken from this snapshot, so later login changes are not seen by this task.
		ld = db.getLoginUser();

	}

	protected String doInBackground(String... urls) {
		String result = null;
		try {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// Only the first URL is used, so execute must be given at least one.
			HttpPost httppost = new HttpPost(urls[0]);

			// Post data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", "" + ld.getLoginEmail()));

			// Sending post data
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException, an IOException, on a non-2xx
			// status, so result stays null then.
			result = httpclient.execute(httppost, responseHandler);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		

		// With no reply, AddDataToDb is skipped and redirect is never called.
		if (result != null && !result.equals(""))
			AddDataToDb(result);

	}

	public void AddDataToDb(String result) {

		ReferDetail object = new ReferDetail();

		
		try {
			// Any missing key or non-integer amount throws and discards the whole object; for
			// example "r_max_use":" 5 " trims to 5.
			JSONObject jsonMainNode = new JSONObject(result).getJSONObject("ep_share");
		    object.setShareAmount(Integer.parseInt(jsonMainNode.getString(
					"r_share_amount").toString().trim()));

		    object.setAcceptAmount(Integer.parseInt(jsonMainNode.getString(
					"r_refer_amount").toString().trim()));

		    object.setE_amount(Integer.parseInt(jsonMainNode.getString(
					"e_amount").trim()));
		    
		    object.setMaxUse(Integer.parseInt(jsonMainNode.getString(
					"r_max_use").toString().trim()));
			
			object.setAndroidLink(jsonMainNode.getString("r_android_link"));
			object.setIosLink(jsonMainNode.getString("r_ios_link"));
			object.setMessage(jsonMainNode.getString("r_message"));
		}catch (Exception e) {
			Log.e("App", "Error parsing data " + e.getMessage());
			object = null;
		}

		// Stored only when the whole reply parsed, so a bad reply keeps the stored settings.
		if (object != null)
			db.UpdateShareDetails(object,loginid);


		// Runs whether parsing succeeded or not.
		acceptActivity.redirect();
	}
}
