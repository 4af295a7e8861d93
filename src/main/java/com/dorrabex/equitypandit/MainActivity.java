/*
 * Splash screen that waits 3000 ms and then routes by the stored login. It goes to LoginActivity
 * when getLoginUserId returns 0, to UserDetailActivity when the stored user's phone is empty, and
 * to LandingActivity otherwise.
 */
package com.dorrabex.equitypandit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dorrabex.equitypandit.getter_setter.LoginDetails;

public class MainActivity extends Activity {

	int id = 0;
	static DBHelper db;
	final Handler h = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		db = new DBHelper(getApplicationContext(), null, null, 1);
		// Read once before the delay, so the route is fixed by the login state at launch.
		id = db.getLoginUserId();
		// Show the splash screen, then route to login or the app
		h.postDelayed(new Runnable() {
			public void run() {
				if (id == 0) {

					Intent i = new Intent(getApplicationContext(),LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				} else {
					Intent i = null;
					LoginDetails ld = db.getLoginDetail(id);
					// Uses the same empty-phone rule as LoginRedirect in LoginActivity, so an
					// unfinished profile always reopens the details screen.
					if (ld.getLoginPhone().isEmpty()) {
						i = new Intent(getApplicationContext(),UserDetailActivity.class);
					}
					else {
						i = new Intent(getApplicationContext(),LandingActivity.class);
					}
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}

			}
		}, 3000);

	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash cancels the pending route, so the app is not reopened.
		h.removeCallbacksAndMessages(null);
	}
}
