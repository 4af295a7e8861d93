/*
 * Fetches the details of one order and hands them to the order detail screen. doInBackground POSTs
 * the order id as a form field to the URL given as execute's first argument and reads the whole
 * reply as text. onPostExecute then passes any non-empty reply to ParseOrders on the UI thread.
 * ParseOrders builds an OrderDetails with its product lines and calls DataLoaded. A failed
 * request, an empty reply or a parse error ends without any callback to the activity.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.OrderHistoryDetailActivity;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.OrderDetails;
import com.dorrabex.equitypandit.getter_setter.OrderDetailsChild;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryItemData extends AsyncTask<String,Void,String>
{
	OrderHistoryDetailActivity orderHistoryActivity;
	LoginDetails ld;
	int orderid;
	DBHelper db;
	/**
	 * Both the order id and the logged-in user are fixed here, when the task is built, not when it
	 * runs.
	 */
	public OrderHistoryItemData(OrderHistoryDetailActivity orderHistoryActivity,int id)
	{
		this.orderHistoryActivity=orderHistoryActivity;
		this.orderid=id;
		db = new DBHelper(orderHistoryActivity, null, null, 1);
		ld=db.getLoginUser();
	}
	
	@Override
	protected String doInBackground(String... params)
	{
	    InputStream inputStream = null;
	    String result = null;

	    try
	    {
	    	HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(params[0]);
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        // The int is sent as decimal text, so order 42 is posted as orderid=42.
	        nameValuePairs.add(new BasicNameValuePair("orderid", ""+orderid));
	        Log.e("", "orderid: "+orderid);
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        inputStream = entity.getContent();
	        // The "error" text is not valid JSON, so ParseOrders fails on it, logs the failure and
	        // never calls DataLoaded.
	        if (inputStream != null)
	            result = convertInputStreamToString(inputStream);
	        else
	            result = "error";	    	
	    } catch (IOException e)
	    {
	         // Only IOException is caught, and result stays null, which onPostExecute skips.
	         e.printStackTrace();
	    }
		return result;
	}
	
	@Override
    protected void onPostExecute(String result)
    {
        // A null or empty reply means nothing is parsed and the activity gets no callback.
        if (result != null && !result.equals(""))
        {
            ParseOrders(result);
        }
    }
	
	/**
	 * Parses the order JSON and calls DataLoaded; it writes nothing to the database.
	 */
	public void ParseOrders(String data)
	{
		try
		{
			Log.e("Post","in try"+data);
			JSONObject jsonResponse = new JSONObject(data);
			// Every order field below must exist under "ep_orders", because getString throws on a
			// missing key and that abandons the whole order.
			JSONObject jsonMainNode = jsonResponse.getJSONObject("ep_orders");
			OrderDetails cobject=new OrderDetails();
			cobject.setBillid(jsonMainNode.getString("bill_id").trim());
			cobject.setEpCodeDiscount(jsonMainNode.getString("o_coupon_discount").trim());
			cobject.setAmount(jsonMainNode.getString("o_amount").trim());
			cobject.setOnlinePayment(jsonMainNode.getString("o_online_payment").trim());
			cobject.setEpCash(jsonMainNode.getString("o_ep_cash").trim());
			cobject.setItemCount(jsonMainNode.getString("o_items_count").trim());
			cobject.setDate(jsonMainNode.getString("o_date").trim());
	  
		List<OrderDetailsChild> ch_list1= new ArrayList<OrderDetailsChild>();
		// The items list is set only when "products" is present, so an order without it keeps
		// whatever items value OrderDetails starts with.
		if(jsonMainNode.has("products"))
		{
		    JSONArray jsonMainNode1 = jsonMainNode.getJSONArray("products");
		    for(int j =0; j<jsonMainNode1.length(); j++)
		    {
		    	JSONObject jsonChildNode1=jsonMainNode1.getJSONObject(j);
			    OrderDetailsChild cobject1=new OrderDetailsChild();
			    // The post id and count are parsed as ints after trimming, so a value like "2.0"
			    // throws NumberFormatException and drops the whole order, not just this line.
			    cobject1.setPost_id(Integer.parseInt(jsonChildNode1.getString("p_post_id").trim()));
			    cobject1.setP_name(jsonChildNode1.getString("p_name").trim());
			    cobject1.setP_duration(jsonChildNode1.getString("p_duration").trim());
			    cobject1.setPrice(jsonChildNode1.getString("p_price").trim());
			    cobject1.setDiscount(jsonChildNode1.getString("p_discount").trim());
			    cobject1.setDiscountedPrice(jsonChildNode1.getString("p_discounted_price").trim());
			    cobject1.setCount(Integer.parseInt(jsonChildNode1.getString("p_count").trim()));
			    ch_list1.add(cobject1);
		    }
		    cobject.setItems(ch_list1);
		}
		orderHistoryActivity.DataLoaded(cobject);		
		}
		catch (Exception e)
		{
			// JSON and number errors both land here, so a single bad field means the activity is
			// never notified.
			Log.e("App", "Error parsing data " + e.getMessage());
			
		}
	}	
	
	private String convertInputStreamToString(InputStream inputStream) throws IOException
	{
	    BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
	    String line = "";
	    String result = "";
	    // readLine strips line endings, so a reply split into "{\"a\":" and "1}" becomes
	    // "{\"a\":1}". The bytes are decoded with the platform default charset.
	    while ((line = bufferedReader.readLine()) != null)
	         result += line;
	    inputStream.close();
	    return result;
	}
}
