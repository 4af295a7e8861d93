/*
 * Sends the cart contents, already encoded by the caller as one string, to the URL passed to
 * execute along with the logged-in user's email. The server's raw reply text goes back to
 * CartActivity. The login user is read in the constructor, which ties the request to whichever
 * account is stored at that moment.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.CartActivity;
import com.dorrabex.equitypandit.DBHelper;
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

public class UpdateCart extends AsyncTask<String, Void, String> {

	CartActivity cartActivity;
	String array, message;
	int count, product_id;
	
	DBHelper db;
	LoginDetails ld;
	ProductDetails pd;
	
	public UpdateCart(CartActivity cartActivity, String array){
		this.cartActivity = cartActivity;
		this.array = array;
		
		db = new DBHelper(cartActivity, null, null, 1);
		ld = db.getLoginUser();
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
             // array is sent exactly as given, with no "" appended, so its format is set entirely
             // by CartActivity.
             nameValuePairs.add(new BasicNameValuePair("array", array));
             nameValuePairs.add(new BasicNameValuePair("email", ld.getLoginEmail() + ""));
             
             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Execute HTTP Post Request
             ResponseHandler<String> responseHandler=new BasicResponseHandler();
             // A failed request or a status of 300 or more leaves result as "", and no callback
             // follows.
             result = httpclient.execute(httppost, responseHandler);

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(!result.equals("")) {
			AddDataToDb(result);
        }
		
	}
	
	public void AddDataToDb(String json){
		try {
			message = String.valueOf(json);			
		} catch (Exception e) {
			Log.e("App", "Error parsing data "+e.getMessage());
		}
		
		// The reply goes back unparsed, so CartActivity alone decides what the text means.
		cartActivity.UpdateDataLoaded(message, product_id);
	}
}
