/*
 * Asks the server whether categories have changed since the logged-in user's stored category
 * timestamp. If the reply holds any word, it starts GetUpdateCategory against a fixed category
 * index URL. The reply is only checked for content and is not parsed further.
 */
package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.getter_setter.Categories;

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

public class PullingCategories extends AsyncTask<String,Void,String>
{
	List<Categories> arraylist=new ArrayList<Categories>();
	DBHelper db;
	int login_id=0;
	
	Context applicationContext;
	
	public PullingCategories(Context context)
	{
		applicationContext=context;
		db = new DBHelper(applicationContext, null, null, 1);
		login_id= db.getLoginUserId();        
	}
	
	@Override
	protected String doInBackground(String... uri)
	{

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uri[0]);
			List<NameValuePair> keyValuePair = new ArrayList<NameValuePair>();
			// The timestamp is read on the background thread, using the user id captured in the
			// constructor.
			keyValuePair.add(new BasicNameValuePair("old_time_stamp_category", ""+db.getCategoyTimeStamp(login_id)));
			httpPost.setEntity(new UrlEncodedFormEntity(keyValuePair));
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws for HTTP status 300 or higher. That exception is an
			// IOException, so such replies return null and trigger no update.
			return httpClient.execute(httpPost, responseHandler);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result)
	{
		if(result != null && !result.isEmpty())
		{
			// The check below still matters: a reply of only spaces, such as " ", splits into zero
			// elements and skips the update, while "a b" gives two.
			String[] categoryList = result.split(" ");
			if(categoryList.length>0)
			{
				GetUpdateCategory gup = new GetUpdateCategory(applicationContext);
				gup.execute("http://www.categories.example/?json=get_category_index");
			}
		}
	}
}
