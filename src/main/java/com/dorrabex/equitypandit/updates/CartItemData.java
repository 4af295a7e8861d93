/*
 * Fetches a user's cart from the server by email and turns the JSON reply into a list of
 * CartItemDetails plus one CartDiscountDetails, both handed to CartActivity.DataLoaded.
 * doInBackground posts the email to the URL given to execute. onPostExecute skips an empty reply,
 * which is also what a failed request produces, and otherwise lets AddDataToDb parse it on the UI
 * thread. The parser expects an ep_cart object that holds the discount fields and a cart array of
 * items.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

import com.dorrabex.equitypandit.CartActivity;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.getter_setter.CartDiscountDetails;
import com.dorrabex.equitypandit.getter_setter.CartItemDetails;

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

public class CartItemData extends AsyncTask<String, Void, String> {

	CartActivity cartActivity;
	String email;
	DBHelper db;
	
	public CartItemData(CartActivity cartActivity,String email) {
		this.cartActivity = cartActivity;
		this.email = email;
		db=new DBHelper(cartActivity,null,null,1);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", ""+email));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			result = httpclient.execute(httppost, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals("")) {
			AddDataToDb(result);
		}
	}

	public void AddDataToDb(String result) {
		// Both objects exist before parsing starts, so DataLoaded always receives non-null
		// arguments, even when parsing fails.
		ArrayList<CartItemDetails> refarry = new ArrayList<CartItemDetails>();
		CartDiscountDetails cdd=new CartDiscountDetails();
		try {
			JSONObject json__objects = new JSONObject(result);
			JSONObject jsonMainNode = json__objects.getJSONObject("ep_cart");
			// A blank u_cash becomes 0; for example, " 150 " trims and parses to 150, while ""
			// sets 0. A non-numeric value throws and stops the parse.
			if(!jsonMainNode.getString("u_cash").toString().trim().equals("")) {
				int t=Integer.parseInt(jsonMainNode.getString("u_cash").toString().trim());
				cdd.setEpCash(t);
			} else {
				cdd.setEpCash(0);
			}
			if(!jsonMainNode.getString("u_code_discount").toString().trim().equals("")) {
				int t=Integer.parseInt(jsonMainNode.getString("u_code_discount").toString().trim());
				cdd.setEpCodeDiscount(t);
			} else {
				cdd.setEpCodeDiscount(0);
			}
			// u_code and u_message are stored trimmed, with no empty check.
			cdd.setEpCode(jsonMainNode.getString("u_code").toString().trim());
			cdd.setMessage(jsonMainNode.getString("u_message").toString().trim());
			JSONArray jsonChildNode = jsonMainNode.getJSONArray("cart");
			// Each array element becomes one item. p_post_id, p_count and p_discounted_price must
			// be integer text, or parsing stops at that element.
			for (int i = 0; i < jsonChildNode.length(); i++) {
				JSONObject jsonChildNode1 = jsonChildNode.getJSONObject(i);
				CartItemDetails cobject = new CartItemDetails();
				cobject.setPost_id(Integer.parseInt(jsonChildNode1.getString("p_post_id").toString().trim()));
				cobject.setPost_name(jsonChildNode1.getString("p_name").toString().trim());
				cobject.setP_count(Integer.parseInt(jsonChildNode1.getString("p_count").trim()));
				cobject.setP_discounted_price(Integer.parseInt(jsonChildNode1.getString("p_discounted_price").trim()));
				cobject.setC_date(jsonChildNode1.getString("c_date").trim());
				cobject.setPost_duration(jsonChildNode1.getString("p_duration").trim());
				refarry.add(cobject);
			}
		} catch (Exception e) {}
		cartActivity.DataLoaded(refarry,cdd);
	}
}
