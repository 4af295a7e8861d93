/*
 * Shows a list of post images, one per row, loaded through the Universal Image Loader singleton
 * with the display options from ImageLoaderExtras. Each row swaps a loading spinner for the image
 * while its picture loads. Rows are found only by position in the given list, since getItem
 * returns null and getItemId returns 0 for every row.
 */
package com.dorrabex.equitypandit.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dorrabex.equitypandit.ImageLoaderExtras;
import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.List;

public class DiscountListAdapter extends BaseAdapter {

	Context context;
	/**
	 * The list is held by reference, not copied, and getCount and getView read it directly.
	 */
	List<Posts> ImageBg;
	
	ImageLoaderExtras ile;

	public DiscountListAdapter(Context context, List<Posts> imageList){
		this.context=context;
		this.ImageBg=imageList;
		ile = new ImageLoaderExtras(context);
	}
	@Override
	public int getCount() {
		return ImageBg.size();
		
	}
	
	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		// A local holder, so each row's image callbacks update that row.
		final MyViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(row==null){
			// With no parent given, the layout attributes on the row's root view are not applied.
			row = inflater.inflate(R.layout.list_item_discount, null);
			holder= new MyViewHolder();
			
			holder.image=(ImageView)row.findViewById(R.id.DiscountimageView);
			holder.spinner=(ProgressBar)row.findViewById(R.id.loading);
			row.setTag(holder);
		}
		else
		{
			holder =(MyViewHolder)row.getTag();
		}
		
		Posts p = ImageBg.get(position);
		
		
		ImageLoader.getInstance().displayImage(p.getPostImage(),holder.image, ile.options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// While the image loads, the spinner shows in its place.
				holder.spinner.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure only the spinner is hidden; the image stays gone, so the row shows
				// nothing.
				holder.spinner.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)   {
				holder.spinner.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                // notifyDataSetChanged makes the list redraw, so getView and displayImage run
                // again for the visible rows.
                notifyDataSetChanged();
			}
		});
		return row;
	}

	class MyViewHolder{
		ImageView image;
		ProgressBar spinner;
	}

}
