/*
 * Shows a portrait splash screen without a title bar, then after one second opens the main or
 * login screen depending on the auth controller's login check, and finishes. The timer is kept so
 * onDestroy can cancel it.
 */
package com.elvitix.elvitix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    /**
     * In milliseconds, as Timer.schedule reads it.
     */
    private static final long SPLASH_SCREEN_DELAY = 1000;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent();
                // Runs on the Timer's own thread, not the UI thread, so the login check happens
                // there.
                if (AuthController.getInstance(SplashActivity.this).checkLogin(SplashActivity.this.getApplicationContext())) {
                    mainIntent.setClass(SplashActivity.this, MainActivity.class);
                } else {
                    mainIntent.setClass(SplashActivity.this, LoginActivity.class);
                }
                SplashActivity.this.startActivity(mainIntent);
                // Finishing keeps Back on the next screen from returning to the splash.
                SplashActivity.this.finish();
            }
        };
        timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens nothing.
        timer.cancel();
        super.onDestroy();
    }
}
