/*
 * Downloads the category list, keeps entries flagged for the app, orders them by position, and
 * stores them in the local database for the logged-in user, then records a category timestamp. The
 * stored timestamp decides whether rows are added or updated. The two-argument constructor sets
 * activity to "Landing", so the landing screen is told to hide its loader or refresh its grid. The
 * one-argument constructor sets "CategoryUpdater" and only writes the database.
 */
package com.dorrabex.equitypandit.updates;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.LandingActivity;
import com.dorrabex.equitypandit.getter_setter.Categories;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUpdateCategory extends AsyncTask<String, Void, String> {
  
  List<Categories> categoryArry = new ArrayList<Categories>();
  Context applicationContext;
  LandingActivity landingActivity;
  DBHelper db;
  int login_id = 0;
  String activity = "Landing";

  public GetUpdateCategory(Context applicationContext) {
          this.applicationContext = applicationContext;
          db = new DBHelper(applicationContext, null, null, 1);
          // Read once here and used for the timestamp checks and the first-time insert, while the
          // update path rereads it with getLoginUserId.
          login_id = db.getLoginUserId();
          activity = "CategoryUpdater" ;
  }
  
  public GetUpdateCategory(Context applicationContext, LandingActivity landingActivity) {
    this.applicationContext = applicationContext;
    this.landingActivity = landingActivity;
    db = new DBHelper(applicationContext, null, null, 1);
    login_id = db.getLoginUserId();
    activity = "Landing" ;
  }
  
  @Override
  protected String doInBackground(String... urls) {
          String output = null;
          try {
                  HttpClient httpclient = new DefaultHttpClient();
                  HttpGet httpget = new HttpGet(urls[0]);

                  HttpResponse httpResponse = httpclient.execute(httpget);
                  InputStream inputStream = httpResponse.getEntity().getContent();

                  if (inputStream != null)
                          output = convertInputStreamToString(inputStream);
                  else
                          output = "error";

          } catch (IOException e) {
                  e.printStackTrace();
          }
          return output;
  }

  @Override
  protected void onPostExecute(String result) {
    // AddpostTodb adds the categories on a first launch (no stored category timestamp) and
    // updates them on later runs.
    if(result != null && !result.equals("error") && !result.isEmpty())
    {
      AddpostTodb( result ) ;
    }
  }

  private String convertInputStreamToString(InputStream inputStream)
                  throws IOException {
          BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
          String line = "";
          String result = "";
          while ((line = bufferedReader.readLine()) != null)
                  result += line;

          inputStream.close();
          return result;

  }
  public void AddpostTodb(String result) {
        try {
          // Drops any text before the first "{", so "ok{...}" becomes "{...}". A reply without "{"
          // makes indexOf return -1 and subSequence throw, which the catch below logs.
          String temp =  (String) result.subSequence(0, result.indexOf("{"));
          // replace removes every occurrence of that prefix in the reply, not only the leading
          // one.
          String json = result.replace(temp, "");
          JSONObject jsonResponce = new JSONObject(json);
          // optJSONArray gives null when the key is missing, and the length call then throws into
          // the catch.
          JSONArray jsonMainNode = jsonResponce.optJSONArray("categories");

          int jsonArrLength = jsonMainNode.length();
          for (int i = 0; i < jsonArrLength; i++) {
            
                  JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                  if (jsonChildNode.getString("category_for_app").equals("1")) {
                          Categories cobject = new Categories();

                          cobject.setCategoryId(Integer.parseInt(jsonChildNode.getString("id")));
                          cobject.setCategoryName(stripHtml(jsonChildNode.getString("title")));
                          cobject.setCategoryIcon(jsonChildNode.getString("icon"));
                          cobject.setCategoryBackground(jsonChildNode.getString("background_color"));
                          cobject.setCategoryType(jsonChildNode.getString("category_type"));
                          // Server positions start at 1 and are stored from 0, so "3" becomes 2. A
                          // non-numeric position throws and aborts the whole list.
                          cobject.setCategoryPosition(Integer.parseInt(jsonChildNode.getString("position")) - 1 );
                          // An empty modified_date is stored as timestamp 0.
                          if (jsonChildNode.getString("modified_date").equals("")) {
                              cobject.setCategoryTimeStamp(0);
                          } else {
                              cobject.setCategoryTimeStamp(Integer.parseInt(jsonChildNode.getString("modified_date")));
                          }

                          categoryArry.add(cobject);

                  }

          }
          
          Collections.sort(categoryArry, Categories.Position);

          // The insert path ends by hiding the landing loader, and the update path ends by
          // refreshing the landing grid. Both run on the UI thread, because onPostExecute calls
          // this method.
          if (db.getCategoyTimeStamp(login_id) == 0) {                
                  db.addCategoryToDb(categoryArry,login_id );
                  SetNewTimeStamp();
                  if(activity.equals("Landing"))
                  landingActivity.hideLoader();
                  }
          else {
              
                  db.UpdateCategoryToDb(categoryArry, db.getLoginUserId());   
                  SetNewTimeStamp();
                  if(activity.equals("Landing"))
                  landingActivity.UpdateGrid();
                  
          }
          

  } catch (Exception e) {
          Log.i("App", "Error parsing data " + e.getMessage());
  }
}

  /**
   * Sorts a copy so that categoryArry keeps its position order, then stores the timestamp of the
   * first entry under the Categories.TimeStamp ordering. With no kept categories, get(0) throws
   * and the exception reaches the catch in AddpostTodb, so the landing callback is skipped even
   * though the database call already ran.
   */
  private void SetNewTimeStamp() {
          
    List<Categories> categoryArry2 = new ArrayList<Categories>();
    categoryArry2.addAll(categoryArry);
    Collections.sort(categoryArry2, Categories.TimeStamp);
    db.updateCaterogyTimeStamp(categoryArry2.get(0).getCategoryTimeStamp(),login_id);
  }
  /**
   * Html.fromHtml resolves tags and entities, and toString drops styling, so "Buy &amp; Sell"
   * becomes "Buy & Sell".
   */
  public String stripHtml(String result)
  {
          return Html.fromHtml(result).toString();      
  } 
          
}
