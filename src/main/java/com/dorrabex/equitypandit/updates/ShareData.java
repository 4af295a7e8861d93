/*
 * Loads the logged-in user's sharing and referral settings by POSTing their stored email to the
 * URL given to execute. The ep_share JSON object in the reply is parsed into a ReferDetail and
 * saved locally under the login id passed to the constructor. The activity tag decides both the
 * database call and the next step: "share" updates the stored row and hands the object to
 * ShareActivity, while "login" and "googlelogin" insert a new row and then continue the matching
 * login flow.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.GoogleLoginActivity;
import com.dorrabex.equitypandit.LoginActivity;
import com.dorrabex.equitypandit.ShareActivity;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class ShareData extends AsyncTask<String, Void, String> {

	GoogleLoginActivity googleLoginActivity;
	LoginActivity loginActivity;
	ShareActivity shareActivity;
	
	/**
	 * loginid only keys the database write; the email that is sent comes from the stored login
	 * user read in the constructor.
	 */
	int loginid;
	String activity;
	DBHelper db;
	LoginDetails ld;
	
	public ShareData(ShareActivity shareActivity, int loginid, String activity){
		this.shareActivity = shareActivity;
		this.loginid = loginid;
		this.activity = activity;

		db = new DBHelper(shareActivity, null, null, 1);
		// The stored login user is read when the task is built, and doInBackground uses its email,
		// so a login must already be saved before this task is created.
		ld = db.getLoginUser();
	}

	public ShareData(LoginActivity loginActivity, int loginid, String activity) {
		this.loginActivity = loginActivity;
		this.loginid = loginid;
		this.activity = activity;
		
		db = new DBHelper(loginActivity, null, null, 1);
		ld = db.getLoginUser();
	}
	
	public ShareData(GoogleLoginActivity googleLoginActivity, int loginid, String activity) {
		this.googleLoginActivity = googleLoginActivity;
		this.loginid = loginid;
		this.activity = activity;
		
		db = new DBHelper(googleLoginActivity, null, null, 1);
		ld = db.getLoginUser();
	}
	
	@Override
	protected String doInBackground(String... arg0) {

		String result = null;
		 try {
             // Create a new HttpClient and Post Header
             HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost(arg0[0]);
             
             /* Add your data */
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             nameValuePairs.add(new BasicNameValuePair("email", ld.getLoginEmail() + ""));
             
             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Execute HTTP Post Request
             ResponseHandler<String> responseHandler=new BasicResponseHandler();
             // A status of 300 or more throws from BasicResponseHandler and leaves result null,
             // which onPostExecute skips.
             result = httpclient.execute(httppost, responseHandler);

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		// Only a non-empty reply reaches parsing and the database.
		if(result != null && !result.equals("")) {
			AddDataToDb(result);
        }
		
	}
	
	public void AddDataToDb(String json){
		ReferDetail object = new ReferDetail();
		try {
			JSONObject jObject = new JSONObject(json);
			
			JSONObject jsonMainNode;
			 
			jsonMainNode = jObject.getJSONObject("ep_share");
			object.setReferCode(jsonMainNode.getString("u_refer_code").toString().trim());
			object.setReferBy(jsonMainNode.getString("u_refer_by").toString().trim());
			// Numeric fields arrive as strings and go through Integer.parseInt, so "25" becomes
			// 25; a non-numeric value throws NumberFormatException and stops parsing at that
			// field.
			object.setEpCash(Integer.parseInt(jsonMainNode.getString("u_ep_cash").toString().trim()));
			object.setReferCount(Integer.parseInt(jsonMainNode.getString("u_refer_count").toString().trim()));
			object.setRegistrationDate(jsonMainNode.getString("u_registration_date").toString().trim());
			object.setShareAmount(Integer.parseInt(jsonMainNode.getString("r_share_amount").toString().trim()));
			object.setAcceptAmount(Integer.parseInt(jsonMainNode.getString("r_refer_amount").toString().trim()));
			object.setE_amount(Integer.parseInt(jsonMainNode.getString("e_amount").trim()));
			object.setMaxUse(Integer.parseInt(jsonMainNode.getString("r_max_use").toString().trim()));
			object.setAndroidLink(jsonMainNode.getString("r_android_link"));
			object.setIosLink(jsonMainNode.getString("r_ios_link"));
			object.setMessage(jsonMainNode.getString("r_message"));
			
		} catch (Exception e) {
			// Parse errors are only logged. The setters that already ran keep their values, the
			// rest keep ReferDetail's defaults, and the object is still saved and passed on below.
			Log.e("App", "Error parsing data "+e.getMessage());
		}
		
		// A tag matching none of the three strings saves nothing and calls back to no screen.
		if(activity.equals("share")) {
			db.UpdateShareDetails(object, loginid);
            shareActivity.DataLoaded(object);
        } else if(activity.equals("login")) {
			db.addShareDetails(object, loginid);

            loginActivity.DataLoaded();
        } else if(activity.equals("googlelogin")) {
			db.addShareDetails(object, loginid);
			
			googleLoginActivity.startLandingActivity();
		}
	}

	 
	 private String convertInputStreamToString(InputStream inputStream) throws IOException
	    {
	        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	        String line = "";
	        String result = "";
	        while((line = bufferedReader.readLine()) != null)
	            result += line;

	        inputStream.close();
	        return result;        
	    }
}
