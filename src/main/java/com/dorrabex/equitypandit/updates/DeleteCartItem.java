/*
 * Asks a server to remove a product from the logged-in user's cart and hands the server's reply to
 * the cart adapter together with the product id and the view. The login user is read from the
 * local database in the constructor, and doInBackground sends its email along with the product id
 * and a remove_all flag.
 */
package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.adapters.CartItemAdapter;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;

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

public class DeleteCartItem extends AsyncTask<String, Void, String> {
	CartItemAdapter cartItemAdapter;
	int product_id;
	String message;
	View v;
	Context context;
	DBHelper db;
	LoginDetails ld;

	public DeleteCartItem(CartItemAdapter cartItemAdapter, int product_id,
			Context context, View v) {
		this.cartItemAdapter = cartItemAdapter;
		this.product_id = product_id;
		this.context = context;
		this.v = v;
		db = new DBHelper(this.context, null, null, 1);
		// Read on the constructing thread before execute, because doInBackground relies on ld
		// already being set.
		ld = db.getLoginUser();
	}

	@Override
	protected String doInBackground(String... urls) {

		// An error message on IOException; BasicResponseHandler also throws for status codes of 300
		// and above, so those end here too.
		String response = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", ld
					.getLoginEmail()
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("p_post_id", product_id
					+ ""));
			
			nameValuePairs.add(new BasicNameValuePair("remove_check", "remove_all"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			ResponseHandler<String> handler = new BasicResponseHandler();

			response = httpclient.execute(httppost, handler);

		} catch (IOException e) {
			e.printStackTrace();
			response = "Internal Error Occurred. Please Try Again";
		}
		return response;

	}

	@Override
	protected void onPostExecute(String result) {
		 // An empty reply skips the adapter callback, but the error text from doInBackground is
		 // non-empty, so failures still reach the adapter.
		 if(!result.equals(""))
		{
                  AddDataToDb(result);
		}
	}

	/**
	 * The reply goes unchanged, as message, to the adapter's DataLoaded with the product id and
	 * view given to the constructor.
	 */
	public void AddDataToDb(String result) {
		try {
			message = String.valueOf(result);

		} catch (Exception e) {
		}
		cartItemAdapter.DataLoaded(message, product_id, v);

	}

}
