/*
 * Shows a fare table for the pickup city the user chooses. When the view is created it draws a
 * header row, shows a progress dialog and fetches the departure cities, which fill a spinner whose
 * first entry is a placeholder. Choosing a real city requests that city's sub-route fares, sorts
 * each fare into one of two columns by route id, merges rows that share a destination, clears
 * every row below the header and adds one row per destination. Both requests share one progress
 * dialog field, which each response callback dismisses, and the hosting activity must implement
 * the listener interface or attaching throws.
 */
package com.valrerel.kainattravels;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FareFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class FareFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Set in onAttach from the hosting context and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Row 0 of this table is the header added by addHeaders; removeRows keeps it and drops
     * everything after it.
     */
    private TableLayout tableLayout;
    private View mView;
    private String baseUrl="https://travels-api.example:8888/api/Booking/";
    /**
     * Departure cities in the order the server sent them; spinner position p maps to index p - 1
     * because position 0 is the placeholder.
     */
    private ArrayList<AllRoutes> deptCities;
    /**
     * Rebuilt from scratch on every fares response, then merged and reduced to one entry per
     * destination.
     */
    private ArrayList<Fares> deptCityFares;
    /**
     * Replaced with a new dialog on each city selection, so a callback dismisses whichever dialog
     * was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner labels: index 0 holds the placeholder and index i + 1 holds the name of deptCities
     * entry i.
     */
    private String [] spDepCityName;
    private String spDepCityCode;
    private Spinner spDepCity;

    public FareFragment() {
        // Required empty public constructor
    }

    /**
     * Order matters here: mView must be assigned before addHeaders, which finds the table through
     * it, and the header goes in before any data row so removeRows can keep it at index 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Fares");
        this.spDepCity = view.findViewById(R.id.spDepCity);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        mView = view;
        addHeaders();
        tableLayout= view.findViewById(R.id.tlFares);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The dialog shown just above is dismissed in the response callback, on success and on
        // failure alike.
        getAllRoutes();
    }

    private void getAllRoutes() {
        MyVolleyRequest.getInstance(getActivity(), new IVolley() {
            @Override
            public void onResponse(String response) {
                // Dismissed before the isAdded check so the dialog does not stay on screen after
                // the user has left.
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }
                // A null response is handled as a failed request.
                if(response==null)
                {
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                }
                else {
                    Log.e("getAllRoutesFares",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        deptCities=new ArrayList<>();
                        // Expects an object holding a "deptCity" array of items with "text" (the
                        // display name) and "value" (the city code); a missing key throws
                        // JSONException and ends in the catch below.
                        JSONArray deptCityJsonArray=jsonObject.getJSONArray("deptCity");
                        for(int a=0;a<deptCityJsonArray.length();a++)
                        {
                            JSONObject cityJson=deptCityJsonArray.getJSONObject(a);
                            AllRoutes allRoutes=new AllRoutes();
                            allRoutes.setCityName(cityJson.getString("text"));
                            allRoutes.setCityCode(cityJson.getString("value"));
                            deptCities.add(allRoutes);
                        }
                        // One extra slot for the placeholder; with 3 cities the array has 4
                        // entries and the names sit at indexes 1 to 3.
                        spDepCityName=new String[deptCities.size()+1];
                        spDepCityName[0]="--  Select Pickup Location  --";
                        for(int b=0;b<deptCities.size();b++)
                        {
                            spDepCityName[b+1]=deptCities.get(b).getCityName();
                        }
                        // The adapter is attached only after deptCities is filled, so any
                        // selectable position maps to an existing entry.
                        setSpinners();
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).getRequestJsonObject(baseUrl+"AllRoutes");
    }

    private void setSpinners() {
        // The listener is attached before the adapter so the selection reported when the adapter
        // is set reaches onItemSelected.
        this.spDepCity.setOnItemSelectedListener(this);
        ArrayAdapter arrayAdapter=new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,spDepCityName);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spDepCity.setAdapter(arrayAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fare, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    /**
     * Position 0 is the placeholder, so selecting it, including the selection a spinner reports
     * when it is first filled, makes no request and shows no dialog.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spDepCity:
                if(position==0)
                {
                    return;
                }else {
                    // For example, position 2 reads deptCities.get(1), the second city from the
                    // server.
                    spDepCityCode = deptCities.get(position - 1).getCityCode();
                }

                // A fresh dialog per selection; the fares callback dismisses it.
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait....");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                if(!spDepCityCode.equals("--  Select Pickup Location  --")) {
                    getFares(spDepCityCode);
                }else {
                    Toast.makeText(getActivity(), "Please select pickup location", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Parses a JSON array of fare objects, each needing "deptCityName", "destCityName", "fare" and
     * "routeId"; a missing key or a non-array response throws JSONException, which clears the data
     * rows and shows a toast.
     */
    private void getFares(String deptCityCode) {
        Log.e("depcitycode",deptCityCode);
        MyVolleyRequest.getInstance(getActivity(), new IVolley() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Nothing is shown once the user has left this screen.
                if (!isAdded()) {
                    return;
                }
                if(response==null)
                {
                    Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                }
                else {
                    Log.e("getFares",response);

                    try {
                        deptCityFares=new ArrayList<>();
                        JSONArray faresJsonArray=new JSONArray(response);
                        for(int a=0;a<faresJsonArray.length();a++)
                        {
                            JSONObject fareJson=faresJsonArray.getJSONObject(a);
                            Fares fare=new Fares();
                            fare.setDeptCityName(fareJson.getString("deptCityName"));
                            fare.setDestCityName(fareJson.getString("destCityName"));
                            fare.setFareAmount(fareJson.getString("fare"));
                            fare.setRouteId(fareJson.getString("routeId"));
                            // Route ids 1 and 2 fill the first fare column and 3 and 4 the second,
                            // each with " PKR" appended, while the other column gets "N/A"; for
                            // example fare "1200" on route 3 gives "N/A" and "1200 PKR". Rows with
                            // any other route id are skipped.
                            if(fare.getRouteId().equals("1")||fare.getRouteId().equals("2")) {
                                fare.setBusName("daewoo");
                                fare.setDaewooFare(fare.getFareAmount()+" PKR");
                                fare.setYoutongFare("N/A");
                                deptCityFares.add(fare);
                            }else if (fare.getRouteId().equals("3")||fare.getRouteId().equals("4")){
                                fare.setBusName("youtung");
                                fare.setDaewooFare("N/A");
                                fare.setYoutongFare(fare.getFareAmount()+" PKR");
                                deptCityFares.add(fare);
                            }
                        }

                        // merge fares of both bus types for the same destination
                        for(int a=0;a<deptCityFares.size();a++)
                        {
                            for(int b=0;b<deptCityFares.size();b++)
                            {
                                // For each pair with the same destination, row a takes row b's
                                // first fare if its own is "N/A", otherwise takes b's second fare
                                // if its own is "N/A"; a is also compared with itself, which just
                                // copies "N/A" over "N/A". Example: A has "500 PKR"/"N/A" and B
                                // has "N/A"/"700 PKR"; A takes "700 PKR" from B and B takes "500
                                // PKR" from A, so both read 500/700.
                                if(deptCityFares.get(a).getDestCityName().equals(deptCityFares.get(b).getDestCityName()))
                                {
                                    if (deptCityFares.get(a).getDaewooFare().equals("N/A"))
                                    {
                                        deptCityFares.get(a).setDaewooFare(deptCityFares.get(b).getDaewooFare());
                                    }
                                    else if (deptCityFares.get(a).getYoutongFare().equals("N/A"))
                                    {
                                        deptCityFares.get(a).setYoutongFare(deptCityFares.get(b).getYoutongFare());
                                    }
                                }
                            }
                        }
                        // After merging, rows with a repeated destination are removed so each
                        // destination shows once; removing index b shifts the list, so b steps
                        // back to compare the row that moves into it.
                        for(int a=0;a<deptCityFares.size();a++)
                        {
                            for(int b=a+1;b<deptCityFares.size();b++)
                            {
                                if(deptCityFares.get(a).getDestCityName().equals(deptCityFares.get(b).getDestCityName()))
                                {
                                    // Keeps the earliest row for each destination; with
                                    // destinations X, Y, X, pass a = 0 removes index 2 and leaves
                                    // X, Y.
                                    deptCityFares.remove(b);
                                    b--;
                                }
                            }
                        }
                        // Old data rows are cleared before the new ones are added, so results from
                        // an earlier city never remain.
                        removeRows();

                        for(int a=0;a<deptCityFares.size();a++)
                        {
                            TableRow tableRow =new TableRow(getContext());
                            tableRow.setLayoutParams(getLayoutParams());
                            // Cells follow the header order: departure city, destination city,
                            // first fare column, second fare column.
                            tableRow.addView(getRowsTextView(0, deptCityFares.get(a).getDeptCityName(), Color.BLACK, 0, Color.WHITE));
                            tableRow.addView(getRowsTextView(0, deptCityFares.get(a).getDestCityName(), Color.BLACK, 0, Color.WHITE));
                            tableRow.addView(getRowsTextView(0, deptCityFares.get(a).getDaewooFare(), Color.BLACK, 0, Color.WHITE));
                            tableRow.addView(getRowsTextView(0, deptCityFares.get(a).getYoutongFare(), Color.BLACK, 0, Color.WHITE));
                            tableLayout.addView(tableRow, getLayoutParams());
                        }

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        removeRows();
                        Toast.makeText(getActivity(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
                    }

                }
            }
        }).getRequestJsonArray(baseUrl+"GetSubRoutesFares?deptCityId="+deptCityCode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Removes every child after index 0; with 0 or 1 children it does nothing, and with 5 children
     * it removes the 4 starting at index 1.
     */
    private void removeRows() {
        int rowCount = tableLayout.getChildCount();
        if (rowCount > 1) tableLayout.removeViews(1, rowCount - 1);
    }

    private TableRow.LayoutParams getLayoutParams() {

        // Margins are in pixels, leaving a 2-pixel gap to the left, right and below each view.
        final TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 0, 2, 2);
        return params;
    }

    private TableLayout.LayoutParams getTableLayoutParams() {
        return new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Relies on mView, so it only works after onViewCreated has stored the view; each call appends
     * one more header row.
     */
    public void addHeaders() {

        TableLayout tl = mView.findViewById(R.id.tlFares);
        TableRow tr = new TableRow(getContext());
        tr.setLayoutParams(getLayoutParams());

        // Header cells use white bold text on the primary color resource.
        int headerColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        tr.addView(getTextView(0, "Departure City", Color.WHITE, Typeface.BOLD, headerColor));
        tr.addView(getTextView(0, "Destination City", Color.WHITE, Typeface.BOLD, headerColor));
        tr.addView(getTextView(0, "Luxury", Color.WHITE, Typeface.BOLD, headerColor));
        tr.addView(getTextView(0, "Executive", Color.WHITE, Typeface.BOLD, headerColor));

        tl.addView(tr, getTableLayoutParams());
    }

    /**
     * Builds a header cell; it differs from getRowsTextView by 20-pixel side padding and no text
     * substitution.
     */
    private TextView getTextView(int id, String title, int color, int typeface, int bgColor) {

        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setText(title);
        tv.setTextColor(color);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv.setPadding(20, 40, 20, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams());
        return tv;
    }

    private TextView getRowsTextView(int id, String text, int color, int typeface, int bgColor) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        // One long city name is shortened for display; only an exact match is replaced.
        if(text.equals("Danda Sha Bilawal"))
        {
            text="Danda Sha";
        }
        // "N/A" cells are drawn in red so a missing fare stands out; every other value uses the
        // given color.
        if(text.equals("N/A"))
        {
            tv.setTextColor(Color.RED);
        }
        else {
            tv.setTextColor(color);
        }
        tv.setText(text);
        tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tv.setPadding(0, 40, 0, 40);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(getLayoutParams());
        return tv;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Required by onAttach; the host gets no calls from this fragment through it.
         */
        void onFragmentInteraction(Uri uri);
    }
}
