/*
 * Runs a bus ticket search screen: it loads pickup and drop-off cities into two spinners, lets the
 * user pick a travel date, then fetches and lists matching schedules. After the view is created, a
 * delayed call to getAllRoutes fills both spinners. Choosing a pickup city stores its code and
 * reloads the drop-off list through getDestinationCities. The find button checks that nothing is
 * left on a placeholder, then getBusTimings sends the two stored codes and the date and shows the
 * replies in the RecyclerView, where tapping a row opens a details dialog. Several fields are
 * shared across these steps: the city code strings, the city lists with their name arrays, and one
 * progress dialog field.
 */
package com.valrerel.kainattravels;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both spinners share this one selection handler, which tells them apart by view id in
 * onItemSelected.
 */
public class BookingFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onAttach from the host activity and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    RecyclerView recyclerView;
    ArrayList<BusTicket> busTickets;
    BusTicketsAdapter busTicketsAdapter;
    /**
     * Each request appends an endpoint name and query to this prefix, so it has to keep its
     * trailing slash.
     */
    private String baseUrl = "https://booking-api.example:8888/api/Booking/";

    /**
     * City codes for the current spinner choices, written only in onItemSelected; they stay null
     * until a real city is picked and keep their old value when a placeholder is chosen.
     */
    private String spDepCityCode, spDestCityCode;
    /**
     * Each request puts a new dialog here, and its callback dismisses whichever dialog the field
     * holds when the reply arrives.
     */
    ProgressDialog progressDialog;
    private Button btnFindBus;
    private EditText etDate;

    /**
     * Keeps the last picked date so the picker reopens on it; before any pick it holds the time
     * the fragment was created.
     */
    Calendar myCalendar = Calendar.getInstance();
    private Spinner spDestCity, spDepCity;
    /**
     * Index 0 of each name array is a placeholder and index i + 1 is the name of city i in the
     * matching list; onItemSelected depends on this offset of one.
     */
    private String[] spDestCityName;
    private String[] spDepCityName;
    private ArrayList<AllRoutes> deptCities;
    private ArrayList<AllRoutes> destCities;
    private Handler mWaitHandler;

    public BookingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Ticket Booking");
        // A Handler made with no arguments uses the looper of the calling thread, which here is
        // the main thread, so the delayed route load runs on the UI thread.
        mWaitHandler = new Handler();

        //region - Initialization
        recyclerView = view.findViewById(R.id.rvBusTickets);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnFindBus = view.findViewById(R.id.btnFindBus);
        etDate = view.findViewById(R.id.etDate);
        spDestCity = view.findViewById(R.id.spDestCity);
        spDepCity = view.findViewById(R.id.spDepCity);
        //endregion

        btnFindBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and each failure returns early. A missing selection
                // returns with no message, and placeholders are matched by exact text, so these
                // strings, double spaces included, must stay identical to the ones written into
                // the name arrays.
                if (spDepCity == null || spDepCity.getSelectedItem() == null)
                    return;
                else if (spDepCity.getSelectedItem().toString().equals("--  Select Pickup Location  --")) {
                    Toast.makeText(getActivity(), "Please select pickup location", Toast.LENGTH_SHORT).show();
                    return;
                } else if (spDestCity == null || spDestCity.getSelectedItem() == null)
                    return;
                else if (spDestCity.getSelectedItem().toString().equals("--  Select Drop Off Location  --")) {
                    Toast.makeText(getActivity(), "Please select drop off location", Toast.LENGTH_SHORT).show();
                    return;
                } else if (etDate.getText().toString().equals("-- Departure Date --")) {
                    Toast.makeText(getActivity(), "Please select departure date", Toast.LENGTH_SHORT).show();
                    return;
                } else if (checkNetworkConnectionStatus()) {
                    // Sends the codes saved by onItemSelected, not the spinner text, together with
                    // the date as the picker formatted it.
                    getBusTimings(spDepCityCode, spDestCityCode, etDate.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }
        });

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar both count months from zero, so monthOfYear goes in
                // unchanged; for example month 2 and day 7 format as 03/07 followed by the
                // four-digit year.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                // Locale.US keeps the digits and separators fixed whatever the device language is.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                etDate.setText(sdf.format(myCalendar.getTime()));
            }
        };

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now, so today can still be chosen while earlier
                // days are blocked.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                Log.e("current time ms", System.currentTimeMillis() + "");
                // 1,300,000,000 ms divided by 86,400,000 ms per day is about 15 days, which is how
                // far ahead a date may be picked.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() + 1300000000);
                datePicker.show();
            }
        });

        //region Preparing Spinners
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 200 ms after view setup. Any exception thrown while starting the route
                // request is printed instead of crashing the screen.
                try {
                    getAllRoutes();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }, 200);
        //endregion
    }

    /**
     * Shows a progress dialog, requests the schedules as a JSON array, and turns each element into
     * a BusTicket, with a fresh adapter and click listener for every reply.
     */
    private void getBusTimings(String deptCityCode, String destCityCode, String deptDate) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        IVolley callback = new IVolley() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the isAdded check, so it is closed even when the
                // reply is ignored.
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }

                // A null reply is reported as no tickets for that date and clears any earlier
                // results from the list.
                if (response == null) {
                    Toast.makeText(getActivity(), "There are no tickets available for selected date\nPlease select another date", Toast.LENGTH_LONG).show();
                    busTickets = new ArrayList<>();
                    busTicketsAdapter = new BusTicketsAdapter(getActivity(), busTickets);
                    recyclerView.setAdapter(busTicketsAdapter);
                    return;
                }
                Log.e("getBusTimings", response);
                try {
                    // The list is replaced on every response, never appended to. Every field is
                    // read with getString, so a single missing key throws. When that happens, the
                    // list is emptied and the user told.
                    busTickets = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BusTicket busTicket = new BusTicket(
                                jsonObject.getString("busMappingId"),
                                jsonObject.getString("busDate"),
                                jsonObject.getString("busTime"),
                                jsonObject.getString("busNo"),
                                jsonObject.getString("routeId"),
                                jsonObject.getString("route"),
                                jsonObject.getString("fareAmount"),
                                jsonObject.getString("deptCityName"),
                                jsonObject.getString("destCityName"),
                                jsonObject.getString("deptCityId"),
                                jsonObject.getString("destCityId"),
                                jsonObject.getString("amount")
                        );
                        busTickets.add(busTicket);
                    }
                    busTicketsAdapter = new BusTicketsAdapter(getActivity(), busTickets);
                    recyclerView.setAdapter(busTicketsAdapter);
                    final ArrayList<BusTicket> shownTickets = busTickets;

                    BusTicketsAdapter.OnItemClickListener onItemClickListener = new BusTicketsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position indexes the list shown with this listener. A later
                            // search builds a new adapter and a new listener along with the new
                            // list.
                            BusTicket busTicket = shownTickets.get(position);
                            openDialog(busTicket);
                        }
                    };

                    busTicketsAdapter.setOnItemClickListener(onItemClickListener);

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                    recyclerView.setAdapter(new BusTicketsAdapter(getActivity(), new ArrayList<BusTicket>()));
                }
            }
        };


        // The query string is built by plain concatenation of the two codes and the MM/dd/yyyy
        // date; the reply reaches the callback above.
        MyVolleyRequest.getInstance(getActivity(), callback).getRequestJsonArray(baseUrl + "GetSchedules?deptCity=" + deptCityCode + "&destCity=" + destCityCode + "&deptDate=" + deptDate);
    }

    /**
     * Wraps the chosen ticket in a BusDetailsDialog and shows it under the tag "ticket dialog".
     */
    public void openDialog(BusTicket busTicket) {
        BusDetailsDialog busDetailsDialog = new BusDetailsDialog(busTicket);
        busDetailsDialog.show(getFragmentManager(), "ticket dialog");
    }

    /**
     * Reloads only the drop-off spinner, for the pickup city held in spDepCityCode. Its null
     * branch empties the ticket list.
     */
    private void getDestinationCities() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        // The dialog cannot be closed by tapping outside it while the city list loads.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        IVolley callback = new IVolley() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }

                if (response == null) {
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                    busTickets = new ArrayList<>();
                    busTicketsAdapter = new BusTicketsAdapter(getActivity(), busTickets);
                    recyclerView.setAdapter(busTicketsAdapter);
                    return;
                }
                Log.e("getDestinationCities", response);
                try {
                    // The spinner's list is replaced only once the whole reply has parsed.
                    ArrayList<AllRoutes> cities = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AllRoutes allRoutes = new AllRoutes();
                        allRoutes.setCityName(jsonObject.getString("text"));
                        allRoutes.setCityCode(jsonObject.getString("value"));
                        cities.add(allRoutes);
                    }
                    // destCities and spDestCityName change together, which keeps the indexes that
                    // onItemSelected reads from destCities in step with the spinner rows.
                    destCities = cities;

                    // One extra slot holds the placeholder; for example three cities give an array
                    // of length 4 with the cities at indexes 1 to 3.
                    spDestCityName = new String[destCities.size() + 1];
                    spDestCityName[0] = "--  Select Drop Off Location  --";
                    for (int i = 0; i < destCities.size(); i++) {
                        spDestCityName[i + 1] = destCities.get(i).getCityName();
                    }

                    // Only the adapter is replaced here, because the selection listener was
                    // already attached by setSpinners.
                    setDestSpinner();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Sends the stored pickup code as deptCityId in the query string of a POST.
        MyVolleyRequest.getInstance(getActivity(), callback).postRequest(baseUrl + "DestCities?deptCityId=" + spDepCityCode);
    }

    /**
     * Expects a JSON object with deptCity and destCity arrays whose entries each carry text and
     * value, read into the city name and city code.
     */
    private void getAllRoutes() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        IVolley callback = new IVolley() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }

                if (response == null) {
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                    busTickets = new ArrayList<>();
                    busTicketsAdapter = new BusTicketsAdapter(getActivity(), busTickets);
                    recyclerView.setAdapter(busTicketsAdapter);
                    return;
                }
                Log.e("getAllRoutes", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    deptCities = new ArrayList<>();
                    JSONArray deptCityArray = jsonObject.getJSONArray("deptCity");
                    for (int i = 0; i < deptCityArray.length(); i++) {
                        JSONObject cityJson = deptCityArray.getJSONObject(i);
                        AllRoutes allRoutes = new AllRoutes();
                        allRoutes.setCityName(cityJson.getString("text"));
                        allRoutes.setCityCode(cityJson.getString("value"));
                        deptCities.add(allRoutes);
                    }

                    spDepCityName = new String[deptCities.size() + 1];
                    spDepCityName[0] = "--  Select Pickup Location  --";
                    for (int i = 0; i < deptCities.size(); i++) {
                        spDepCityName[i + 1] = deptCities.get(i).getCityName();
                    }

                    destCities = new ArrayList<>();
                    JSONArray destCityArray = jsonObject.getJSONArray("destCity");
                    for (int i = 0; i < destCityArray.length(); i++) {
                        JSONObject cityJson = destCityArray.getJSONObject(i);
                        AllRoutes allRoutes = new AllRoutes();
                        allRoutes.setCityName(cityJson.getString("text"));
                        allRoutes.setCityCode(cityJson.getString("value"));
                        destCities.add(allRoutes);
                    }

                    spDestCityName = new String[destCities.size() + 1];
                    spDestCityName[0] = "--  Select Drop Off Location  --";
                    for (int i = 0; i < destCities.size(); i++) {
                        spDestCityName[i + 1] = destCities.get(i).getCityName();
                    }

                    // This runs only after both arrays are fully built. A JSONException in either
                    // loop skips the spinner setup and tells the user.
                    setSpinners();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                }
            }
        };

        // The full route list is requested once, when the screen is set up.
        MyVolleyRequest.getInstance(getActivity(), callback).getRequestJsonObject(baseUrl + "AllRoutes");
    }

    /**
     * Needs spDestCityName to be built first and reuses the listener that setSpinners already set.
     */
    private void setDestSpinner() {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spDestCityName);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDestCity.setAdapter(dataAdapter);
    }

    /**
     * Both name arrays must be built before this runs. The listeners go on first, so any selection
     * callback that comes from setting the adapters reaches onItemSelected, where position 0 is
     * ignored.
     */
    private void setSpinners() {
        spDestCity.setOnItemSelectedListener(this);
        spDepCity.setOnItemSelectedListener(this);

        ArrayAdapter<String> spDestCityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spDestCityName);
        spDestCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> spDepCityAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spDepCityName);
        spDepCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spDestCity.setAdapter(spDestCityAdapter);
        spDepCity.setAdapter(spDepCityAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_booking, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the interface, or attaching fails with a
        // RuntimeException naming the context.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Tells the two spinners apart by view id, since both use this same listener.
        switch (parent.getId()) {
            case R.id.spDepCity: {
                // Position 0 is the placeholder, so the stored code stays as it was and no request
                // is made.
                if (position == 0) {
                    return;
                }
                // Shifts past the placeholder; for example position 2 reads deptCities index 1.
                spDepCityCode = deptCities.get(position - 1).getCityCode();

                if (checkNetworkConnectionStatus()) {
                    // A new pickup city reloads the drop-off choices for that city only.
                    getDestinationCities();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            }
            case R.id.spDestCity: {
                if (position == 0) {
                    return;
                }
                // Choosing a drop-off city only stores its code; the search waits for the find
                // button.
                spDestCityCode = destCities.get(position - 1).getCityCode();
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private boolean checkNetworkConnectionStatus() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null &&
                activeNetwork.isConnected()) {
            // Only connected Wi-Fi or mobile networks count as online; any other connected network
            // type returns false.
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;

            if (isWiFi) {
                return true;
            } else if (isMobile) {
                return true;
            } else
                return false;

        } else
            return false;

    }
}
