/*
 * Sends an email and a code as a form POST on a background thread and hands the server's reply
 * text back to the AcceptActivity that started the task. The URL is the first argument given to
 * execute. doInBackground builds and sends the request, and onPostExecute runs on the UI thread
 * and passes any non-empty reply through AddDataToDb to acceptActivity.DataLoaded. An IOException
 * turns into a fixed error sentence, so in that case the activity receives that sentence instead
 * of a server reply.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;

import com.dorrabex.equitypandit.AcceptActivity;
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

public class AcceptInvitation extends AsyncTask<String, Void, String> {

	AcceptActivity acceptActivity;
	String email;
	String code;
	String message;
	DBHelper db;
	
	public AcceptInvitation(AcceptActivity acceptActivity, String email, String code) {
		this.acceptActivity = acceptActivity;
		this.email = email;
		this.code = code;
		db=new DBHelper(acceptActivity,null,null,1);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Prefixing with "" turns a null email or code into the text "null" instead of
			// throwing.
			nameValuePairs.add(new BasicNameValuePair("email",""+email));
			nameValuePairs.add(new BasicNameValuePair("code",""+code));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler returns the body only for statuses below 300 and throws an
			// IOException subclass otherwise, so an error status also produces the fixed error
			// sentence below.
			result = httpclient.execute(httppost, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
			result = "Internal Error Occurred. Please Try Again";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// When the body is empty, the activity gets no callback at all.
		if (!result.equals("")) {
			AddDataToDb(result);
		}
	}

	public void AddDataToDb(String result) {
		try {
			message=result;
		} catch (Exception e) {}
		acceptActivity.DataLoaded(message);
	}
}
