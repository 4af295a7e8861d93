/*
 * Runs a background sync: a Timer calls ServiceTask repeatedly, and each run starts a PullingPosts
 * download whenever the database holds a positive post timestamp for the logged-in user. On every
 * 60th run it also starts PullingCategories under the same kind of check on the category
 * timestamp. In onDestroy the timer is cancelled and an intent is broadcast.
 */
package com.dorrabex.equitypandit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dorrabex.equitypandit.updates.PullingCategories;
import com.dorrabex.equitypandit.updates.PullingPosts;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceTest extends Service {

    private Timer mTimer;

    DBHelper db;
    /**
     * count is the run counter that drives the category interval; it returns to 0 after each 60th
     * run.
     */
    public int count = 0, GetAllPostCount = 0, GetAllCategoryCount = 0;
    int login_id = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimer = new Timer();
        // The first run comes 30 s after creation and later runs every 120 s, so category pulls
        // are 60 × 120 s = 2 hours apart.
        mTimer.schedule(timerTask, 30000, 120000);   //Schedule task
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because the service is sticky, the system recreates it after killing it, and onCreate
        // schedules a new timer.
        return START_STICKY; /** START_STICKY is used for services that are explicitly started and stopped as needed */
    }

    @Override
    public void onDestroy() {
        Intent broadcastIntent = new Intent("com.dorrabex.equitypandit");
        try {
            mTimer.cancel(); //For Cancel Timer
            timerTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(broadcastIntent);
    }


    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {

            ServiceTask();

        }
    };

    private void ServiceTask() {
        // Each run creates its own DBHelper and reads the login id again, so a change of user is
        // picked up by the next run.
        db = new DBHelper(ServiceTest.this, null, null, 1);
        login_id = db.getLoginUserId();
        GetAllPostCount = 0;
        count++;
        Log.d("", "ServiceTask");
        // Categories are pulled only on every 60th run
        if (count % 60 == 0) {
            // A zero or negative category timestamp skips the pull, but count is still reset to 0
            // below.
            if (db.getCategoyTimeStamp(login_id) > 0) {
                PullingCategories cat = new PullingCategories(ServiceTest.this);
                cat.execute("https://www.market-tips.example/wp-content/themes/equitypandit/DataPullingCategories.php");
            }
            count = 0;
        }

        if (db.getPostTimeStamp(login_id) > 0) {
            PullingPosts pc = new PullingPosts(ServiceTest.this);
            pc.execute("https://www.market-tips.example/wp-content/themes/equitypandit/DataPulling.php");

        }


    }

}
