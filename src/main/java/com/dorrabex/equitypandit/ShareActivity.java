/*
 * Shows the user's referral share details and lets them share a message, app links and the
 * reference code through the system share chooser. On creation it logs an analytics screen view,
 * loads the logged-in user and calls PerformAction. PerformAction uses cached details from the
 * database when they hold any content and refreshes them in the background. When they do not, it
 * shows a loading panel and fetches them, and DataLoaded later reads the stored details and
 * reveals the content. Back and Skip either restart at LandingActivity or just finish, depending
 * on the "Status" extra.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.getter_setter.ReferDetail;
import com.dorrabex.equitypandit.updates.ShareData;

public class ShareActivity extends ActionBarActivity {

    TextView inner_title, tvTitle, tv_share_amount, tv_ep_code, tv_loading;
    Button goBack, navigation_drawer, btnSkip, bt_share, bt_try_again;
    DBHelper db;
    Boolean internet;
    ConnectionDetector connectionDetector;
    ReferDetail shareDetail;
    ReferDetail shareDetail1;
    int login_id;
    LoginDetails ld;
    /**
     * status defaults to "other"; only the Intent value "First" makes Back and Skip open
     * LandingActivity in a new task.
     */
    String androidlink, ioslink, message, status = "other";
    ProgressBar pb_on_load, pb_on_share;
    ScrollView sv_main;
    LinearLayout ll_no_data, ll_no_inter, ll_load;
    private static final String TAG = "Share Activity";
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i(TAG, "Share Activity");
        mTracker.setScreenName("Share App");
        // One screen-view hit and one "View : Share App" event are sent every time the activity is
        // created.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Share App")
                .setAction("View : Share App")
                .build());

        tv_ep_code = (TextView) findViewById(R.id.tv_ep_code);
        tv_share_amount = (TextView) findViewById(R.id.tv_share_amount);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        bt_share = (Button) findViewById(R.id.bt_share);
        bt_try_again = (Button) findViewById(R.id.bt_try);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_inter = (LinearLayout) findViewById(R.id.ll_no_inter);
        pb_on_load = (ProgressBar) findViewById(R.id.pb_loading);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        db = new DBHelper(getApplicationContext(), null, null, 1);
        login_id = db.getLoginUserId();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        internet = connectionDetector.isConnectingToInternet();
        Intent intent = getIntent();
        if (intent.hasExtra("Status")) {
            status = intent.getExtras().getString("Status");
        }
        getActionBar().setTitle("");
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar_inner);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        tvTitle = (TextView) findViewById(R.id.inner_title);
        tvTitle.setText("ShareApp");
        navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
        navigation_drawer.setVisibility(View.INVISIBLE);
        goBack = (Button) findViewById(R.id.back_button);

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                view.setBackgroundResource(R.drawable.ic_backhover);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.setBackgroundResource(R.drawable.ic_back);
                        // On the first-run path the task is cleared and LandingActivity becomes
                        // its root, so this screen cannot be reached again with back; otherwise
                        // the activity simply finishes.
                        if (status.equals("First")) {
                            Intent i = new Intent(getApplicationContext(), LandingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            finish();
                        }

                    }
                }, 100);
            }

        });
        // ld must be loaded before PerformAction runs, because PerformAction reads it and treats
        // null as "cannot load".
        ld = db.getLoginUser();
        PerformAction();
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setBackgroundColor(Color.parseColor("#50ffffff"));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        if (status.equals("First")) {
                            Intent i = new Intent(getApplicationContext(), LandingActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            finish();
                        }
                    }
                }, 100);
            }
        });
        bt_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Connectivity is sampled when the tap happens, before the 100 ms feedback delay,
                // and that value decides what the delayed step does.
                internet = connectionDetector.isConnectingToInternet();
                v.setBackgroundColor(Color.parseColor("#805fc4bc"));
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setBackgroundColor(Color.parseColor("#5fc4bc"));
                        if (internet) {
                            sv_main.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            bt_try_again.setVisibility(View.GONE);
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "EquityPandit");
                            // The reference code is taken from the TextView text, not from a
                            // field, so it is whatever setData or setShareData last displayed.
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, message + "\r\n Android link: " + androidlink + "\r\n IOS link: " + ioslink + "\r\n Reference code: " + tv_ep_code.getText());
                            startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        } else {
                            sv_main.setVisibility(View.GONE);
                            bt_try_again.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.VISIBLE);
                            tv_loading.setText("No Internet Connection");
                        }
                    }
                }, 100);
            }


        });

        // Retry simply runs PerformAction again, which checks connectivity again and picks between
        // cached and loading paths.
        bt_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformAction();
            }
        });


    }

    private void PerformAction() {
        internet = connectionDetector.isConnectingToInternet();
        // Both a logged-in user and a connection are needed; otherwise the content is hidden and
        // the no-internet panel with retry is shown.
        if (ld != null && internet) {
            bt_try_again.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            shareDetail = new ReferDetail();
            shareDetail = db.getShareDetails(ld.getLoginId());
            if (shareDetail == null) {
                LoadForeGroundData();
            } else {
                // A cached record counts as missing only when all three of the Android link, iOS
                // link and message are empty strings; if any one has text, the cache is shown.
                if (shareDetail.getAndroidLink().equals("") && shareDetail.getIosLink().equals("") && shareDetail.getMessage().equals("")) {
                    LoadForeGroundData();
                } else {
                    setShareData();
                }
            }
        } else {
            sv_main.setVisibility(View.GONE);
            bt_try_again.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.VISIBLE);
            tv_loading.setText("No Internet Connection");
        }
    }

    private void LoadForeGroundData() {
        sv_main.setVisibility(View.GONE);
        tv_loading.setText("Loading...");
        pb_on_load.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.VISIBLE);
        // Requests the share details for this login id with the tag "share"; the content stays
        // hidden until DataLoaded restores the layout.
        ShareData sd = new ShareData(ShareActivity.this, ld.getLoginId(), "share");
        sd.execute(getResources().getString(R.string.home_url)
                + "wp-content/themes/equitypandit/controllers/get_share_details.php");
    }

    /**
     * Ignores its referDetail argument and reads the details from the database again, so it relies
     * on a non-null stored record for this login id being present.
     */
    public void DataLoaded(ReferDetail referDetail) {
        shareDetail1 = db.getShareDetails(ld.getLoginId());
        setData();
        sv_main.setVisibility(View.VISIBLE);
        pb_on_load.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
    }

    private void setData() {
        // The amount and code are turned into text with String.valueOf before display.
        tv_share_amount.setText(String.valueOf(shareDetail1.getShareAmount()));
        tv_ep_code.setText(String.valueOf(shareDetail1.getReferCode()));
        androidlink = shareDetail1.getAndroidLink();
        ioslink = shareDetail1.getIosLink();
        message = shareDetail1.getMessage();
    }

    private void setShareData() {
        sv_main.setVisibility(View.VISIBLE);
        // Fills the screen straight away from the cached record; the refresh started below does
        // not hide the content while it runs.
        tv_ep_code.setText(shareDetail.getReferCode());
        tv_share_amount.setText(String.valueOf(shareDetail.getShareAmount()));
        androidlink = shareDetail.getAndroidLink();
        ioslink = shareDetail.getIosLink();
        message = shareDetail.getMessage();
        // Show cached details, then refresh them from the server
        ShareData sd = new ShareData(ShareActivity.this, ld.getLoginId(), "share");
        sd.execute(getResources().getString(R.string.home_url)
                + "wp-content/themes/equitypandit/controllers/get_share_details.php");
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default handling, so the system back key never branches on status
        // the way the on-screen back button does.
        super.onBackPressed();
    }

}
