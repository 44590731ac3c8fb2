/*
 * Lists the tickets booked under the value saved as "CNIC" in the "KT" preferences. After the view
 * is created, the fragment hides the keyboard and, 300 ms later, checks for a Wi-Fi or mobile
 * connection. With a connection it fetches tickets; without one it shows a toast and opens the
 * Wi-Fi settings. getAllTickets posts to the TicketDetailes endpoint behind a progress dialog and
 * turns the JSON array into Tickets. It then runs makeformat to add display prefixes and a status,
 * and sets a fresh TicketsAdapter. The host activity must implement OnFragmentInteractionListener,
 * or onAttach throws.
 */
package com.valrerel.kainattravels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TicketsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 *
 */
public class TicketsFragment extends Fragment {


    private ArrayList<Tickets> ticketsList;
    private RecyclerView recyclerView;
    private TicketsAdapter ticketsAdapter;
    private OnFragmentInteractionListener mListener;
    private String baseUrl = "https://booking-api.example:8888/api/Booking/";
    private ProgressDialog progressDialog;
    /**
     * Created in onViewCreated and used only to post the delayed network check.
     */
    private Handler mWaitHandler;
    private boolean networkAvailable;
    private String cnic;
    private SharedPreferences sharedPref;
    private Activity mActivity;

    public TicketsFragment() {
        // Required empty public constructor
    }

    public TicketsFragment(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("All Tickets");

        mWaitHandler = new Handler();
        networkAvailable = false;
        recyclerView = view.findViewById(R.id.rvTickets);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sharedPref = getActivity().getSharedPreferences("KT", Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is saved, and the request still goes out with
        // an empty cnic.
        cnic = sharedPref.getString("CNIC", "");

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }

        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception in the check or in setting up the request is printed and
                // swallowed, which leaves the list empty.
                try {
                    if (checkNetworkConnectionStatus()) {
                        getAllTickets();
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                        // Opens the system Wi-Fi settings screen on top of the app.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        //Prompt to enable network
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300L);

    }

    private void getAllTickets() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        // Touching outside cannot dismiss the dialog; only the response callback closes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        MyVolleyRequest.getInstance(getActivity(), new IVolley() {
            @Override
            public void onResponse(String response) {

                // The dialog is dismissed before the isAdded test, so it closes once a reply
                // arrives even if the user has already left.
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }
                // A null reply shows a generic toast and leaves any earlier adapter in place.
                if (response == null) {

                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();

                } else {
                    Log.e("getAllTickets", response);
                    ticketsList = new ArrayList<>();
                    // An empty JSON array still sets an empty adapter, so a list shown earlier is
                    // cleared.
                    if (response.equals("[]")) {
                        Toast.makeText(getActivity(), "There are no tickets available", Toast.LENGTH_LONG).show();

                        ticketsAdapter = new TicketsAdapter(getActivity(), ticketsList, getActivity());
                        recyclerView.setAdapter(ticketsAdapter);
                        return;
                    }

                    try {
                        ticketsList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Tickets tickets;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);


                            // getString throws JSONException when a key is missing, which abandons
                            // the whole parse. The status is passed as null and filled in by
                            // makeformat; totalFare goes into the fare field.
                            tickets = new Tickets(jsonObject.getString("seatNo"),
                                    jsonObject.getString("id"),
                                    jsonObject.getString("isbooked"),
                                    jsonObject.getString("isIssuedOnline"),
                                    jsonObject.getString("isBookedOnline"),
                                    jsonObject.getString("fullName"),
                                    jsonObject.getString("cellNo"),
                                    jsonObject.getString("cnic"),
                                    jsonObject.getString("deptCityName"),
                                    jsonObject.getString("destCityName"),
                                    jsonObject.getString("totalFare"),
                                    jsonObject.getString("bookingDate"),
                                    jsonObject.getString("time"),
                                    null);
                            ticketsList.add(tickets);


                        }

                        // Must run before the adapter binds, because TicketsAdapter reads fixed
                        // character offsets from the rewritten time string.
                        ticketsList = makeformat(ticketsList);
                        ticketsAdapter = new TicketsAdapter(getActivity(), ticketsList, getActivity());
                        recyclerView.setAdapter(ticketsAdapter);

                    } catch (JSONException e) {
                        // No adapter is set after a parse failure, so the screen keeps whatever
                        // list it showed before.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        }).postRequest(baseUrl + "TicketDetailes?cnic=" + cnic);

    }

    /**
     * Rewrites each ticket in place. Each timestamp keeps characters 0-10 as the date and 11-16 as
     * HH:mm, skipping character 10 as a separator, and gets a label prefix with two spaces between
     * date and time. The method returns a new list holding the same objects.
     */
    private ArrayList<Tickets> makeformat(ArrayList<Tickets> tickets) {

        ArrayList<Tickets> list = new ArrayList<>();

        for (
                Tickets ticket : tickets
        ) {

            String bookingDate = ticket.getBookingDate();

            ticket.setBookingDate("Booking Date:   " + bookingDate.substring(0, 10) + "  " + bookingDate.substring(11, 16));

            String depDate = ticket.getTime();
            ticket.setTime("Departure Date: " + depDate.substring(0, 10) + "  " + depDate.substring(11, 16));

            // The order sets priority. A ticket with both isbooked and isIssuedOnline equal to
            // "true" shows "Booked". When none of the three is "true", the status stays null.
            if (ticket.getIsbooked().equals("true")) {
                ticket.setBookingStatus("Booked");
            } else if (ticket.getIsBookedOnline().equals("true")) {
                ticket.setBookingStatus("Online Booked");
            } else if (ticket.getIsIssuedOnline().equals("true")) {
                ticket.setBookingStatus("Reserved");
            }
            list.add(ticket);
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tickets, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without the listener fails at attach time with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity it has left.
        mListener = null;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private boolean checkNetworkConnectionStatus() {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only Wi-Fi and mobile count. A connected network of any other type, or no network at
        // all, returns false and leads to the settings prompt.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            wifiAvailable = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            mobileAvailable = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

            if (wifiAvailable) {
                return true;
            }
            if (mobileAvailable) {
                return true;
            }
        }
        return false;
    }


}
