/*
 * Shows one page of a paged post viewer: a title on a coloured bar, the post date, an optional
 * image and an HTML body. It also has arrows to page left or right and buttons for the free trial
 * screen and a category page. The page number, the post and the bar background all come from the
 * fragment arguments. Paging reads and writes static members of PostDetailAdapter and
 * DetailPageActivity instead of talking to the pager directly. The post is held in a static field,
 * so every view built replaces the one post shared by all instances.
 */
package com.dorrabex.equitypandit.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.DetailPageActivity;
import com.dorrabex.equitypandit.FreeTrialActivity;
import com.dorrabex.equitypandit.ImageLoaderExtras;
import com.dorrabex.equitypandit.PageActivity;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.PostDetailAdapter;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostDetailChildFragment extends Fragment{

	/**
	 * One-based page number, so page p shows the post at adapter position p - 1.
	 */
	int mCurrentPage;
	DBHelper db;
	ImageLoaderExtras ile;
	int backgroundId;
	/**
	 * Static, so shared by all instances; the most recently built view sets it. It is read only
	 * inside onCreateView, right after being set.
	 */
	static Posts pobject;
	ProgressBar spinner;
	ScrollView scrollView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get the page number from the arguments
        mCurrentPage = getArguments().getInt("current_page", 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.fragment_post_detail_child, container, false);
		db = new DBHelper(getActivity(), null, null, 1);
		Button RightButton = (Button) v.findViewById(R.id.AlertRightArrowButton) ;
		Button LeftButton = (Button) v.findViewById(R.id.ALertLeftArrowButton);

		ImageView ImgBtn = (ImageView) v.findViewById(R.id.imageViewFragment);
		
		TextView date = (TextView) v.findViewById(R.id.date);
		
		Button trail = (Button) v.findViewById(R.id.bt_freetrial);
		Button technical = (Button) v.findViewById(R.id.bt_prim);
		pobject = getArguments().getParcelable("post");
		backgroundId = getArguments().getInt("backgroundId");
		date.setText(getPostDate(pobject.getPostDate()));
		ile = new ImageLoaderExtras(getActivity());
		scrollView=(ScrollView) v.findViewById(R.id.scrollView);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		spinner = (ProgressBar) v.findViewById(R.id.loading);
		
		
		// Page 1 has no earlier page, so the left arrow is hidden. With 5 posts, page 1 hides the
		// left arrow and page 5 hides the right; with a single post both are hidden.
		if (mCurrentPage-1 == 0) {
			LeftButton.setVisibility(View.GONE);
		}
		
		if (mCurrentPage == PostDetailAdapter.postList.size()) {
			RightButton.setVisibility(View.GONE);
		}
		

		trail.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent i = new Intent(getActivity(), FreeTrialActivity.class);
				// With CLEAR_TOP, if the free trial screen is already in the task, the activities
				// above it are closed rather than another copy being stacked on top.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			   
			}
		});
		
		
		
		technical.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
			
				Intent i = new Intent(getActivity(), PageActivity.class);
				// The category of type Cat07 is looked up for the logged-in user. Its id goes into
				// the intent extra as a string and into PageActivity's static field as an int.
				i.putExtra("category_id", db.getCategoryDbIdByCategotyType("Cat07",db.getLoginUserId()).getCategoryId()+"");
				Log.e("", "................................."+db.getCategoryDbIdByCategotyType("Cat07",db.getLoginUserId()).getCategoryId());
				PageActivity.category_id=db.getCategoryDbIdByCategotyType("Cat07",db.getLoginUserId()).getCategoryId(); 
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		
		LeftButton.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// Going back from page p selects position p - 2, the previous post; page 3 selects
				// position 1, which is page 2. The adapter's static position is set to the same
				// value.
				if (mCurrentPage > 1)
				{
					PostDetailAdapter.position =mCurrentPage-2;
					DetailPageActivity.setCurrentItem(mCurrentPage - 2, true);
				}
			}
		});

		RightButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Position mCurrentPage is the next post, so page 3 selects position 3, which is
				// page 4. This bound uses PAGE_COUNT, while the arrow's visibility uses
				// postList.size().
				if (mCurrentPage < PostDetailAdapter.PAGE_COUNT)
				{	DetailPageActivity.setCurrentItem(mCurrentPage, true);
					PostDetailAdapter.position=mCurrentPage;
				}
			}
		});
		  
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.titleLayout);
		ll.setBackgroundResource(backgroundId);
		
		TextView tv = (TextView) v.findViewById(R.id.ALertTitleTextView);
		tv.setText(pobject.getPostName());
		// A post whose image value is "No Thumbnail" gets no image load and no spinner. Any other
		// value makes the image view visible and is passed to the loader as the image URI.
		if (!(pobject.getPostImage().equals("No Thumbnail"))) {
			ImgBtn.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pobject.getPostImage(),
					ImgBtn, ile.options,
					
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
							}
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();

							// The spinner is hidden on both failure and completion, so it shows
							// only while a load is running.
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
		}
		
		// The post content replaces %s. Because it is passed as an argument, a % inside the
		// content is not treated as a format code; the page is loaded as data, not as a URL, so
		// a % or # in it is shown as written.
		String text = "<html><body "
		       + "style=\"text-align:justify\"> %s " + "</body></Html>";
		WebView webView = (WebView) v.findViewById(R.id.WebView);

		webView.loadDataWithBaseURL(null, String.format(text, pobject.getPostContent()),
				"text/html", "utf-8", null);
		Log.e("HTML contents", pobject.getPostContent());
		return v;
		
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Scrolling to the top is repeated here and in onResume, so a page that comes back into
		// view starts at the top instead of where it was left.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		
	}

	
	
	
private String getPostDate(String postdate) {
		
		// Input is expected as "yyyy-MM-dd HH:mm:ss", a 24-hour time. On a parse failure, the raw
		// string is returned unchanged.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = dateFormat.parse(postdate);
			// This pattern uses the default locale, the full weekday name and a 12-hour clock with
			// an AM/PM marker, so 14:30 prints as 02:30 PM.
			DateFormat dateFormat1 = new SimpleDateFormat("EEEE, dd MMM yyyy : hh:mm a");
			String printDate = dateFormat1.format(date);
			return printDate;
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		return postdate;
	}	
}
