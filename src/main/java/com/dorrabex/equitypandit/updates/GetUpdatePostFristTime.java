package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.LandingActivity;
import com.dorrabex.equitypandit.getter_setter.EquityPriceChild;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUpdatePostFristTime extends AsyncTask<String, Void, String> {

	Context applicationContext;
	DBHelper db;
	LandingActivity landingActivity;
	int cat_id=0;	
	String Category_type="";
	int login_id=0;
	public GetUpdatePostFristTime(Context applicationContext,int cat_id,String Category_type,LandingActivity landingActivity) {
	this.applicationContext=applicationContext;
	db=new DBHelper(applicationContext,null, null, 1);
	login_id=db.getLoginUserId();
	this.cat_id=cat_id;
	this.Category_type=Category_type;
	this.landingActivity=landingActivity;
	}
	@Override
	protected String doInBackground(String... urls) {
		InputStream inputStream = null;
	    String returnString = null;
	    try
	    {
	        HttpClient httpclient = new DefaultHttpClient();	 
			HttpGet httpget = new HttpGet(urls[0]);
			HttpResponse httpResponse = httpclient.execute(httpget);	 

				HttpEntity entity = httpResponse.getEntity();
				inputStream = entity.getContent();
		
		    // Convert response to string
		    if (inputStream != null){
		        returnString = convertInputStreamToString(inputStream);
		    	
		    }else{
		    	returnString = "error";
		    }
	    }
		    
	  
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    } 
		return returnString;
	}
	@Override
	protected void onPostExecute(String result) {
	    if(result == null)
	    {
	    	// request failed, nothing to store
	    }
	    else if(!result.equals("error") && !result.isEmpty())
	    {
		    int post_time=db.getPostTimeStamp(login_id);
		    if(post_time==0)
		    {
			    if(Category_type.equals("Cat07"))
			    {
			    	AddPricePostTodb(result);
			    }
			    else
			    {
			    	AddpostTodb(result);
			    }
		    }
	    }
	 
	}
	private void AddPricePostTodb(String data) {
            try {
               
                String temp=(String)data.subSequence(0, data.indexOf("{"));
                String  s=data.replace(temp, "");
                JSONObject jsonResponse = new JSONObject(s);
                JSONArray jsonMainNode = jsonResponse.optJSONArray("posts");
                int jsonArrLength=jsonMainNode.length();
                Posts gru;
            	ArrayList<EquityPriceChild> ch_list1;
                ArrayList<Posts> list1= new ArrayList<Posts>();
                for (int i=0;i<jsonArrLength;i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    gru =new Posts();
                    gru.setPostId(Integer.parseInt(jsonChildNode.getString("id")));
                    gru.setPostName(stripHtml(jsonChildNode.getString("title")));
                    gru.setPostType(jsonChildNode.getString("type"));
                    gru.setPostContent(RemoveUnwantedChars(jsonChildNode.getString("content")));
                    gru.setPostContentWithoutHtml(stripHtml(jsonChildNode.getString("content")));
                    gru.setPostImage("No Thumbnail");
                                      
                   	gru.setPostDate(jsonChildNode.getString("date"));
                   	if(jsonChildNode.has("custom_fields"))
                    {
                    	ch_list1 = new ArrayList<EquityPriceChild>();
                        JSONObject jsonResponse1 = new JSONObject(jsonChildNode.getString("custom_fields"));
                        JSONArray jsonMainNode2;
                        int j=0;
                        EquityPriceChild cobject;
                        if(jsonResponse1.has("price_of_plan"))
                        {
                           jsonMainNode2= jsonResponse1.optJSONArray("price_of_plan");
                          
                           for(j=0;j<jsonMainNode2.length();j++)
                           {
                        	    cobject=new EquityPriceChild();
                        	    cobject.setPrice(ConvertToInt(jsonMainNode2.get(j).toString()));
                        	    ch_list1.add(cobject);
                           }
                        }
                        if(jsonResponse1.has("discount_in_percentage"))
                        {
                           jsonMainNode2= jsonResponse1.optJSONArray("discount_in_percentage");
                           
                           for(j=0;j<jsonMainNode2.length();j++)
                           {
                        	   cobject=ch_list1.get(j);
                        	   cobject.setDiscountPercent(ConvertToInt(jsonMainNode2.get(j).toString()));
                           }
                        }
                        if(jsonResponse1.has("duration_of_plan_in_month"))
                        {
                           jsonMainNode2= jsonResponse1.optJSONArray("duration_of_plan_in_month");
                           
                           for(j=0;j<jsonMainNode2.length();j++)
                           {
                        	    cobject=ch_list1.get(j);
                        	    cobject.setDuration(jsonMainNode2.get(j).toString());
                           }
                        }
                        if(jsonResponse1.has("discounted_price"))
                        {
                           jsonMainNode2= jsonResponse1.optJSONArray("discounted_price");
                          
                           for(j=0;j<jsonMainNode2.length();j++)
                           {
                        	    cobject=ch_list1.get(j);
                        	    cobject.setDiscount(ConvertToInt(jsonMainNode2.get(j).toString()));
                           }
                        }
                        if(jsonResponse1.has("order_id_prefix"))
                        {
                           jsonMainNode2= jsonResponse1.optJSONArray("order_id_prefix");
                          
                           for(j=0;j<jsonMainNode2.length();j++)
                           {
                        	    cobject=ch_list1.get(j);
                        	    cobject.setProductId(ConvertToInt(jsonMainNode2.get(j).toString()));
                           }
                        }
                        
                        gru.setItems(ch_list1);
                    	
                    }
                   
                   	list1.add(gru);
               	
                }
            
               db.addPricePostToDb(list1,cat_id);
               landingActivity.postLoadNext(Category_type);
        
            }catch (Exception e) {
                Log.i("App", "Error parsing data "+e.getMessage());
           }
     	
     
	}
	private int ConvertToInt(String string) {
		 int discount;
		 String s=string.replaceAll(",","");
		 if(!s.equals(null))
		 {
			 if(!s.equals(""))
			 {
				 discount=Integer.parseInt(s);
			 }
			 else
			 {
				 discount=0;
			 }
		 }
		 else
		 {
			 discount=0;
		 }
		return discount;
	}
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
	public void AddpostTodb(String data) {
        try {
           List<Posts> PostList= new ArrayList<Posts>();
           
            String temp=(String)data.subSequence(0, data.indexOf("{"));
            String  s=data.replace(temp, "");
            JSONObject jsonResponse = new JSONObject(s);
            JSONArray jsonMainNode = jsonResponse.optJSONArray("posts");
            int jsonArrLength=jsonMainNode.length();
        
            for (int i=0;i<jsonArrLength;i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
               
                Posts cobject=new Posts();
                cobject.setPostId(Integer.parseInt(jsonChildNode.getString("id")));
                cobject.setPostName(stripHtml(jsonChildNode.getString("title")));
                cobject.setPostType(jsonChildNode.getString("type"));
            	cobject.setPostContent(RemoveUnwantedChars(jsonChildNode.getString("content")));
            	cobject.setPostContentWithoutHtml(stripHtml(jsonChildNode.getString("content")));
            	if(jsonChildNode.has("thumbnail"))
            	{
            	   	String one = jsonChildNode.getString("thumbnail");         
            		one=one.replace("-150x150", "");
            		cobject.setPostImage(one);
            	}
            	else
            	{
            		cobject.setPostImage("No Thumbnail");
            	}
                            
               	cobject.setPostDate(jsonChildNode.getString("date"));
               	PostList.add(cobject);
           	
            }
            db.addPostToDb(PostList,cat_id);
            Collections.sort(PostList, Posts.TimeStamp);
            if(PostList.size()>0)
            {
            	db.updateCategoyPostTimeStamp(getTimeStamp(PostList.get(PostList.size()-1).getPostDate()),cat_id);
            }
            if(Category_type.equals("Cat08"))
            {
            	String LatestRecord=db.getLatestPostDate(login_id);
            	int timeStamp=getTimeStamp(LatestRecord);
            	db.updatePostTimeStamp(timeStamp,login_id);
            	landingActivity.postDataLoaded();
            }
            else
            {
            	landingActivity.postLoadNext(Category_type);
            }
             
           
        }catch (Exception e) {
            Log.i("App", "Error parsing data "+e.getMessage());
       }
 	
 
}
	private int getTimeStamp(String latestRecord) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = simpleDateFormat.parse(latestRecord);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int timeStamp = (int) (date.getTime()/1000)+(19800);
		return timeStamp;
	}
	public String RemoveUnwantedChars(String string) {
		string = string.replaceAll("[^\\x20-\\x7e]", " "); //replaces everything outside printable ASCII
	    string = string.replaceAll("[^\\u0000-\\uFFFF]", " ");	    
	    string = string.trim();
	    return string;
	}
	public String stripHtml(String html) {
		return Html.fromHtml(html).toString();

	}
}
