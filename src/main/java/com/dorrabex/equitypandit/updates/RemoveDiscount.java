/*
 * Asks the server to drop a discount from the cart by POSTing the discount type and the user's
 * email to the URL given to execute. On a "success" reply it tells the CartActivity which discount
 * to clear.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

import com.dorrabex.equitypandit.CartActivity;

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

public class RemoveDiscount extends AsyncTask<String, Void, String>{

	CartActivity cartActivity;
	String email, type;
	
	public RemoveDiscount(CartActivity cartActivity, String type, String email){
		this.cartActivity = cartActivity;
		this.type = type;
		this.email = email;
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
             nameValuePairs.add(new BasicNameValuePair("type", type + ""));
             nameValuePairs.add(new BasicNameValuePair("email", email + ""));
             
             httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

             // Execute HTTP Post Request
             ResponseHandler<String> responseHandler=new BasicResponseHandler();
             // A status of 300 or more throws inside BasicResponseHandler and leaves result as "",
             // which fails the success check below.
             result = httpclient.execute(httppost, responseHandler);

	     } catch (IOException e) {
             e.printStackTrace();
	     }
		 return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(result != null){
			// Only an exact "success" body acts; surrounding whitespace or any other reply leaves
			// the cart unchanged.
			if(result.equals("success")){
				 // The type "coupon" removes the code; every other type value is treated as cash.
				 if(type.equals("coupon"))
					  cartActivity.removeEPCode();
				  else
					  cartActivity.removeEPCash();
			} 
		}
	}
}
