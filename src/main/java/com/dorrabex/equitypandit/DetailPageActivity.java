/*
 * Shows the posts of one category in a swipeable ViewPager, opened at a chosen post. onCreate
 * parses the post ids, type and source from the intent extras and finds the post's category
 * through DBHelper. It fills PostList with that category's recent or earlier posts and finds the
 * chosen post's index. It then attaches a PostDetailAdapter and moves to that index through the
 * static setCurrentItem. The back button and back key share one rule: a screen opened from a
 * notification returns to PageActivity for the category, and otherwise it just finishes.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrabex.equitypandit.adapters.PostDetailAdapter;
import com.dorrabex.equitypandit.getter_setter.Categories;
import com.dorrabex.equitypandit.getter_setter.Posts;

import java.util.ArrayList;
import java.util.List;

public class DetailPageActivity extends FragmentActivity {

    DBHelper db;
    TextView title;
    public int Post_position;
    public int Post_id = 0, Post_db_id = 0;
    /**
     * Static so setCurrentItem can be called without an instance. It holds the pager of the most
     * recently created screen.
     */
    public static ViewPager pager;
    public List<Posts> PostList = new ArrayList<Posts>();
    String Post_type;
    int cat_id;
    Categories cat;
    String noti = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_page);

        db = new DBHelper(getApplicationContext(), null, null, 1);
        ActionBar actionBar = getActionBar();

        actionBar.setCustomView(R.layout.action_bar_inner);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        Button drawer = (Button) findViewById(R.id.navigation_drawer);
        drawer.setVisibility(View.INVISIBLE);
        final Button goBack = (Button) findViewById(R.id.back_button);
        title = (TextView) findViewById(R.id.inner_title);

        Intent i = getIntent();
        if (i.hasExtra("Post_id")) {
            Bundle b = i.getExtras();
            // The ids arrive as strings and are parsed, so a non-numeric extra throws
            // NumberFormatException. Missing extras leave both at 0.
            Post_id = Integer.parseInt(b.getString("Post_id"));
        }
        if (i.hasExtra("Post_db_id")) {
            Bundle b = i.getExtras();
            Post_db_id = Integer.parseInt(b.getString("Post_db_id"));
        }
        if (i.hasExtra("Post_type")) {
            Bundle b = i.getExtras();
            Post_type = b.getString("Post_type");
            // Post_id is already parsed above, so this removes the stored notifications for the
            // post being opened.
            db.deletenotificationByPost(Post_id);
        }

        if (i.hasExtra("from")) {
            Bundle b = i.getExtras();
            noti = b.getString("from");
        }

        // Both ids are passed, and the category's name becomes the screen title.
        cat = db.getCategoryByPostid(Post_id, Post_db_id);
        title.setText(cat.getCategoryName());

        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                view.setBackgroundResource(R.drawable.ic_backhover);
                final Handler handler = new Handler();
                // The hover image shows for 100 ms before the normal image is restored and the
                // screen leaves.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setBackgroundResource(R.drawable.ic_back);
                        if (noti.equals("yes")) {
                            Intent i = new Intent(getApplicationContext(), PageActivity.class);
                            i.putExtra("category_id", cat.getCategoryId() + "");
                            i.putExtra("from", "yes");
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        } else {
                            finish();
                        }
                    }
                }, 100);
            }
        });


        // Only "Recent" and "Earlier" fill the list. Any other type leaves it empty.
        if (Post_type.equals("Recent")) {
            addRecentDataInList();
        } else if (Post_type.equals("Earlier")) {
            addEarlierDataInList();
        }

        // The last post with a matching id wins. If none matches, Post_position keeps its default
        // of 0. For example, ids [7, 12, 9] with Post_id 12 give position 1.
        for (int j = 0; j < PostList.size(); j++) {
            Posts post = PostList.get(j);
            if (post.getPostId() == Post_id) {
                Post_position = j;
            }
        }

        pager = (ViewPager) findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
        PostDetailAdapter pagerAdapter = new PostDetailAdapter(fm, PostList);
        pager.setAdapter(pagerAdapter);
        setCurrentItem(Post_position, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * pager must already be assigned by onCreate.
     */
    public static void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
        // Keeps one page on each side of the current one built and ready.
        pager.setOffscreenPageLimit(1);
    }

    protected void addRecentDataInList() {
        PostList.clear();
        PostList.addAll(db.getRecentPostByCategoryId(cat.getCategoryDbId()));
    }

    private void addEarlierDataInList() {
        PostList.clear();
        PostList.addAll(db.getEarlierPostByCategoryId(cat.getCategoryDbId()));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and PageActivity is still started afterwards
        // when it came from a notification.
        super.onBackPressed();
        if (noti.equals("yes")) {
            Intent i = new Intent(getApplicationContext(), PageActivity.class);
            i.putExtra("category_id", cat.getCategoryId() + "");
            i.putExtra("from", "yes");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }
}
