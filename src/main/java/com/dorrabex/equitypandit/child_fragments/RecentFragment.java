/*
 * Shows the parent list screen's recent posts, reusing the fragment_earlier layout, and opens a
 * tapped post in DetailPageActivity tagged with Post_type Recent. Its list and adapter are the
 * PostListFragment's own references, so the parent's changes show here. A tap highlights the row,
 * and 100 ms later a Handler clears the highlight and starts the detail screen.
 */
package com.dorrabex.equitypandit.child_fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.DetailPageActivity;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.PostListAdapter;
import com.dorrabex.equitypandit.fragments.PostListFragment;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.List;

public class RecentFragment extends Fragment {
	DBHelper db;
	int looper=0;
	TextView tv;
	int my_position=0;
	View view_out;
	int category_id;
	public RecentFragment(){
		
	}
	public ListView lv;
	PostListAdapter RecentPostDataAdapter;
	List<Posts> RecentPostsArry;
	/**
	 * With the no-argument constructor both fields stay null, so the list gets no adapter and the
	 * status label is left as laid out.
	 */
	public RecentFragment(PostListFragment withParent)
	{
		this.RecentPostsArry=withParent.RecentPostsArry;
		this.RecentPostDataAdapter=withParent.RecentPostDataAdapter;
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_earlier, container,false);
		db = new DBHelper(getActivity(), null, null,1);
		tv=(TextView) view.findViewById(R.id.pleasewait);
		lv=(ListView) view.findViewById(R.id.list_recent);
		lv.setAdapter(RecentPostDataAdapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			my_position=position;

			view.setBackgroundColor(Color.parseColor("#80ffffff"));
			TextView tv=(TextView) view.findViewById(R.id.PostPosition);
			// This overwrites the position just stored: the post index comes from the row's
			// PostPosition text, which must match the row's place in RecentPostsArry.
			my_position=Integer.parseInt(tv.getText().toString());
			// Kept in fields because the delayed runnable reads them; a second tap within 100 ms
			// replaces both before the first runnable runs.
			view_out=view;
			// Clear the highlight and open the post after a short delay
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	          public void run() {
	        	  view_out.setBackgroundColor(Color.parseColor("#ffffffff"));
					// Nothing opens once the user has left the screen during the delay.
					if(RecentPostsArry.size()>0 && isAdded())
					{
					Intent i = new Intent(getActivity(),
							DetailPageActivity.class);
					i.putExtra("Post_id", ""+RecentPostsArry.get(my_position).getPostId());
					i.putExtra("Post_db_id", ""+RecentPostsArry.get(my_position).getPostDbId());
					i.putExtra("Post_position", ""+my_position);
					i.putExtra("Post_type", "Recent");
					startActivity(i);
					}
	          }
	    }, 100);
		}
		});
		if (RecentPostsArry!=null)
		{
		if(RecentPostsArry.size()<=0)
		{
			tv.setText("No Recent Post Found");
			tv.setVisibility(View.VISIBLE);
		}else
		{
			tv.setVisibility(View.GONE);
		}
		}
		return view;
	 }
}
