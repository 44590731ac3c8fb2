/*
 * Checks a one-time code for the phone number saved under "MOBILE" in the "KT" preferences.
 * onCreate binds the views, attaches the PIN watcher, then calls getOTP. getOTP disables the PIN
 * field and shows the spinner while a Volley POST asks the server to send a code. The reply is
 * stored in otpNumber, and the field is enabled again on success or failure. Once five characters
 * are typed, the watcher compares them with the stored code; on a match it returns RESULT_OK with
 * a "MESSAGE" extra of "OK" to the starting activity. The request queue belongs to this screen and
 * is stopped in onDestroy.
 */
package com.valrerel.kainattravels;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chaos.view.PinView;

import java.util.HashMap;
import java.util.Map;

public class TestActiity extends AppCompatActivity {
    PinView pinView;
    TextView txtCode;
    private SharedPreferences sharedPref;
    private String otpNumber;
    String userMob;
    private String mobile;
    ProgressBar progressBar;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_actiity);
        Intent intent=getIntent();
        // Kept as a field; the request itself reads the number from preferences, not from this
        // extra.
        userMob=intent.getStringExtra("mob");
        sharedPref = this.getSharedPreferences("KT", Context.MODE_PRIVATE);
        initViews();
        setListeners();
        getOTP();
    }

    void initViews() {
        progressBar = findViewById(R.id.progrss);
        txtCode = findViewById(R.id.txtCode);
        pinView = findViewById(R.id.firstPinView);
    }

    void setListeners() {
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly five characters trigger a check. Shorter input waits, and a
                // mismatch shows a toast and leaves the entry in place for editing.
                if (s.toString().length() == 5) {

                    // the OTP is missing when the request failed
                    String otp = otpNumber == null ? "" : otpNumber.replaceAll("^\"|\"$", "");
                    Log.d("TestActiity", "onCreate() Restoring previous state");
                    // If the server replies "\"12345\"", the regex strips the outer quotes to
                    // 12345, which equals a typed 12345. With no reply, the empty string never
                    // equals five typed characters.
                    if (otp.equals(s.toString())) {
                        Intent intent = new Intent();
                        intent.putExtra("MESSAGE", "OK");
                        // The result is set before finish, so the caller's onActivityResult
                        // receives RESULT_OK together with this intent.
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        Toast.makeText(TestActiity.this, "Please Enter Valid OTP ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    void getOTP() {
      // Falls back to an empty string when no number is saved, and the request is still sent with
      // an empty cellno.
      mobile = sharedPref.getString("MOBILE", "");

        queue = Volley.newRequestQueue(TestActiity.this);
        // The number travels in the query string; the request body is empty even though the
        // Content-Type header names JSON.
        String url = "https://booking-api.example:8888/api/Booking/" + "sendOTP?cellno=" + mobile;
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // The raw body is stored here, possibly with quotes; they are stripped only at
                // comparison time.
                otpNumber = response;
                pinView.setEnabled(true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Shows Volley's error description where the code text goes; otpNumber keeps its
                // previous value.
                txtCode.setText(error.toString());
                pinView.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // A fixed user:password pair is built into a Basic Authorization header on every
                // call of getHeaders.
                String authString = "API_USER:API_PASSWORD";
                // NO_WRAP keeps the Base64 output on one line, as an HTTP header value requires.
                String encodedAuthString = Base64.encodeToString(authString.getBytes(),Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Basic " +  encodedAuthString);
                params.put("WXYZ", "1234");
                params.put("Content-Type", "application/json; charset=UTF-8");

                return params;
            }
        };
        // Turns off Volley's response cache, so each opening of the screen sends a fresh request
        // instead of reusing a stored reply.
        sr.setShouldCache(false);
        queue.add(sr);
        progressBar.setVisibility(View.VISIBLE);
        // Stays disabled until onResponse or onErrorResponse enables it, so no code can be checked
        // before a reply arrives.
        pinView.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The queue's worker threads end with the screen.
        queue.stop();
        super.onDestroy();
    }

}
