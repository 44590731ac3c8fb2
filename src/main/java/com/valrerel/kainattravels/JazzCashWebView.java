package com.valrerel.kainattravels;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the payment page that TransactionMethods received from the booking API for the order.
 */
public class JazzCashWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazz_cash_web_view);
        WebView webView = findViewById(R.id.webView);
        // The extra is the page's HTML itself, not a URL; with a null base URL, relative links in
        // it have no site to resolve against.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("JAZZ_CASH_RESPONSE"), "text/html", "UTF-8", null);
    }
}
