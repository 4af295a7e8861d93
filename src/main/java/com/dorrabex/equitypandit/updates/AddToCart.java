/*
 * Posts one product's cart entry to the server off the UI thread and reports the reply text to the
 * EquityPriceChildAdapter. The constructor reads the logged-in user and the product's stored
 * details from the local DBHelper. doInBackground then sends them as form fields to the URL given
 * as the first execute argument. A non-empty reply, or a fixed error sentence when an IOException
 * occurs, goes to DataLoaded together with the product id and view that the task was built with.
 */
package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.adapters.EquityPriceChildAdapter;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ProductDetails;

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

public class AddToCart extends AsyncTask<String, Void, String> {

	EquityPriceChildAdapter equityPriceChildAdapter;
	int product_id;
	Context context;
	String message;
	DBHelper db;
	LoginDetails ld;
	View v;
	ProductDetails pd;

	public AddToCart(EquityPriceChildAdapter equityPriceChildAdapter, int product_id, Context context,View v) {
		this.equityPriceChildAdapter = equityPriceChildAdapter;
		this.product_id = product_id;
		this.context = context;
		this.v=v;
		db = new DBHelper(context, null, null, 1);
		// These reads run on the thread that constructs the task, so the request sends the values
		// stored at that moment; later changes to the local records do not affect it.
		ld=db.getLoginUser();
		pd=db.getProductDetails(product_id);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", "" + ld.getLoginEmail()));
			// p_post_id is the constructor's product_id, the same id used to look up pd.
			nameValuePairs.add(new BasicNameValuePair("p_post_id", "" + product_id));
			nameValuePairs.add(new BasicNameValuePair("p_name", "" + pd.getProductName()));
			nameValuePairs.add(new BasicNameValuePair("p_duration", "" + pd.getDuration()));
			nameValuePairs.add(new BasicNameValuePair("p_price", "" + pd.getPrice()));
			nameValuePairs.add(new BasicNameValuePair("p_discount", "" + pd.getDiscountPercent()));
			// Note the pairing: p_discount carries getDiscountPercent, while p_discounted_price
			// carries getDiscount.
			nameValuePairs.add(new BasicNameValuePair("p_discounted_price", "" + pd.getDiscount()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			result = httpclient.execute(httppost, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			// Non-2xx statuses also land here, because BasicResponseHandler throws on them.
			result = "Internal Error Occurred. Please Try Again";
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
		try {
			message = String.valueOf(result);
		} catch (Exception e) {
		}
		// product_id and v go back to the adapter unchanged, alongside the reply.
		equityPriceChildAdapter.DataLoaded(message,product_id, v);
	}
}
