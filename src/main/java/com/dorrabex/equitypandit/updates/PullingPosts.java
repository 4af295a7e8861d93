package com.dorrabex.equitypandit.updates;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.DetailPageActivity;
import com.dorrabex.equitypandit.PageActivity;
import com.dorrabex.equitypandit.PostFragmentDetailActivity;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.EquityPriceChild;
import com.dorrabex.equitypandit.getter_setter.NotificationDetails;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PullingPosts extends AsyncTask<String, Void, String> {
	DBHelper db;
	Context applicationContext;
	int login_id = 0;
	int new_post_count;
	int new_post_total_count = 0;
	/* fetches of new posts that have ended, stored or not */
	int new_post_done = 0;

	/* constructor sets applicationContext to the app context of calling method */
	public PullingPosts(Context applicationContext) {
		this.applicationContext = applicationContext;
		db = new DBHelper(applicationContext, null, null, 1);
		login_id = db.getLoginUserId();
	}

	/*
	 * posts the last known post timestamp to the given url and returns the
	 * list of changed posts, or an empty string on failure
	 */
	@Override
	protected String doInBackground(String... urls) {

		String result = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urls[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("old_time_stamp_post",
					db.getPostTimeStamp(login_id) + ""));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			result = httpclient.execute(httppost, responseHandler);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.e("post Result", result);
		if (!result.isEmpty()) {
			String result1 = result.trim();
			if (!result1.isEmpty()) {
				String[] str = result1.split(" ");
				List<Posts> arraylist = new ArrayList<Posts>();

				if (str.length > 0) {
					for (int i = 0; i < str.length; i++) {
						String[] oneStr = str[i].split("\\$");
						Posts dataFetched = null;
						try {
							dataFetched = new Posts(
									Integer.parseInt(oneStr[0].trim()),
									Integer.parseInt(oneStr[1].trim()),
									Integer.parseInt(oneStr[2].trim()),
									oneStr[3].trim(), oneStr[4].trim(),
									oneStr[5].trim());
							if(oneStr[3].trim().equals("New")){
								new_post_total_count = new_post_total_count + 1;
							}

						} catch (Exception e) {
						}
						// An entry that does not parse is skipped; the others are still stored.
						if (dataFetched != null)
							arraylist.add(dataFetched);
					}
					if (arraylist.size() > 0) {
						Collections.sort(arraylist, Posts.TimeStamp);
						for (final Posts post : arraylist) {
							Categories category = db.getCategoryByCategoryId(
									post.getPostCategoryId(), login_id);
							if (post.getPostUpdateType().equals(
									"Delete")) {
								if (post.getPostType().equals(
										"commodity_service")
										|| post.getPostType().equals(
												"currency_service")
										|| post.getPostType()
												.equals("equity_service")) {
									db.deletePricePostByPostId(
											post.getPostId(),
											category.getCategoryDbId());
								} else {
									db.deletePostByPostId(
											post.getPostId(),
											category.getCategoryDbId());
								}
								db.updatePostTimeStamp(
										post.getPosTimeStamp(),
										login_id);
							} else if (post.getPostUpdateType()
									.equals("Trash")) {
								db.updatePostStatusByPostId(
										post.getPostId(),
										category.getCategoryDbId());
								db.updatePostTimeStamp(
										post.getPosTimeStamp(),
										login_id);
							} else if (post.getPostUpdateType()
									.equals("Updated")) {
								/**
								 * Next calling GET POST SERVICE with post Id
								 * and post Type.
								 */
								GetUpdatePost gup;
								if (post.getPostNewOrModified()
										.equals("New")) {
									new_post_count = new_post_count + 1;
									gup = new GetUpdatePost(applicationContext,
											post, new_post_count);
								}else{
									gup = new GetUpdatePost(applicationContext,
											post);
								}
								
								gup.execute(
										"https://www.stockfeed.example/?json=get_post&post_type="
												+ post.getPostType()
												+ "&post_id="
												+ post.getPostId());
							}
						}
					}
				}
			}
		}
	}

	
	public class GetUpdatePost extends AsyncTask<String, Void, String> {
		Posts fetchPost;
		Context applicationContext;
		int current_post_count = 0;

		public GetUpdatePost(Context applicationContext, Posts fetchPost) {
			this.applicationContext = applicationContext;
			this.fetchPost = fetchPost;
		}

		public GetUpdatePost(Context applicationContext, Posts fetchPost,
				int new_post_count) {
			this.applicationContext = applicationContext;
			this.fetchPost = fetchPost;
			this.current_post_count = new_post_count;
		}

		@Override
		protected String doInBackground(String... urls) {

			String result = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();

				HttpResponse response = httpclient.execute(new HttpGet(urls[0]));
				InputStream inputStream = response.getEntity().getContent();
				if (inputStream != null) {
					result = convertInputStreamToString(inputStream);
				} else {
					result = "error";
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("error")) {

				/**
				 * checking type of post, based on it invoking respective
				 * function.
				 */
				if (fetchPost.getPostType().equals("commodity_service")
						|| fetchPost.getPostType()
								.equals("currency_service")
						|| fetchPost.getPostType().equals("equity_service")) {
					/**
					 * invoking funtion for adding/upadating price post to db.
					 */
					AddPricePostTodb(result);
				} else {
					/**
					 * invoking funtion for adding/upadating other than price
					 * post to db.
					 */
					AddpostTodb(result);
				}
			}
			// Once the fetch of every new post has ended, the stored notifications are shown.
			if (current_post_count > 0 && ++new_post_done == new_post_count) {
				CallNotification();
			}
		}

		/* converting inputStream to string */
		private String convertInputStreamToString(InputStream inputStream)
				throws IOException {
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
			inputStream.close();
			return result;
		}

		public void AddpostTodb(String result) {
			try {

				String temp = (String) result.subSequence(0, result.indexOf("{"));
				result = result.replace(temp, "");
				JSONObject jsonResponse = new JSONObject(result);
				JSONObject jsonMainNode = jsonResponse.getJSONObject("post");

				Posts cobject = new Posts();
				cobject.setPostId(Integer.parseInt(jsonMainNode
						.getString("id")));
				cobject.setPostName(stripHtml(jsonMainNode.getString("title")));
				cobject.setPostType(jsonMainNode.getString("type"));
				cobject.setPostContent(RemoveUnwantedChars(jsonMainNode
						.getString("content")));
				cobject.setPostContentWithoutHtml(stripHtml(jsonMainNode.getString("content")));

				if (jsonMainNode.has("thumbnail")) {
					String one = jsonMainNode.getString("thumbnail").replace(
							"-150x150", "");
					cobject.setPostImage(one);
				} else {
					cobject.setPostImage("No Thumbnail");
				}
				cobject.setPostDate(jsonMainNode.getString("date"));

				

				int cat_id = fetchPost.getPostCategoryId();
				Categories cat = db.getCategoryByCategoryId(cat_id,
						db.getLoginUserId());
				if (fetchPost.getPostNewOrModified().equals("New")) {
					int get_post_id = 0;
					get_post_id = db.UpdatePostToDb(cobject,
							cat.getCategoryDbId());

					if (get_post_id == 0) {
						int new_post_db_id;
						new_post_db_id = db.addPostToDb(cobject,
								cat.getCategoryDbId());
						generateNotification(cobject, new_post_db_id);
					}

				} else if (fetchPost.getPostNewOrModified().equals("Modified")) {
					int get_post_id = 0;
					get_post_id = db.UpdatePostToDb(cobject,
							cat.getCategoryDbId());

					if (get_post_id == 0) {
						int new_post_db_id;
						new_post_db_id = db.addPostToDb(cobject,
								cat.getCategoryDbId());
						generateNotification(cobject, new_post_db_id);
					}
				}
				db.updatePostTimeStamp(fetchPost.getPosTimeStamp(), login_id);
			} catch (Exception e) {
				Log.i("App", "Error parsing data " + e.getMessage());
			}
		}

		private void AddPricePostTodb(String result) {

			try {
				
				System.out.println(result);
				String temp = (String) result.subSequence(0, result.indexOf("{"));
				result = result.replace(temp, "");
				JSONObject jsonResponse = new JSONObject(result);
				JSONObject jsonMainNode = jsonResponse.getJSONObject("post");
				Posts gru = new Posts();
				gru.setPostId(Integer.parseInt(jsonMainNode.getString("id")));
				gru.setPostName(stripHtml(jsonMainNode.getString("title")));
				gru.setPostType(jsonMainNode.getString("type"));
				gru.setPostContent(RemoveUnwantedChars(
						jsonMainNode.getString("content")));
				gru.setPostContentWithoutHtml(stripHtml(jsonMainNode.getString("content")));
				gru.setPostImage("No Thumbnail");
				gru.setPostDate(jsonMainNode.getString("date"));
				/**
				 * ITEMS.
				 */
				if (jsonMainNode.has("custom_fields")) {
					ArrayList<EquityPriceChild> ch_list1 = new ArrayList<EquityPriceChild>();
					JSONObject jsonResponse1 = new JSONObject(
							jsonMainNode.getString("custom_fields"));

					JSONArray jsonMainNode2;
					if (jsonResponse1.has("price_of_plan")) {
						jsonMainNode2 = jsonResponse1
								.optJSONArray("price_of_plan");
						for (int j = 0; j < jsonMainNode2.length(); j++) {
							EquityPriceChild cobject = new EquityPriceChild();
							cobject.setPrice(ConvertToInt(jsonMainNode2.get(j)
									.toString()));
							ch_list1.add(cobject);
						}
					}
					if (jsonResponse1.has("discount_in_percentage")) {
						jsonMainNode2 = jsonResponse1
								.optJSONArray("discount_in_percentage");
						for (int j = 0; j < jsonMainNode2.length(); j++) {
							EquityPriceChild cobject = ch_list1.get(j);
							cobject.setDiscountPercent(ConvertToInt(jsonMainNode2
									.get(j).toString()));
						}
					}
					if (jsonResponse1.has("duration_of_plan_in_month")) {
						jsonMainNode2 = jsonResponse1
								.optJSONArray("duration_of_plan_in_month");
						for (int j = 0; j < jsonMainNode2.length(); j++) {
							EquityPriceChild cobject = ch_list1.get(j);
							cobject.setDuration(jsonMainNode2.get(j).toString());
						}
					}
					if (jsonResponse1.has("discounted_price")) {
						jsonMainNode2 = jsonResponse1
								.optJSONArray("discounted_price");
						for (int j = 0; j < jsonMainNode2.length(); j++) {
							EquityPriceChild cobject = ch_list1.get(j);
							cobject.setDiscount(ConvertToInt(jsonMainNode2
									.get(j).toString()));
						}
					}
					if (jsonResponse1.has("order_id_prefix")) {
						jsonMainNode2 = jsonResponse1
								.optJSONArray("order_id_prefix");
						for (int j = 0; j < jsonMainNode2.length(); j++) {
							EquityPriceChild cobject = ch_list1.get(j);
							cobject.setProductId(ConvertToInt(jsonMainNode2
									.get(j).toString()));
						}
					}
					gru.setItems(ch_list1);
					int cat_id = fetchPost.getPostCategoryId();
					Categories cat = db.getCategoryByCategoryId(cat_id,
							db.getLoginUserId());
					if (fetchPost.getPostNewOrModified().equals("New")) {
						int get_post_id = 0;
						get_post_id = db.UpdatePricePostToDb(gru,
								cat.getCategoryDbId());
						if (get_post_id == 0) {
							int new_post_db_id = 0;
							new_post_db_id = db.addPricePostToDb(gru,
									cat.getCategoryDbId());

							generateNotification(gru, new_post_db_id);
						}

					} else if (fetchPost.getPostNewOrModified()
							.equals("Modified")) {
						int get_post_id = 0;
						get_post_id = db.UpdatePricePostToDb(gru,
								cat.getCategoryDbId());
						if (get_post_id == 0) {
							int new_post_db_id;
							new_post_db_id = db.addPricePostToDb(gru,
									cat.getCategoryDbId());
							generateNotification(gru, new_post_db_id);
						}
					}

				}
				db.updatePostTimeStamp(fetchPost.getPosTimeStamp(), login_id);
			} catch (Exception e) {
				Log.i("App", "Error parsing data " + e.getMessage());
			}
		}

		public void generateNotification(Posts cobject, int new_post_db_id) {
			Log.e("n", "generateNotification" + fetchPost.getPostCategoryId());
			Categories cat = db.getCategoryByCategoryId(
					fetchPost.getPostCategoryId(), db.getLoginUserId());
			NotificationDetails ndd1 = new NotificationDetails();
			ndd1.setCat_id(fetchPost.getPostCategoryId());
			ndd1.setPost_type(fetchPost.getPostType());
			ndd1.setPost_id(cobject.getPostId());
			ndd1.setPost_db_id(new_post_db_id);
			ndd1.setCat_title(cat.getCategoryName());
			ndd1.setPost_title(cobject.getPostName());
			db.addToNotification(ndd1, login_id);
			System.out.println(current_post_count+" ................ "+new_post_total_count);
		}

		public void CallNotification(){
			List<NotificationDetails> notiListGroup = new ArrayList<NotificationDetails>();
			notiListGroup = db.getNotificationsGroup(login_id);
			for (int i = 0; i < notiListGroup.size(); i++) {
				List<NotificationDetails> notiList = new ArrayList<NotificationDetails>();
				notiList = db.getNotifications(login_id, notiListGroup.get(i)
						.getCat_id());
				Log.e("n", "notiList" + notiList.size() + " ... "
						+ notiListGroup.get(i).getCat_Count() + "..."
						+ notiListGroup.get(i).getCat_id());
				if (notiListGroup.get(i).getCat_Count() > 1) {
					generateCombineNotification(notiList, notiListGroup
							.get(i).getCat_id());
				} else {
					for (int j = 0; j < notiList.size(); j++) {
						NotificationDetails ndd = notiList.get(j);
						generateSingleNotification(ndd);
					}
				}
			}
		}
	}

	public void generateCombineNotification(List<NotificationDetails> notiList,
			int id) {
		if (notiList.size() > 0) {
			Intent notificationIntent;
			notificationIntent = new Intent(applicationContext,
					PageActivity.class);
			notificationIntent.putExtra("category_id", notiList.get(0)
					.getCat_id() + "");
			notificationIntent.putExtra("Post_type", notiList.get(0)
					.getPost_type());
			notificationIntent.setAction(Long.toString(System
					.currentTimeMillis()));
			notificationIntent.putExtra("from", "yes");
			PendingIntent intent = PendingIntent.getActivity(applicationContext,
					0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.InboxStyle ni = new NotificationCompat.InboxStyle();
			for (int j = 0; j < notiList.size(); j++) {
				NotificationDetails ndd = notiList.get(j);
				ni.addLine(ndd.getPost_title());
			}
			ni.setBigContentTitle(notiList.size()+" new notifications");
			ni.setSummaryText(notiList.get(0).getCat_title());
			Notification notification = new NotificationCompat.Builder(
					applicationContext).setContentTitle(notiList.size()+" new notifications")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentText(notiList.get(0).getCat_title())
					.setNumber(notiList.size()).setStyle(ni)
					.setGroup(id + "").setGroupSummary(true)
					.setContentIntent(intent).build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(applicationContext);

			// notification id allows you to update the notification later on.
			notificationManager.notify(id, notification);
		}
	}

	public void generateSingleNotification(NotificationDetails ndd) {
		NotificationManager mNotificationManager = (NotificationManager) applicationContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent;
		if (ndd.getPost_type().equals("commodity_service")
				|| ndd.getPost_type().equals("currency_service")
				|| ndd.getPost_type().equals("equity_service")) {
			notificationIntent = new Intent(applicationContext,
					PostFragmentDetailActivity.class);
			notificationIntent.putExtra("Post_id",
					ndd.getPost_id() + "");
			notificationIntent.putExtra("Post_db_id",
					ndd.getPost_db_id() + "");
			notificationIntent.putExtra("Post_name",
					ndd.getPost_title());
			notificationIntent.putExtra("Post_type",
					ndd.getPost_type());
			Log.v("generateSingleNotification", "cat07");
		} else if (ndd.getPost_type().equals("media-image")) {
			notificationIntent = new Intent(applicationContext,
					PageActivity.class);
			notificationIntent.putExtra("category_id", ndd.getCat_id() + "");
			Log.v("generateSingleNotification", "cat08");
		} else {
			notificationIntent = new Intent(applicationContext,
					DetailPageActivity.class);
			notificationIntent.putExtra("Post_id",
					ndd.getPost_id() + "");
			notificationIntent.putExtra("Post_db_id",
					ndd.getPost_db_id() + "");
			notificationIntent.putExtra("Post_type", "Recent");
			Log.v("generateSingleNotification", "cat00");
		}
		notificationIntent.setAction(Long.toString(System
				.currentTimeMillis()));
		notificationIntent.putExtra("from", "yes");
		PendingIntent intent = PendingIntent.getActivity(applicationContext,
				0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new NotificationCompat.Builder(
				applicationContext)
				.setContentTitle(ndd.getCat_title())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(ndd.getPost_title())
				.setGroup(ndd.getCat_id() + "")
				.setStyle(new NotificationCompat.BigTextStyle()
						.setBigContentTitle(ndd.getCat_title()).bigText(ndd.getPost_title()))
				.setGroupSummary(true).setContentIntent(intent).build();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;

		mNotificationManager.notify(ndd.getCat_id(), notification);
	}

	public String RemoveUnwantedChars(String content) {
		return content.replaceAll("[^\\x20-\\x7e]", " ")
				.replaceAll("[^\\u0000-\\uFFFF]", " ").trim();
	}

	public String stripHtml(String html) {
		return Html.fromHtml(html).toString();
	}
	private int ConvertToInt(String str){
		int price = 0;
		String price_str = str.replaceAll(",", "");
		if(!price_str.equals(null)){
			if(!price_str.equals("")){
				price = Integer.parseInt(price_str);
			}
		}
		return price;
	}
}
