package com.valrerel.kainattravels;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the booking API through a request queue shared by the whole app, and hands
 * the response body to the callback given to getInstance. Any failure, a network error or an
 * error status, reaches the callback as null.
 */
public class MyVolleyRequest {

    /**
     * Shared by all instances and only replaced inside the synchronized getInstance.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;
    private final IVolley iVolley;

    private MyVolleyRequest(IVolley iVolley) {
        this.iVolley = iVolley;
    }

    /**
     * Every call gets its own object, so each request answers the callback it was made with.
     */
    public static synchronized MyVolleyRequest getInstance(Context context, IVolley iVolley) {
        Context appContext = context.getApplicationContext();
        // A call with a different application context stops the old queue and builds a new one on
        // that context.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return new MyVolleyRequest(iVolley);
    }

    public void postRequest(String url) {
        send(Request.Method.POST, url);
    }

    /**
     * Both GET methods send the same request; the callback always gets the raw body as a string.
     */
    public void getRequestJsonArray(String url) {
        send(Request.Method.GET, url);
    }

    public void getRequestJsonObject(String url) {
        send(Request.Method.GET, url);
    }

    private void send(int method, String url) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                iVolley.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error detail is dropped, so callbacks must read null as any kind of failure.
                iVolley.onResponse(null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String authString = "API_USER:API_PASSWORD";
                // NO_WRAP keeps the Base64 on one line, since a line break would end the header
                // value.
                String encodedAuthString = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Basic " + encodedAuthString);
                params.put("WXYZ", "1234");
                params.put("Content-Type", "application/json; charset=UTF-8");
                return params;
            }
        };
        // Caching is off so that a repeated GET, such as reloading a seat map after a reservation,
        // always reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
