/*
 * Fetches the billing details a server holds for an email address, saves them to the local
 * database under the logged-in user id, and then moves the calling screen on. The activity string
 * picks the caller: "cart" uses cartActivity and "billing" uses billingDetailActivity, so each
 * constructor needs the matching value. The reply is read as JSON with a billing object, whose
 * fields are copied into a BillingDetails.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.BillingDetailActivity;
import com.dorrabex.equitypandit.CartActivity;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.getter_setter.BillingDetails;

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
import org.json.JSONObject;

public class GetBilllingData extends AsyncTask<String, Void, String> {
	String loginEmail;
	CartActivity cartActivity;
	BillingDetailActivity billingDetailActivity;
	String activity;
	DBHelper db;

	public GetBilllingData(CartActivity cartActivity, String loginEmail,
			String activity) {
		this.loginEmail = loginEmail;
		this.cartActivity = cartActivity;
		// onPostExecute calls cartActivity only when this value is "cart".
		this.activity = activity;
		db = new DBHelper(cartActivity, null, null, 1);

	}

	public GetBilllingData(BillingDetailActivity billingDetailActivity, String loginEmail, String activity) {
		this.loginEmail = loginEmail;
		this.billingDetailActivity = billingDetailActivity;
		this.activity = activity;
		db = new DBHelper(billingDetailActivity, null, null, 1);

	}

	
	@Override
	protected String doInBackground(String... urls) {
		// Null after an IOException, and onPostExecute treats null like an empty reply.
		String output = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", loginEmail
					+ ""));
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

		if (result != null && !result.equals("")) {
			BillingDetails cobject = new BillingDetails();
			// Fields are set in order and zip comes last, so a non-numeric zip such as "AB1"
			// throws NumberFormatException after the eight text fields are filled. A missing key
			// throws JSONException and leaves the later fields unset.
			try {

				JSONObject jsonResponce = new JSONObject(result);
				JSONObject jsonMainNode = jsonResponce
						.getJSONObject("billing");

				cobject.setBillingName(jsonMainNode.getString("name"));
				cobject.setBillinglname(jsonMainNode.getString("lname"));
				cobject.setBillingAddress(jsonMainNode.getString("address"));
				cobject.setBillingCity(jsonMainNode.getString("city"));
				cobject.setBillingCountry(jsonMainNode.getString("country"));
				cobject.setBillingState(jsonMainNode.getString("state"));
				cobject.setBillingPhone(jsonMainNode.getString("phone"));
				cobject.setBillingEmail(jsonMainNode.getString("email"));
				cobject.setBillingZip(Integer.parseInt(jsonMainNode
						.getString("zip")));
			}

			catch (Exception e) {
				Log.i("App", "Error parsing data " + e.getMessage());
			}
			// Runs whether or not parsing succeeded, and stores whatever fields were set.
			db.addBillingDetailToDb(cobject, db.getLoginUserId());
			if (activity.equals("cart")) {
				if (cobject != null) {
					cartActivity.FinalCheckout();
				} else {
					cartActivity.RedirectToBilling();
				}
			}
		}

		else {
			// With a null or empty reply nothing is saved, and the cart caller goes to
			// RedirectToBilling.
			if (activity.equals("cart")) {
				cartActivity.RedirectToBilling();
			}

		}
		
		
		// Runs for every reply, empty or not, after the branches above.
		if (activity.equals("billing")) {
			
			billingDetailActivity.redirect();
			
		}
	}

	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
}
