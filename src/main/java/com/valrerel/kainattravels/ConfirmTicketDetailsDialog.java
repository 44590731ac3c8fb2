/*
 * Shows the chosen departure together with the passenger name, mobile, CNIC, seats and total fare,
 * and on confirm sends a reservation to the booking service. onClick builds a query URL, and
 * reserveSeats runs 200 ms later on the main thread. It checks the network and shows a progress
 * dialog, then starts a worker thread that calls postRequestOkHttp with the same fields as a JSON
 * body. On a 2xx reply, the host activity is finished and TransactionMethods starts with the
 * passenger data and the raw reply. Otherwise showFailure closes the progress dialog and posts a
 * toast. progressDialog and alert are shared by the main thread and the worker.
 */
package com.valrerel.kainattravels;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTicketDetailsDialog extends AppCompatDialogFragment implements View.OnClickListener{

    private AlertDialog alert;
    private BusTicket busTicket;
    /**
     * Created in onCreateDialog with no Looper argument, so it is bound to the main thread there;
     * reserveSeats needs onCreateDialog to have run first.
     */
    private Handler mWaitHandler;
    private Context mContext;
    /**
     * Rebuilt on every confirm tap.
     */
    private String url;
    /**
     * Assigned in reserveSeats before the worker thread starts, so postRequestOkHttp and
     * showFailure, which only that thread reaches, find it set.
     */
    private ProgressDialog progressDialog;

    private TextView tvBusTime, tvBusDate, tvDeptCity,
            tvDestCity, tvBusNo, tvTicketPrice;
    private TextView tvName, tvMobile, tvCnic,
            tvTotalFare, tvSeats, tvNumberOfSeats;

    private Button btnConfirm, btnCancel;

    private String baseUrl = "https://booking-service.example:8888/api/Booking/";

    public ConfirmTicketDetailsDialog() {
    }

    /**
     * The context argument is stored but the methods shown use getActivity() and getContext()
     * instead. The ticket is kept in the arguments too, which onCreateDialog reads back, so the
     * system can rebuild the dialog with the no-argument constructor.
     */
    public ConfirmTicketDetailsDialog(BusTicket busTicket, Context context){
        this.mContext = context;
        this.busTicket = busTicket;
        Bundle arguments = new Bundle();
        arguments.putSerializable("BUS_TICKET", busTicket);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must hold "BUS_TICKET"; without them the calls on busTicket below would
        // fail.
        busTicket = (BusTicket) getArguments().getSerializable("BUS_TICKET");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mWaitHandler = new Handler();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.confirm_ticket_details, null);
        builder.setView(view);
        alert = builder.create();

        tvBusDate = view.findViewById(R.id.tvDeptDate);
        tvBusNo = view.findViewById(R.id.tvBusNo);
        tvBusTime = view.findViewById(R.id.tvDeptTime);
        tvDeptCity = view.findViewById(R.id.tvDeptCity);
        tvDestCity = view.findViewById(R.id.tvDestCity);
        tvTicketPrice = view.findViewById(R.id.tvPrice);

        tvName = view.findViewById(R.id.tvName);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvCnic = view.findViewById(R.id.tvCnic);
        tvTotalFare = view.findViewById(R.id.tvTotalFare);
        tvSeats = view.findViewById(R.id.tvSeats);
        tvNumberOfSeats = view.findViewById(R.id.tvNumberOfSeats);

        btnConfirm = view.findViewById(R.id.btnReserve);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvTicketPrice.setText(busTicket.getFareAmount() + " PKR");
        tvDestCity.setText(busTicket.getDestCityName());
        tvDeptCity.setText(busTicket.getDeptCityName());
        tvBusNo.setText(busTicket.getBusNo());

        // Lowercased first, so the keyword matches in any letter case; every other bus number gets
        // the other colour.
        if (busTicket.getBusNo().toLowerCase().contains("daewoo")) {
            tvBusNo.setTextColor(tvBusNo.getResources().getColor(R.color.colorSelectedSeats));
        } else {
            tvBusNo.setTextColor(tvBusNo.getResources().getColor(R.color.colorPrimaryDark));
        }

        tvBusTime.setText(busTicket.getBusTime());
        tvBusDate.setText(busTicket.getBusDate());

        // These values are set on the ticket after seat selection; neither BusTicket constructor
        // fills them.
        tvName.setText(busTicket.getUserName());
        tvMobile.setText(busTicket.getUserMobile());
        tvCnic.setText(busTicket.getUserCnic());
        tvTotalFare.setText(busTicket.getTotalFare());
        tvSeats.setText(busTicket.getSeatNumbers());
        tvNumberOfSeats.setText(busTicket.getTotalSeats());

        return alert;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btnCancel:

                alert.dismiss();
                break;

            case R.id.btnReserve:


                // Only the three user-entered fields pass through Uri.encode, which turns a space
                // in a name into "%20". The ids, seat numbers and isLadies are appended as stored.
                url = baseUrl + "ReserveTicket?deptcityid=" + busTicket.getDeptCityId() + "&destCityId=" +
                        busTicket.getDestCityId() + "&timeId=" + busTicket.getBusMappingId() + "&SeatNos=" +
                        busTicket.getSeatNumbers() + "&fullName=" + Uri.encode(busTicket.getUserName()) +
                        "&cnic=" + Uri.encode(busTicket.getUserCnic()) + "&cellNo=" + Uri.encode(busTicket.getUserMobile()) +
                        "&isLadies=" + busTicket.getIsLadies();

                reserveSeats(url);

                break;
        }
    }

    private void reserveSeats(final String url){

        // The 200 ms delay runs the check and progress dialog on the main thread after the click
        // returns. The caught Exception only logs.
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    if (checkNetworkConnectionStatus()) {

                        // A tap outside the dialog cannot cancel the progress dialog. It is
                        // dismissed when a response comes back or the request fails.
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage("Please wait we are reserving your seat");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();

                        // OkHttp's execute blocks until the reply arrives, and Android rejects
                        // network calls on the main thread, so the request runs on its own thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                postRequestOkHttp(url);

                            }
                        }).start();

                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                        // After the toast, the Wi-Fi settings screen opens; the confirm dialog
                        // stays open underneath.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        },200);
    }

    private void postRequestOkHttp(String url) {

        OkHttpClient client = new OkHttpClient();

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        JSONObject jsonObject = new JSONObject();

        String credentials = "API_USERNAME:API_PASSWORD";
        // Builds the Basic authorization value from a user:password pair. NO_WRAP keeps a line
        // break out of the header.
        final String encodedKey = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

        try {
            // The body repeats the same eight values as the query string. A JSONException is only
            // logged, and the request is still sent.
            jsonObject.put("deptCityId", busTicket.getDeptCityId());
            jsonObject.put("destCityId", busTicket.getDestCityId());
            jsonObject.put("timeId", busTicket.getBusMappingId());
            jsonObject.put("SeatNos", busTicket.getSeatNumbers());
            jsonObject.put("fullName", busTicket.getUserName());
            jsonObject.put("cnic", busTicket.getUserCnic());
            jsonObject.put("cellNo", busTicket.getUserMobile());
            jsonObject.put("isLadies", busTicket.getIsLadies());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("WXYZ", "1234")
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Authorization", "Basic " + encodedKey)
                .url(url)
                .method("POST", body)
                .build();

        // Any HTTP status outside 200–299 takes the else branch, closes both dialogs and says that
        // the seats were not reserved. The Response is closed on every path.
        try (Response response = client.newCall(request).execute()) {

            if (response.isSuccessful()) {

                // The body is read in full and passed on unparsed as KT_RESPONSE.
                String responseString = response.body().string();
                Intent intent = new Intent(getActivity(), TransactionMethods.class);
                intent.putExtra("USER_NAME", busTicket.getUserName());
                intent.putExtra("USER_MOBILE", busTicket.getUserMobile());
                intent.putExtra("USER_CNIC", busTicket.getUserCnic());
                intent.putExtra("TOTAL_SEATS", busTicket.getTotalSeats());
                intent.putExtra("SEAT_NUMBERS", busTicket.getSeatNumbers());
                intent.putExtra("TOTAL_FARE", busTicket.getTotalFare());
                intent.putExtra("FARE_AMOUNT", busTicket.getFareAmount());
                intent.putExtra("KT_RESPONSE", responseString);
                // Order: progress dialog, then confirm dialog, then the host activity are closed
                // before TransactionMethods starts. The intent was already built from
                // getActivity() above.
                progressDialog.dismiss();
                alert.dismiss();
                getActivity().finish();
                startActivity(intent);

            } else {

                showFailure();
                alert.dismiss();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // With no HTTP response, only the progress dialog closes and the toast appears. The
            // confirm dialog stays open, so the user can tap reserve again.
            showFailure();
        }
    }

    /** Closes the progress dialog and says, on the main thread, that no seat was reserved. */
    private void showFailure() {
        progressDialog.dismiss();
        final Context context = getActivity().getApplicationContext();
        // This runs on the worker thread, so the toast is posted to the UI thread. The context was
        // taken before posting.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns true only when the active network is connected and is of Wi-Fi or mobile type. No
     * active network, a disconnected one or any other type gives false.
     */
    private boolean checkNetworkConnectionStatus() {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = conManager.getActiveNetworkInfo();

        if (ni != null && ni.isConnected()) {
            wifiAvailable = ni.getType() == ConnectivityManager.TYPE_WIFI;
            mobileAvailable = ni.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {

            return false;
        }

        if (wifiAvailable) {
            return true;
        }

        if (mobileAvailable) {
            return true;
        }
        return false;
    }
}
