/*
 * Downloads the order history for one email address on a background thread and hands the parsed
 * orders to OrderHistoryActivity. doInBackground posts the email and returns the raw reply text.
 * onPostExecute runs on the UI thread and passes any non-empty reply to ParseOrders, which builds
 * one OrderDetails per entry of the "ep_orders" array, each with its optional list of
 * OrderDetailsChild products, and then calls DataLoaded with the whole list. A failed request, an
 * empty reply or any parse error ends without a callback.
 */
package com.dorrabex.equitypandit.updates;

import android.os.AsyncTask;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.OrderHistoryActivity;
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

public class OrderHistoryData extends AsyncTask<String, Void, String>  {
	String email;
	LoginDetails ld;
	DBHelper db;
	OrderHistoryActivity orderHistoryActivity;
	
	/**
	 * The database is read here, when the task is created, not in doInBackground.
	 */
	public OrderHistoryData(OrderHistoryActivity orderHistoryActivity,String email)
	{
	this.orderHistoryActivity=orderHistoryActivity;
	this.email=email;
		db= new DBHelper(orderHistoryActivity, null, null, 1);
		ld=db.getLoginUser();
	}
	@Override
	protected String doInBackground(String... urls) {
	    String result;
	    try 
	    {
	 
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(urls[0]);
	        /* Add your data */
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	    	// A null email is posted as the text "null", because string concatenation turns null
	    	// into that word.
	    	nameValuePairs.add(new BasicNameValuePair("email", email+""));
	    	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	 
	        /* convert response to string using inputstream*/
	        InputStream inputStream= entity.getContent();
	        if (inputStream != null)
	        {
	            result = convertInputStreamToString(inputStream);
	            
	        }
	        else
	        {
	            // The text "error" is not JSON, so ParseOrders fails on it and the activity gets
	            // no callback.
	            result = "error";
	        }
	 
	    } catch (IOException e) {
	    	 e.printStackTrace();
	    	 // Null, like an empty reply, makes onPostExecute skip parsing.
	    	 result = null;
	    }
		return result;
	}
	
    @Override
    protected void onPostExecute(String result) {
      
        if(result == null || result.equals(""))//nothing found
        {
        
        }
        else//found the data
        {
	       // Parsing and the DataLoaded callback run on the UI thread, because onPostExecute does.
	       ParseOrders(result);
        } 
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
	public void ParseOrders(String data) {
         
        try {
           
        	JSONObject jsonResponse = new JSONObject(data);
            // getJSONArray throws when "ep_orders" is missing or is not an array, so no list is
            // delivered; an empty array gives DataLoaded an empty list.
            JSONArray jsonMainNode = jsonResponse.getJSONArray("ep_orders");
       
    		List<OrderDetails> testarry=new ArrayList<OrderDetails>();
            for (int i=0;i<jsonMainNode.length();i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                OrderDetails cobject =new OrderDetails();
                // Every order value is read as a string and trimmed. A missing key throws and
                // drops the whole history, not just this order.
                cobject.setBillTitle(jsonChildNode.getString("o_woo_id").trim());
                cobject.setBillid(jsonChildNode.getString("bill_id").trim());
                cobject.setOrderid(jsonChildNode.getString("o_id").trim());
                cobject.setAmount(jsonChildNode.getString("o_amount").trim());
                cobject.setOnlinePayment(jsonChildNode.getString("o_online_payment").trim());
                cobject.setEpCash(jsonChildNode.getString("o_ep_cash").trim());
                cobject.setItemCount(jsonChildNode.getString("o_items_count").trim());
                cobject.setDate(jsonChildNode.getString("o_date").trim());
                
                
                List<OrderDetailsChild> ch_list1 = new  ArrayList<OrderDetailsChild>();
            	// Orders without a "products" key keep whatever item list OrderDetails holds by
            	// default, because setItems is called only inside this branch.
            	if(jsonChildNode.has("products"))
                {
                // This is the same JSON object as jsonChildNode, looked up again by index.
                JSONArray jsonMainNode1 = jsonMainNode.getJSONObject(i).getJSONArray("products");
                
                OrderDetailsChild vid;
               
                 for (int j=0;j<jsonMainNode1.length();j++) 
                 {
                	 JSONObject jsonChildNode1 = jsonMainNode1.getJSONObject(j);
                	 vid =new OrderDetailsChild();
                     // p_post_id and p_count must be whole numbers. Text such as "2.0" or "" makes
                     // parseInt throw, and the outer catch turns that into a logged error with no
                     // callback.
                     vid.setPost_id(Integer.parseInt(jsonChildNode1.getString("p_post_id").trim()));
                     vid.setP_name(jsonChildNode1.getString("p_name").trim());
                     vid.setP_duration(jsonChildNode1.getString("p_duration").trim());
                     vid.setPrice(jsonChildNode1.getString("p_price").trim());
                     vid.setDiscount(jsonChildNode1.getString("p_discount").trim());
                     vid.setDiscountedPrice(jsonChildNode1.getString("p_discounted_price").trim());
                     vid.setCount(Integer.parseInt(jsonChildNode1.getString("p_count").trim()));
                     ch_list1.add(vid);
                  }
                 cobject.setItems(ch_list1);
             }
            testarry.add(cobject);
            }
            // Reached only after every order has parsed, so the activity gets the complete list or
            // nothing.
            orderHistoryActivity.DataLoaded(testarry);
        }
		catch (Exception e) {
            // Any failure is logged at error level and the activity is not told.
            Log.e("App", "Error parsing data1 " +            e.getMessage());
       }
		
 
}
	
}
