/*
 * Shows the parent list screen's earlier posts in a list and opens a tapped post in
 * DetailPageActivity. The list data and adapter come from the PostListFragment passed to the
 * constructor, so the parent must fill them before this view is created. A tap highlights the row,
 * and 100 ms later a Handler clears the highlight and starts the detail screen with the post's
 * ids.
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

public class EarlierFragment extends Fragment {
	DBHelper db;
	int looper=0;
	TextView tv;
	int my_position=0;
	View view_out;
	int category_id;
	public EarlierFragment(){
		
	}
	public ListView lv;
	PostListAdapter EarlierPostDataAdapter;
	List<Posts> EarlierPostsArry;
	/**
	 * Takes the parent's list and adapter references rather than copies, so posts the parent adds
	 * or removes appear here and in the tap handler. The no-argument constructor leaves both null,
	 * in which case the list gets no adapter and the status label is not changed.
	 */
	public EarlierFragment(PostListFragment withParent)
	{
		this.EarlierPostsArry=withParent.EarlierPostsArry;
		this.EarlierPostDataAdapter=withParent.EarlierPostDataAdapter;
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_earlier, container,false);
		db = new DBHelper(getActivity(), null, null,1);
		tv=(TextView) view.findViewById(R.id.pleasewait);
		lv=(ListView) view.findViewById(R.id.list_recent);
		lv.setAdapter(EarlierPostDataAdapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			 view_out=view;
			view.setBackgroundColor(Color.parseColor("#80ffffff"));
			TextView tv=(TextView) view.findViewById(R.id.PostPosition);
			// The index used for lookup is the number shown in the row's PostPosition text, not
			// the position argument, so that text must match the row's place in EarlierPostsArry.
			my_position=Integer.parseInt(tv.getText().toString());
			// Clear the highlight and open the post after a short delay
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
	          public void run() {
	        	  view_out.setBackgroundColor(Color.parseColor("#ffffffff"));
					// Skips opening the detail page when the list has been emptied meanwhile, or
					// when the user has left the screen.
					if(EarlierPostsArry.size()>0 && isAdded())
					{
					Intent i = new Intent(getActivity(),
							DetailPageActivity.class);
					i.putExtra("Post_id", ""+EarlierPostsArry.get(my_position).getPostId());
					i.putExtra("Post_db_id", ""+EarlierPostsArry.get(my_position).getPostDbId());
					i.putExtra("Post_position", ""+my_position);
					i.putExtra("Post_type", "Earlier");
					startActivity(i);
					}
	          }
	    }, 100);
		}
		});
		if (EarlierPostsArry!=null)
		{
		if(EarlierPostsArry.size()<=0)
		{
			tv.setText("No Earlier Post Found");
			tv.setVisibility(View.VISIBLE);
		}else
		{
			tv.setVisibility(View.GONE);
		}
		}
		return view;
	 }
}
