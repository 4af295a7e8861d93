/*
 * A list screen shows the commodity posts that PrimiumServiceFragment held when this fragment was
 * built. The list feeds both an EquityPriceAdapter and the row click handler. Tapping a row tints
 * it, and 100 ms later opens PostFragmentDetailActivity for that post. An empty list shows a
 * message instead, and a non-empty one shows a free-trial button.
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
import android.widget.Button;
import android.widget.TextView;

import com.dorrabex.equitypandit.DBHelper;
import com.dorrabex.equitypandit.FreeTrialActivity;
import com.dorrabex.equitypandit.NonScrollListView;
import com.dorrabex.equitypandit.PostFragmentDetailActivity;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.adapters.EquityPriceAdapter;
import com.dorrabex.equitypandit.fragments.PrimiumServiceFragment;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;

public class ServiceCommodity extends Fragment {

	private NonScrollListView ExpandList;
	private EquityPriceAdapter ExpAdapter;
	private List<Posts> ExpListItems = new ArrayList<Posts>();
	DBHelper db;
	Button bt_freetrial;
	private TextView tv;

	/**
	 * Copies the elements of CommodityPostsArry at this moment, so later changes to the parent's
	 * array do not reach this list.
	 */
	public ServiceCommodity(PrimiumServiceFragment primiumServiceFragment) {
		ExpListItems.clear();
		ExpListItems.addAll(primiumServiceFragment.CommodityPostsArry);
	}

	/**
	 * Leaves the list empty, which leads to the empty-state message in onCreateView.
	 */
	public ServiceCommodity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_premium_service_inner,
				container, false);

		db = new DBHelper(getActivity(), null, null, 1);

		ExpandList = (NonScrollListView) v.findViewById(R.id.exp_list);
		ExpAdapter = new EquityPriceAdapter(getActivity(),
				R.layout.list_item_price_group, ExpListItems);
		ExpandList.setAdapter(ExpAdapter);

		tv = (TextView) v.findViewById(R.id.textView1);
		bt_freetrial=(Button)v.findViewById(R.id.bt_freetrial);

		ExpandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// A darker tint marks the tap and is replaced by the plain colour when the delayed
				// runnable runs.
				view.setBackgroundColor(Color.parseColor("#95731e17"));
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						view.setBackgroundColor(Color.parseColor("#731e17"));
						// The user may have left the screen during the delay.
						if (!isAdded())
							return;
						// The row position indexes the same list the adapter shows, so it picks
						// the tapped post.
						int post_id = ExpListItems.get(position).getPostId();
						Intent intent = new Intent(getActivity(),
								PostFragmentDetailActivity.class);
						// Each extra is sent as a String, built by concatenation with an empty
						// string.
						intent.putExtra("Post_id", "" + post_id);
						intent.putExtra("Post_db_id", "" + ExpListItems.get(position).getPostDbId());
						intent.putExtra("Post_name",""+
								ExpListItems.get(position).getPostName());
						startActivity(intent);
					}
				};
				handler.postDelayed(runnable, 100);
			}
		});
		// In the empty case the free-trial button keeps whatever visibility the layout gives it.
		if (ExpListItems.size() == 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
			bt_freetrial.setVisibility(View.VISIBLE);
			bt_freetrial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(getActivity(),FreeTrialActivity.class);
					// With CLEAR_TOP, activities above an existing FreeTrialActivity in the task
					// are closed instead of stacking another copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});

		}
		return v;
	}
}
