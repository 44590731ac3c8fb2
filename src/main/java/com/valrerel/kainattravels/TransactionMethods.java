/*
 * Shows two payment choices for a bus ticket, each card listing the total fare, a service charge
 * and their sum, then posts the chosen payment request and opens JazzCashWebView with the server's
 * reply. onCreate copies the booking extras into a BusTicket, fills the price cards and pulls the
 * transaction id out of the booking response. onClick then uses that id, sets the amount and
 * method fields, and startRequest posts them on a worker thread. postRequestOkHttp reads those
 * shared fields, so onCreate must have run first.
 */
package com.valrerel.kainattravels;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionMethods extends AppCompatActivity {
    private TextView tvFareAmount1, tvServiceCharges1, tvTotalPayable1, tvFareAmount2, tvServiceCharges2, tvTotalPayable2, tvFareAmount3, tvServiceCharges3, tvTotalPayable3;
    private BusTicket busTicket;
    /**
     * response holds the raw booking reply from the intent; ktTransactionId is read from it by
     * jsonParser and later sent as the order id.
     */
    private String ticketFare, response, ktTransactionId;
    private String discountedFare, discount;
    /**
     * Whole-number prices: tFare is the total fare, and scN and tpN are the service charge and
     * total payable shown on card N.
     */
    private int tFare, sc1, sc2, sc3, tp1, tp2, tp3;
    /**
     * Every payment URL built in onClick is this prefix followed by a path and a query string.
     */
    private String baseUrl = "https://booking.example:8888/api/Booking/";
    private String url, method, finalAmount;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Select Payment Method");
        setContentView(R.layout.activity_transaction_methods);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvFareAmount1 = findViewById(R.id.tvFareAmount1);
        tvServiceCharges1 = findViewById(R.id.tvServiceCharges1);
        tvTotalPayable1 = findViewById(R.id.tvTotalPayable1);

        tvFareAmount2 = findViewById(R.id.tvFareAmount2);
        tvServiceCharges2 = findViewById(R.id.tvServiceCharges2);
        tvTotalPayable2 = findViewById(R.id.tvTotalPayable2);

        busTicket = new BusTicket();
        busTicket.setSeatNumbers(getIntent().getStringExtra("SEAT_NUMBERS"));
        busTicket.setUserName(getIntent().getStringExtra("USER_NAME"));
        busTicket.setUserCnic(getIntent().getStringExtra("USER_CNIC"));
        busTicket.setUserMobile(getIntent().getStringExtra("USER_MOBILE"));
        response = getIntent().getStringExtra("KT_RESPONSE");
        busTicket.setTotalSeats(getIntent().getStringExtra("TOTAL_SEATS"));
        busTicket.setTotalFare(getIntent().getStringExtra("TOTAL_FARE"));
        busTicket.setFareAmount(getIntent().getStringExtra("FARE_AMOUNT"));
        initCardsData(busTicket.getTotalFare());
        jsonParser(response);
    }


    /**
     * Fills both cards from the same total fare. Each charge is a percentage truncated toward zero
     * by the int cast: for 1500, sc1 = 30 and tp1 = 1530, and sc2 = 60 and tp2 = 1560; for 1234, 2
     * percent is 24.68, which is stored as 24.
     */
    private void initCardsData(String totalFare) {
        // Integer.parseInt throws NumberFormatException if the extra is not a plain integer, and
        // then the screen fails to start.
        tFare = Integer.parseInt(totalFare);
        tvFareAmount1.setText(totalFare);
        tvFareAmount2.setText(totalFare);

        sc1 = (int) (tFare * (2d / 100));
        sc2 = (int) (tFare * (4d / 100));

        tp1 = sc1 + tFare;
        tp2 = tFare + sc2;

        tvServiceCharges1.setText("" + sc1);
        tvServiceCharges2.setText("" + sc2);

        tvTotalPayable1.setText("" + tp1);
        tvTotalPayable2.setText("" + tp2);

    }

    /**
     * Keeps only the transactionId field. An empty reply or malformed JSON leaves ktTransactionId
     * as it was, which is null on first use, and the error is only printed.
     */
    private void jsonParser(String res) {
        if (!res.isEmpty()) {
            try {
                JSONObject obj = new JSONObject(res);

                ktTransactionId = obj.getString("transactionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click handler bound from the layout. Each button fixes the method code (2 for card, 1 for
     * mobile) and reads the amount from its card's fare text, which is the value initCardsData
     * set, without the service charge. It then builds the query URL from the same three values
     * that are later repeated in the JSON body.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelectDC:
                finalAmount = tvFareAmount2.getText().toString();
                method = "2";
                url = baseUrl + "JazzPayment/?OrderId=" + ktTransactionId + "&TotalAmount=" + finalAmount + "&PaymentMethod=" + method;
                Log.e("debit/credit", url);
                startRequest(url);
                break;
            case R.id.btnSelectMobile:
                finalAmount = tvFareAmount1.getText().toString();
                method = "1";
                url = baseUrl + "JazzPayment/?OrderId=" + ktTransactionId + "&TotalAmount=" + finalAmount + "&PaymentMethod=" + method;
                Log.e("mobile", url);
                startRequest(url);
                break;
        }
    }

    /**
     * The network call runs off the main thread, because OkHttp's execute() blocks. The dialog
     * cannot be dismissed by tapping outside it. It is dismissed when the request ends.
     */
    private void startRequest(final String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait ....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                postRequestOkHttp(url);
            }
        });
        thread.start();
    }

    /**
     * Runs on the worker thread started by startRequest. It sends the order id, amount and method
     * both in the URL query and as a JSON body, with a Basic Authorization header built from
     * name:password.
     */
    private void postRequestOkHttp(String url) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();

        String name = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";

        String credentials = name + ":" + password;
        // NO_WRAP stops Base64 from appending a line break, which is not allowed inside an HTTP
        // header value.
        String auth = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        try {
            jsonObject.put("OrderId", ktTransactionId);
            jsonObject.put("TotalAmount", finalAmount);
            jsonObject.put("PaymentMethod", method);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("WXYZ", "1234")
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Authorization", "Basic " + auth)
                .url(url)
                .method("POST", requestBody)
                .build();
        // The Response is closed on every path; a non-2xx status or an IOException closes the
        // progress dialog and tells the user.
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // A response body can be read only once, so it is stored in res before being
                // logged and passed on.
                String res = response.body().string();
                Log.e("Response jazz cash", res);
                Intent intent = new Intent(TransactionMethods.this, JazzCashWebView.class);
                intent.putExtra("JAZZ_CASH_RESPONSE", res);
                progressDialog.dismiss();
                startActivity(intent);
                // finish removes this screen, so pressing Back in the web view does not return to
                // the payment choice.
                finish();
            } else {
                showFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showFailure();
        }
    }

    /**
     * Called from the worker thread. A Toast has to be shown from the main thread, so it is posted
     * with runOnUiThread.
     */
    private void showFailure() {
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TransactionMethods.this, "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Every menu item, including the Up arrow enabled in onCreate, just closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
