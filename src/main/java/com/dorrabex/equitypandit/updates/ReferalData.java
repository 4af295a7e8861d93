/*
 * Fetches a user's referral cash summary by POSTing their email to the URL passed to execute, then
 * parses the JSON reply on the UI thread. The reply's ep_cash object gives three trimmed string
 * totals and two arrays, one of referrals earned and one of orders where cash was spent, and each
 * array becomes a list of ReferalDetails. The cash total is written to the local database for the
 * logged-in user, then the screen that built the task is told the data has loaded.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.EpCashActivity;
import com.dorrabex.equitypandit.LandingActivity;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferalDetails;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class ReferalData extends AsyncTask<String, Void, String>{

	LandingActivity landingActivity;
	EpCashActivity epCashActivity;
	/**
	 * activity picks the callback in AddDataToDb: "epcash" calls the EpCashActivity and any other
	 * value calls the LandingActivity, so only the screen field set by the chosen constructor is
	 * used.
	 */
	String email = "", activity = "";
	String ep_cash, ref_no, ep_accept;
	
	LoginDetails ld;
	DBHelper db;
	
	public ReferalData(EpCashActivity epCashActivity, String email){
		this.epCashActivity = epCashActivity;
		this.email = email;
		activity = "epcash";
		
		db = new DBHelper(epCashActivity, null, null, 1);
		// The logged-in user is read once, when the task is built; its id later keys the cash
		// update.
		ld = db.getLoginUser();
	}
	
	public ReferalData(LandingActivity landingActivity, String email, String act){
		this.landingActivity = landingActivity;
		this.email = email;
		activity = act;
		
		db = new DBHelper(landingActivity, null, null, 1);
		ld = db.getLoginUser();
	}
	
	@Override
	protected String doInBackground(String... arg0) {

		String result = "";
		 try {
             // Create a new HttpClient and Post Header
             HttpClient httpclient = new DefaultHttpClient();
			 // arg0[0] must be the endpoint URL; BasicResponseHandler throws an IOException
			 // subclass for a status of 300 or more, so such replies, like network failures, leave
			 // result as "".
			 HttpPost httppost = new HttpPost(arg0[0]);
             
             /* Add your data */
             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
             nameValuePairs.add(new BasicNameValuePair("email", email + ""));

             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Execute HTTP Post Request
             ResponseHandler<String> responseHandler=new BasicResponseHandler();
             result = httpclient.execute(httppost, responseHandler);

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		// An empty result means the request failed, so nothing is parsed and no callback fires.
		if(!result.equals("")) {
			AddDataToDb(result);
        }
		
	}
	
	public void AddDataToDb(String json){
		
		ArrayList<ReferalDetails> refarry = new ArrayList<>();
		ArrayList<ReferalDetails> usedarry = new ArrayList<>();
		
		try {
			JSONObject jObject = new JSONObject(json);
			JSONObject jsonMainNode;
			JSONArray jsonChildNode;
			JSONObject jsonChildNode1;
			 
			// A missing key or a wrong type throws and lands in the catch below, so a partly
			// parsed reply neither updates the database nor calls back.
			jsonMainNode = jObject.getJSONObject("ep_cash");
			ep_cash = jsonMainNode.getString("u_ep_cash").toString().trim();
			ref_no = jsonMainNode.getString("u_refer_count").toString().trim();
			ep_accept = jsonMainNode.getString("u_accept").toString().trim();
			
			jsonChildNode = jsonMainNode.getJSONArray("refferals");

            for (int i = 0; i < jsonChildNode.length(); i++) {
                jsonChildNode1 = jsonChildNode.getJSONObject(i);

                ReferalDetails cobject = new ReferalDetails();
                cobject.setName(jsonChildNode1.getString("u_name").toString().trim());
                cobject.setEmail(jsonChildNode1.getString("u_email").toString().trim());
                cobject.setCash(jsonChildNode1.getString("u_amount").toString().trim());
                cobject.setDate(jsonChildNode1.getString("u_date").toString().trim());
                refarry.add(cobject);
            }

            jsonChildNode = jsonMainNode.getJSONArray("used");

            for (int i = 0; i < jsonChildNode.length(); i++) {
                jsonChildNode1 = jsonChildNode.getJSONObject(i);

                ReferalDetails cobject = new ReferalDetails();
                // Spent entries reuse ReferalDetails with an order label as the name and a blank
                // email; for example o_woo_id "512" gives "Order #512".
                cobject.setName("Order #" + jsonChildNode1.getString("o_woo_id").toString().trim());
                cobject.setEmail("");
                cobject.setCash(jsonChildNode1.getString("o_ep_cash").toString().trim());
                cobject.setDate(jsonChildNode1.getString("o_date").toString().trim());
                usedarry.add(cobject);
            }
			
		} catch (Exception e) {
			// A reply that does not parse stores nothing and is not reported as loaded.
			return;
		}
		
		// This runs only after both arrays have parsed; the stored cash is the raw trimmed string
		// from u_ep_cash, not a number.
		db.updateEPCash(ep_cash, String.valueOf(ld.getLoginId()));
		
		if(activity.equals("epcash")) {
			epCashActivity.DataLoaded(refarry, ep_cash, ref_no, ep_accept, usedarry);
        } else {
            landingActivity.DataLoaded();
        }
	}
}
