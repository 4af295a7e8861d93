/*
 * Displays a searchable list of posts, each row showing title, plain-text content, formatted date,
 * and the post's index in the full list; that index also picks one of four border shapes. Two
 * lists are kept: origPostList is the full set, postDataArry holds the rows currently shown, and
 * both start as the same list object. PostFilter matches the search text against the full list and
 * publishResults swaps in the matches, while resetData refills the shown list from a copy of the
 * full one. getCount, getItem and getItemId read the shown list, not the base adapter's.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PostListAdapter extends ArrayAdapter<Posts> implements Filterable {
	List<Posts> origPostList;
	public List<Posts> postDataArry;
	private Context context;
	private int listItemEarlier;
	private Filter postFilter;
	
	public PostListAdapter(Context context, int resource,List<Posts> postdata){
		  super(context, resource, postdata);
		  this.listItemEarlier=resource;
		  this.context=context;
		  this.origPostList  = postdata;
		  this.postDataArry = postdata;
	}
	
	/** ADAPTER FUNCTIONS AND METHODS  **/
	@Override
	public int getCount() {
	return postDataArry.size();
	}
	
	@Override
	public Posts getItem(int position) {
	return postDataArry.get(position);
	}
	
	@Override
	public long getItemId(int position) {
	// Ids come from the post's hashCode, so an id follows the object rather than its position as
	// filtering changes the rows.
	return postDataArry.get(position).hashCode();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	View row = convertView;
	LayoutInflater inflater;
	PostHolder holder ; 
			
	 inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
	// Creating new Row Here 
	if(row==null){
	// Inflated with a null parent, so layout params from the item's root element are not applied.
	row = inflater.inflate(listItemEarlier, null);
	
	holder = new PostHolder();
	holder.postTitle = (TextView) row.findViewById(R.id.EarlierTitle);
	holder.postContent = (TextView) row.findViewById(R.id.EarlierDescription);
	holder.postPostion = (TextView) row.findViewById(R.id.PostPosition);
	holder.postDate = (TextView) row.findViewById(R.id.PostDate);
	holder.borderLayout= (LinearLayout) row.findViewById(R.id.VerticalBorderEarlier);
	row.setTag(holder);
	
	}else{
	holder=(PostHolder) row.getTag();
	}
	Posts post = postDataArry.get(position);
	
	holder.postTitle.setText(post.getPostName());
	holder.postContent.setText( post.getPostContentWithoutHtml());
	holder.postDate.setText(getPostDate(post.getPostDate()));
	
	// The full-list index is found by matching the post's db id. If two posts share an id the last
	// one wins, and a post that is not found keeps 0. For example, a filtered row whose post sits
	// at original index 7 shows "7" and gets shape3, because 7 % 4 is 3.
	int orignalPosition=0; 
	for(int i=0;i<origPostList.size();i++){
	if(origPostList.get(i).getPostDbId()==post.getPostDbId()){
	orignalPosition=i;
	}
	}
	holder.postPostion.setText(orignalPosition+"");
	if(orignalPosition%4==0)
		holder.borderLayout.setBackgroundResource(R.drawable.shape);
	
	if(orignalPosition%4==1)
		holder.borderLayout.setBackgroundResource(R.drawable.shape1);
		if(orignalPosition%4==2)
		holder.borderLayout.setBackgroundResource(R.drawable.shape2);
		if(orignalPosition%4==3)
		holder.borderLayout.setBackgroundResource(R.drawable.shape3);
	return row;
	}
	
	static class PostHolder
	{
	TextView postTitle;
	TextView postContent;
	TextView postPostion;
	TextView postDate;
	LinearLayout borderLayout;
	}
	
	public void resetData() 
	{ 
		// copy first: the shown list may be the original list itself
		List<Posts> original = new ArrayList<Posts>(origPostList);
		postDataArry.clear();
		postDataArry.addAll(original);
		notifyDataSetChanged();
    }
	
	@Override
	public Filter getFilter() {
	if(postFilter==null)
		postFilter = new PostFilter();
	return postFilter;
	}
	
	private String getPostDate(String postdate){
		String result= postdate;
		// Input is read with HH, the 24-hour field the dates are stored in. If parsing fails, the
		// raw string is shown unchanged.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = dateFormat.parse(postdate);
			DateFormat dateFormat1 = new SimpleDateFormat("EEEE, dd MMM yyyy : hh:mm a");
			result= dateFormat1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
private class PostFilter extends Filter {
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
	FilterResults results = new FilterResults();
	if(constraint!=null && constraint.length()!=0){
		List<Posts> nPostList = new ArrayList<Posts>();
		// This searches the full list, so a shortened or changed term finds every match again.
		for(Posts p:origPostList){
		// Matches against the post name plus the raw content rather than the markup-free text,
		// upper-casing both sides so the match ignores case; "nifty" finds a title containing
		// "NIFTY".
		String newContent = ""+p.getPostName() +" "+p.getPostContent();
		if(newContent.toUpperCase().contains(constraint.toString().toUpperCase())){
		nPostList.add(p);
		}
	}
		results.values=nPostList;
		results.count=nPostList.size();
	}else{
		// A null or empty term returns the full list object itself, so after clearing the search
		// the shown list is again the same object as origPostList.
		results.values=origPostList;
		results.count=origPostList.size();
	}
	return results;
	}
	
	@Override
	protected void publishResults(CharSequence constraint,
	FilterResults results) {
			if(results!=null&&!results.values.equals(null)){
			// After a non-empty search postDataArry is a separate list, so a later clear in
			// resetData empties that list and leaves origPostList intact.
			postDataArry=(List<Posts>)results.values;
			notifyDataSetChanged();
			}else {
			notifyDataSetInvalidated();
	}
	}
	
   }
}
