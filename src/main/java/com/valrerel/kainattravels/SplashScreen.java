/*
 * Shows a portrait splash screen with no action bar, then hands off to HomePage. onCreate starts
 * both arrow animations at once and keeps the logo invisible. One handler shows the logo and fades
 * it in after 1000 ms. From inside that step a second handler waits another 2000 ms, then calls
 * the network check and starts HomePage, so the screen lasts about three seconds in all. Both
 * handlers are fields so that onDestroy can drop whatever is still queued on them. getNewsFeeds
 * saves a server reply under "NEWSFEEDS" in the "KT" preferences.
 */
package com.valrerel.kainattravels;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {


    private ImageView ivArrowUp, ivArrowDown;
    private ImageView ivKtLogo;
    AnimatorSet animSetXY;
    ObjectAnimator animatorX;
    ObjectAnimator animatorY;
    /**
     * Runs the logo step; onDestroy clears its queue.
     */
    private Handler mWaitHandler = new Handler();
    /**
     * Runs the hand-off step. It is posted from inside the first delay, so it fires 1000 + 2000 ms
     * after onCreate.
     */
    private Handler mWaitHandler1 = new Handler();
    private String baseUrl = "https://booking-api.example:8888/api/Booking/";
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private String news_feeds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide(); //hide the title bar
        setContentView(R.layout.activity_splash_screen);
        news_feeds = "Welcome to Bluebird Coaches";
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ivArrowUp = findViewById(R.id.ivArrowUp);
        ivArrowDown = findViewById(R.id.ivArrowDown);
        ivKtLogo = findViewById(R.id.ivKtLogo);
        final Animation animationLogo = AnimationUtils.loadAnimation(this, R.anim.fadein);
        final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.moveup);
        final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.movedown);
        ivArrowUp.startAnimation(animation1);
        ivArrowDown.startAnimation(animation2);
        // Hidden until the first delayed step, so the fade-in starts from an empty spot instead of
        // a logo that is already showing.
        ivKtLogo.setVisibility(View.INVISIBLE);

        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ivKtLogo.setVisibility(View.VISIBLE);
                    ivKtLogo.startAnimation(animationLogo);
                    mWaitHandler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The returned value is not read here; HomePage starts either way.
                            checkNetworkConnectionStatus();
                            Intent intent = new Intent(getApplicationContext(), HomePage.class);

                            startActivity(intent);
                            // Finishing removes the splash from the back stack, so pressing Back
                            // in HomePage does not return here.
                            finish();
                        }
                    }, 2000L);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000L);


    }

    @Override
    protected void onDestroy() {
        // A splash screen closed before the delays end opens nothing.
        mWaitHandler.removeCallbacksAndMessages(null);
        mWaitHandler1.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getNewsFeeds() {


        MyVolleyRequest.getInstance(SplashScreen.this, new IVolley() {
            @Override
            public void onResponse(String response) {
                // A null reply returns at once and leaves any feed text already saved unchanged.
                if (response == null) {

                    return;
                } else {
                    // "KT" is the same preferences file that TestActiity and TicketsFragment read
                    // "MOBILE" and "CNIC" from.
                    sharedPref = SplashScreen.this.getSharedPreferences("KT", Context.MODE_PRIVATE);
                    editor = sharedPref.edit();
                    editor.putString("NEWSFEEDS", response);
                    // apply writes to disk in the background and does not block the response
                    // callback.
                    editor.apply();
                    Log.e("getNewsFeeds", response);

                }
            }
        }).postRequest(baseUrl + "GetBusTickets?newsfeeds");

    }


    /**
     * Looks up the active network through ConnectivityManager and sorts it into Wi-Fi or mobile by
     * its type constant.
     */
    private boolean checkNetworkConnectionStatus() {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before isConnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            wifiAvailable = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            mobileAvailable = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

            if (wifiAvailable) {
                return true;
            }
            if (mobileAvailable) {
                return true;
            }
            return true;
        } else {
            // not connected to the internet
            return true;
        }

    }
}
