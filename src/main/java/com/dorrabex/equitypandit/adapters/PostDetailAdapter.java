/*
 * Supplies a swipeable pager of post detail pages, one PostDetailChildFragment per post in the
 * list given to the constructor. The list, the page count and the last requested position are
 * static, so every instance shares them and each new adapter replaces them. getItem copies the
 * post's fields into a fresh Posts object and puts it in the fragment's arguments, along with a
 * one-based page number and a rotating background shape.
 */
package com.dorrabex.equitypandit.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorrabex.equitypandit.R;
import com.dorrabex.equitypandit.fragments.PostDetailChildFragment;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends FragmentPagerAdapter  {
     /** NUMBER OF POST TO DISPLAY **/
        public static int PAGE_COUNT;
       public static List<Posts> postList = new ArrayList<Posts>();
       public static int position;
         public PostDetailAdapter( FragmentManager fm,List<Posts> postList) {
            super(fm);
            PostDetailAdapter.postList=postList;
            // The count is fixed here, so later changes to the list do not alter getCount until a
            // new adapter is created.
            PAGE_COUNT= postList.size();
        }
        @Override
        public Fragment getItem(int pagePosition) {
        	int BackgroundId = 0;
        	
        	// Backgrounds cycle through four shapes, so index 4 (page 5) gets shape again, the
        	// same as index 0.
        	if(pagePosition%4==0)
        		BackgroundId=R.drawable.shape;
        	
        	if(pagePosition%4==1)
        		BackgroundId=R.drawable.shape1;
        	if(pagePosition%4==2)
        		BackgroundId=R.drawable.shape2;
        	if(pagePosition%4==3)
        		BackgroundId=R.drawable.shape3;
        	
        	// A new Posts is filled field by field instead of passing the list entry, so the
        	// fragment receives its own object.
        	Posts postdata = new Posts();
        	postdata.setPostId(postList.get(pagePosition).getPostId());
        	postdata.setPostCategoryId(postList.get(pagePosition).getPostCategoryId());
        	postdata.setPostContent(postList.get(pagePosition).getPostContent());
        	postdata.setPostContentWithoutHtml(postList.get(pagePosition).getPostContentWithoutHtml());
        	postdata.setPostDate(postList.get(pagePosition).getPostDate());
        	postdata.setPostDbId(postList.get(pagePosition).getPostDbId());
        	postdata.setPostImage(postList.get(pagePosition).getPostImage());
        	
        	postdata.setPosTimeStamp(postList.get(pagePosition).getPosTimeStamp());

    		postdata.setPostName(postList.get(pagePosition).getPostName());
    		postdata.setPostNewOrModified(postList.get(pagePosition).getPostNewOrModified());
    		postdata.setPoststatus(postList.get(pagePosition).getPoststatus());
    		postdata.setPostUpdateType(postList.get(pagePosition).getPostUpdateType());
        	
        		PostDetailChildFragment myFragment = new PostDetailChildFragment();
        		Bundle data = new Bundle();
                data.putInt("current_page", pagePosition+1);
                data.putParcelable("post", postdata);
                data.putInt("backgroundId", BackgroundId);
                // Records the page most recently built, which is not always the one on screen,
                // because the pager can create neighbouring pages ahead of time.
                position=pagePosition;
                myFragment.setArguments(data);
            return myFragment;
        }
        
        @Override
        public int getCount() {
                return PAGE_COUNT;
        }
}
