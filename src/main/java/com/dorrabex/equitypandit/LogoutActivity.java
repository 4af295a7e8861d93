/*
 * Logout screen that shows the stored user's name and email above a Logout button. Google+
 * accounts are handed to GoogleLoginActivity with Type "Logout" in a fresh task. Other accounts
 * post their email to set_logout.php while a spinner shows and the button reads "Loging Out".
 * setUserLoginStatus then finishes the job: on success it cancels this app's notifications, stops
 * ServiceTest, clears the local login and restarts at LoginActivity in a new task.
 */
package com.dorrabex.equitypandit;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;
import com.dorrabex.equitypandit.updates.SetLogoutData;

public class LogoutActivity extends Activity {

	// DataBase
	DBHelper db;
	EditText Name, Email;
	TextView tvTitle, tv;
	ProgressBar pb;
	int login_id = 0;
	LoginDetails ld;
	Button save, goBack, navigation_drawer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		
		getActionBar().setTitle("");
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.action_bar_inner);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		tvTitle = (TextView) findViewById(R.id.inner_title);
		tvTitle.setText("Logout");
		navigation_drawer = (Button) findViewById(R.id.navigation_drawer);
		navigation_drawer.setVisibility(View.INVISIBLE);

		goBack = (Button) findViewById(R.id.back_button);
		goBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {
				view.setBackgroundResource(R.drawable.ic_backhover);
				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						view.setBackgroundResource(R.drawable.ic_back);
						finish();
					}
				}, 100);
			}

		});
		
		db = new DBHelper(getApplicationContext(), null, null, 1);
		save = (Button) findViewById(R.id.bt_logout);
		Name = (EditText) findViewById(R.id.ed_name);
		Email = (EditText) findViewById(R.id.ed_email);
		pb = (ProgressBar) findViewById(R.id.progressBar1);

		// The user id and details are read once here; the null checks below leave a field empty
		// when the name or email is missing.
		login_id = db.getLoginUserId();
		ld = db.getLoginDetail(login_id);
		if (ld.getLoginName() != null) {
			Name.setText(ld.getLoginName());
		}
		if (ld.getLoginEmail() != null) {
			Email.setText(ld.getLoginEmail());
		}
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ld.getLoginType().equals("Google+")) {
					Intent i = new Intent(getApplicationContext(),
							GoogleLoginActivity.class);
					i.putExtra("Type", "Logout");
					// CLEAR_TASK together with NEW_TASK discards the whole back stack, so Back
					// cannot return to screens opened for the signed-out user.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				} else {
					pb.setVisibility(View.VISIBLE);
					save.setText("Loging Out");
					SetLogoutData sd = new SetLogoutData(LogoutActivity.this,
							ld.getLoginEmail());
					sd.execute(getResources().getString(
							R.string.home_url)
							+ "wp-content/themes/equitypandit/controllers/set_logout.php");
				}
			}
		});
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setUserLoginStatus(boolean b) {
		// The label and spinner are reset first so that both outcomes leave the button usable for
		// another try.
		save.setText("LogOut");
		pb.setVisibility(View.GONE);
		if (!b) {
			Toast.makeText(getApplicationContext(),
					"Internal Error Occurred. Please Try Again",
					Toast.LENGTH_SHORT).show();
		} else {
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();
			
			stopService(new Intent(getApplicationContext(),
					ServiceTest.class));
			// The local login is cleared only on success; on failure the user stays logged in and
			// can press Logout again.
			db.setLogOut(login_id);
			Toast.makeText(getApplicationContext(), "Logged out successfully",
					Toast.LENGTH_SHORT).show();
			Intent ii = new Intent(getApplicationContext(), LoginActivity.class);
			ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(ii);
			finish();
		}
	}
}
