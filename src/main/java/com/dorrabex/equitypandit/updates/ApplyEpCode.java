/*
 * Posts a user's email in the background and routes the server's reply either to a CustomDialog or
 * to a CartActivity, depending on which constructor built the task. type starts as "cart" and the
 * dialog constructor switches it to "dialog". onPostExecute reads type to call CouponCodeApplied
 * or AppliedCouponCode, and the cart callback also receives the code. Only the email goes into the
 * request.
 */
package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.CartActivity;
import com.dorrabex.equitypandit.CustomDialog;
import com.dorrabex.equitypandit.DBHelper;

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

public class ApplyEpCode extends AsyncTask<String, Void, String> {
	
	CartActivity cartActivity;
	String email;
	CustomDialog customDialog;
	Context context;
	DBHelper db;
	/**
	 * onPostExecute checks for exactly "cart" and "dialog", and each constructor fills only the
	 * callback target that goes with its value.
	 */
	String type="cart";
	String code;
	
	
	public ApplyEpCode(CartActivity cartActivity, String email, String code) {
		this.code=code;
		this.cartActivity = cartActivity;
		this.email = email;
		this.db=new DBHelper(context,null,null,1);
	}
	
	public ApplyEpCode(CustomDialog customDialog, String email, Context context, String code) {
		this.customDialog = customDialog;
		this.email = email;
		this.context=context;
		this.type="dialog";
		this.code = code;
		this.db=new DBHelper(context,null,null,1);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try 
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			Log.e("Request Sent:", params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Log.e("", "email: "+email);
			nameValuePairs.add(new BasicNameValuePair("email",""+email));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			result = httpclient.execute(httppost, responseHandler);
		} 
		catch (IOException e) 
		{
			// A failed request leaves result as "", which onPostExecute ignores.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("Result1:", result);
		if (!result.equals(null) && !result.equals("")) 
		{
			if(type.equals("dialog"))
			{
				customDialog.CouponCodeApplied(result);
			}
			else if(type.equals("cart")){
				// code is the value given at construction; it is passed back here but never sent
				// to the server.
				cartActivity.AppliedCouponCode(result,code);
			}
        }
	}
}
