/*
 * Fetches one user's account record from a server by email on a background thread, then on the UI
 * thread stores it in the local database and reports the outcome to the login screen that started
 * the task. A constructor fixes the calling screen and the login and status flags. doInBackground
 * posts the email and returns the raw reply, and onPostExecute hands it to addLoginEntry, which
 * parses the "user" object and either inserts a new login row or updates a stored password. A
 * null, empty or unparseable reply ends in the screen's errorinAddUser callback, and a parsed one
 * ends in userAddedDb.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.GoogleLoginActivity;
import com.dorrabex.equitypandit.LoginActivity;
import com.dorrabex.equitypandit.SignUpActivity;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetUserFromServerData extends AsyncTask<String, Void, String> {
	GoogleLoginActivity googleLoginActivity;
	LoginActivity loginActivity;
	DBHelper db;
	String email;
	/**
	 * Names the calling screen; onPostExecute and addLoginEntry compare it with
	 * "googleLoginActivity" and "loginActivity", and any other value makes onPostExecute call
	 * nothing.
	 */
	String activity="";
	/**
	 * login and status become "yes" only through the three- and four-argument constructors, and
	 * together they choose the stored login status and whether addLoginEntry inserts a row or only
	 * updates a password.
	 */
	String login="no";
	int loginid;
	String status="no";
	SignUpActivity signUpActivity;
	@Override
	protected String doInBackground(String... urls) {
	    String result;
	    try {
	 
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(urls[0]);
	 
	        /* Add your data */
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        // A null email is posted as the text "null", because string concatenation turns null
	        // into that word.
	        nameValuePairs.add(new BasicNameValuePair("email", email+""));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));	
	        HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
	  
		    /* convert inputstream to string */
		    if (inputStream != null)
		    {
		        result = convertInputStreamToString(inputStream);
		    }
		    else
		    {
		        result = "error";
		    }
	    } catch (IOException e) {
	    	 e.printStackTrace();
	    	 // onPostExecute reads a null result as a failed lookup.
	    	 result = null;
	    }
		return result;
	}
	
    @Override
    protected void onPostExecute(String result) {
      
        if(result == null || result.equals(""))//nothing found, user not in server
        {
        	if(activity.equals("googleLoginActivity"))
        	{
        		googleLoginActivity.errorinAddUser();
        	}
        	else if(activity.equals("loginActivity"))
        	{
        		loginActivity.errorinAddUser();
        	}
      
        	
        }
        else//found the data.update db
        {
        	// A reply that is not a whole user (an error message, say) is an error, not a login.
        	if(activity.equals("googleLoginActivity"))
        	{
        		// addLoginEntry writes to the database before it returns, so a non-null result
        		// means the row has already been stored.
        		LoginDetails ld=addLoginEntry(result);
        		if(ld == null)
        			googleLoginActivity.errorinAddUser();
        		else
        			googleLoginActivity.userAddedDb(ld);
        	}
        	else if(activity.equals("loginActivity"))
        	{
        		LoginDetails ld=addLoginEntry(result);
        		if(ld == null)
        			loginActivity.errorinAddUser();
        		else
        			loginActivity.userAddedDb(ld,login,status);
        	}
        	
        } 
    }
	/**
	 * Every field is read before the database is touched, so a missing key throws, nothing is
	 * written and null is returned. Login status is 0 only for the three-argument LoginActivity
	 * constructor (login "yes", status "no"), and 1 otherwise.
	 */
	private LoginDetails addLoginEntry(String data) {
		LoginDetails cobject=new LoginDetails();
		
        try {
            JSONObject jsonResponse = new JSONObject(data);
            JSONObject jsonMainNode = jsonResponse.getJSONObject("user");
           
            
         
            cobject.setLoginName(jsonMainNode.getString("name"));
            cobject.setLoginEmail(jsonMainNode.getString("email"));
            cobject.setLoginPassword(jsonMainNode.getString("password"));
            cobject.setLoginPhone(jsonMainNode.getString("phone"));
            cobject.setLoginPhoto(jsonMainNode.getString("photo"));
            if(activity.equals("loginActivity") && login.equals("yes") && status.equals("no"))
            {
            	cobject.setLoginStatus(0);
            }
            else
            {
             cobject.setLoginStatus(1);
            }
            cobject.setLoginType(jsonMainNode.getString("type"));
            String password=jsonMainNode.getString("password");
            // With status "no" the whole record is inserted; with status "yes" (four-argument
            // constructor) only the password for the email this task was built with is updated.
            if(status.equals("no"))
            {
            	db.addLoginEntryFromServer(cobject);
            }
            else
            {
            	db.updatePassword(password,email);
            }
        
        	
		}catch (Exception e) {
            Log.i("App", "Error parsing data "+e.getMessage());
            return null;
       }
		return cobject;
	}
	/**
	 * Reads line by line and joins the lines with no separator, so any line breaks in the reply
	 * are dropped.
	 */
	private String convertInputStreamToString(InputStream inputStream) throws IOException{
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    while((line = bufferedReader.readLine()) != null){
	        result += line;
	    }

	    /* Close Stream */
	    if(null!=inputStream){
	        inputStream.close();
	    }
	    return result;
	}
	/**
	 * Each constructor builds its own DBHelper on the calling screen, which serves as the Context.
	 */
	public GetUserFromServerData(GoogleLoginActivity googleLoginActivity,String email)
	{
		this.googleLoginActivity=googleLoginActivity;
		this.email=email;
		this.activity="googleLoginActivity";
		db=new DBHelper(googleLoginActivity, null, null, 1);
		
	}
	public GetUserFromServerData(LoginActivity loginActivity,String email)
	{
		this.loginActivity=loginActivity;
		this.email=email;
		this.activity="loginActivity";
		db=new DBHelper(loginActivity, null, null, 1);
		
	}
	/**
	 * The value of the login argument is not read; this form only sets login to "yes".
	 */
	public GetUserFromServerData(LoginActivity loginActivity,String email,String login)
	{
		this.loginActivity=loginActivity;
		this.email=email;
		this.activity="loginActivity";
		this.login="yes";
		db=new DBHelper(loginActivity, null, null, 1);
		
	}
	/**
	 * Sets both flags to "yes", so addLoginEntry updates the stored password instead of inserting
	 * a row, and the login status becomes 1.
	 */
	public GetUserFromServerData(LoginActivity loginActivity,String email,String login,String status)
	{
		this.loginActivity=loginActivity;
		this.email=email;
		this.activity="loginActivity";
		this.login="yes";
		this.status="yes";
		db=new DBHelper(loginActivity, null, null, 1);
		
	}

}
