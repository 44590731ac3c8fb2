/*
 * Lets the user pick up to five seats on a 45-seat bus map and passes the choice on to
 * UserProfileInfo. Shortly after creation it checks for Wi-Fi or mobile data, fetches the seat
 * list for the route and time in the incoming intent, and paints every button as free or booked
 * through setAllSeats. Each tap goes through onClick, which maps the button to a zero-based seat
 * index and the list index of its pair partner. checkSeat then moves that seat through a male,
 * female or cleared state, while maleSeat, femaleSeat and the clear path keep counter and
 * fareCounter in step. The arrays btnSeat, btnSeatSelect, btnPressed and isLadies are indexed by
 * seat number minus one and form the shared state that openDialog reads to build its
 * comma-separated seat and gender lists.
 */
package com.valrerel.kainattravels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works against the layout ids btnSeat1 to btnSeat45, btnConfirmSeats and tvFareAmount. It reads
 * route, time and price extras from its intent and forwards them unchanged when the user confirms.
 */
public class SeatSelection extends AppCompatActivity {

    /**
     * True once a seat has reached the last state of its tap cycle, so the next tap clears the
     * seat instead of advancing it. It is set by the second tap of the three-tap cycle, or at once
     * when the neighbour entry is booked.
     */
    private boolean btnSeat[];
    /**
     * Marks the seats that count as chosen. openDialog walks it in index order to list seats, and
     * each true entry is matched by one unit in counter.
     */
    private boolean btnSeatSelect[];
    /**
     * Position in the three-tap cycle for each seat: 0 before the first tap, 1 after it, and back
     * to 0 on the second tap, so the third tap, which clears, finds it at 0 again.
     */
    private int btnPressed[];
    /**
     * Gender picked for each seat, as the string "false" for the male drawable or "true" for the
     * female one, and null when unchosen. It is written by maleSeat, femaleSeat and the clear
     * path, and is forwarded as the ISLADIES extra.
     */
    private String isLadies[];
    /**
     * counter is how many seats are chosen, fare is the per-seat price parsed once from
     * BUS_TICKET_PRICE, and fareCounter is the running total, always counter times fare. Example
     * with fare 1200 and three seats chosen: fareCounter is 3600.
     */
    private int counter,fare,fareCounter;
    /**
     * tvFareAmount is found in onCreate and shows fareCounter as text such as "3600 PKR". Every
     * change to fareCounter is followed by a setText on it.
     */
    private TextView tvToast,tvFareAmount;
    /**
     * Seat list from the server, kept in response order. setAllSeats treats entry i as seat i+1,
     * and checkSeat reads a neighbour's entry from it. It is null until the first response is
     * parsed and is replaced on each parse.
     */
    private ArrayList<BusSeats> busSeatsArrayList;
    /**
     * Shown while the seat request runs and dismissed in the response callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Seat requests append "/GetBusTickets" and their query parameters to this base.
     */
    private String baseUrl = "https://booking-service.example:8888/api/Booking/";
    /**
     * Created on the main thread in onCreate, so the delayed network check runs on the UI thread,
     * where Toast, dialogs and startActivity can be used.
     */
    private Handler mWaitHandler;

    /**
     * Sets up the screen, reads the per-seat fare and clears the selection state. It does not load
     * seats inline: it schedules the network check and the seat request 200 ms later on
     * mWaitHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Shows the Up arrow. A tap on it, like a tap on any other menu item, reaches
        // onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Select Seats");
        setContentView(R.layout.activity_seat_selection);
        mWaitHandler = new Handler();
        tvFareAmount = findViewById(R.id.tvFareAmount);

        fareCounter = 0;

        // BUS_TICKET_PRICE must be a whole number in string form, such as "1500". A missing or
        // non-numeric value makes parseInt throw NumberFormatException, and onCreate fails before
        // the seat map loads.
        fare = Integer.parseInt(getIntent().getStringExtra("BUS_TICKET_PRICE"));

        // All four arrays hold 45 slots, one per button from btnSeat1 to btnSeat45, indexed by
        // seat number minus one.
        btnSeat = new boolean[45];
        btnSeatSelect = new boolean[45];
        btnPressed = new int[45];
        isLadies = new String[45];

        // Puts every seat in the unchosen state: not locked, not selected, tap count 0 and no
        // gender. These are also Java's default array values, and setAllSeats restates the first
        // three the same way.
        for (int i = 0; i < 45; i++) {
            btnSeat[i] = false;
            btnSeatSelect[i] = false;
            btnPressed[i] = 0;
            isLadies[i] = null;
        }

        // counter starts at 0, so the first taps pass the 0 to 5 guard in onClick.
        counter = 0;
        // Runs once, 200 ms after onCreate. Nothing else in this class requests the seat list, so
        // if this task does not reach getAllSeats, the buttons keep their layout look and
        // busSeatsArrayList stays null.
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if (checkNetworkConnectionStatus()) {
                        // getAllSeats only starts the request; the map is painted later, from the
                        // response callback.
                        getAllSeats();
                    } else {
                        Toast.makeText(SeatSelection.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        // Without a connection the user is sent to the system Wi-Fi settings
                        // screen. This activity stays beneath it, and the check is not repeated
                        // when the user comes back.
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

                    }

                }catch (Exception ex){
                    // An exception from the check or from starting the request is printed and
                    // swallowed, which leaves the screen without a seat map.
                    ex.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Handles every options item the same way, which covers the Up arrow: the activity finishes
     * and no selection is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Shows a progress dialog, then asks the booking service for the seat list of the route and
     * departure time in the incoming intent. The callback parses the JSON array into
     * busSeatsArrayList and calls setAllSeats, which also clears any selection. A null response
     * closes the screen instead.
     */
    private void getAllSeats() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // Touches outside the dialog do not close it, so the map cannot be tapped while seats
        // load. This call does not change how the back key treats the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        IVolley callback = new IVolley() {
            @Override
            public void onResponse(String response) {

                // Dismissed first, so the dialog goes away on every outcome, including null and
                // malformed responses.
                progressDialog.dismiss();

                if (response == null) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                Log.e("getAllSeats", response + "");

                JSONArray jsonArray;
                try {

                    // A fresh list is made for each response, so a later response replaces the
                    // seats rather than appending to them.
                    busSeatsArrayList = new ArrayList<>();

                    // The body must be a JSON array of objects, each carrying seatNo, isAvailable
                    // and isLadies. getString throws JSONException when a key is missing, which
                    // skips setAllSeats and leaves the buttons as they were, with the list only
                    // partly filled.
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject seatJson = jsonArray.getJSONObject(i);
                        // Response order, not seatNo, decides which button an entry drives: the
                        // first object paints btnSeat1 whatever its seatNo says.
                        BusSeats busSeat = new BusSeats(seatJson.getString("seatNo"), seatJson.getString("isAvailable"), seatJson.getString("isLadies"));
                        busSeatsArrayList.add(busSeat);
                    }

                    // Painting starts only after the whole array has been parsed.
                    setAllSeats();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();

                }
            }
        };

        // The query carries three intent extras. For example, DEPT_CITY "4", DEST_CITY "9" and
        // BUS_MAPPING_ID "17" give "?deptCityId=4&destCityId=9&timeId=17", appended after baseUrl
        // and "/GetBusTickets".
        MyVolleyRequest.getInstance(this, callback).getRequestJsonArray(baseUrl + "/GetBusTickets?deptCityId=" + getIntent().getStringExtra("DEPT_CITY") + "&destCityId=" + getIntent().getStringExtra("DEST_CITY")
                + "&timeId=" + getIntent().getStringExtra("BUS_MAPPING_ID"));

    }

    /**
     * Marks a seat male, paints it with the male-selected drawable and counts it: counter rises by
     * one and fare is added to the total. Example with fare 1500 and one seat already chosen:
     * counter goes from 1 to 2 and the total from 1500 to 3000 PKR. It does not touch btnSeat,
     * btnSeatSelect or btnPressed; checkSeat sets those itself.
     */
    public void maleSeat(int seatNo, Button button) {

        isLadies[seatNo] = "false";
        button.setBackgroundResource(R.drawable.seat_button_background_selected_male);
        counter++;
        fareCounter = fareCounter + fare;
        tvFareAmount.setText(fareCounter + " PKR");
    }

    /**
     * Marks a seat female and repaints it, but leaves counter and fareCounter unchanged. In the
     * tap cycle the seat was already counted by maleSeat on the first tap. In the
     * booked-female-neighbour path, checkSeat adds the seat to counter and fare itself before
     * calling here.
     */
    public void femaleSeat(int seatNo, Button button) {

        isLadies[seatNo] = "true";
        button.setBackgroundResource(R.drawable.seat_button_background_selected_female);
        tvFareAmount.setText(fareCounter + " PKR");
    }

    /**
     * Handles one tap on the seat at seatIndex. The branch taken depends on the listed isLadies
     * and isAvailable of entry pairIndex in the server list, not on the tapped seat's own entry.
     * On available entries each seat cycles through three taps. Example with fare 1500: tap 1 male
     * (total 1500), tap 2 female (still 1500), tap 3 cleared (0).
     */
    public void checkSeat(int seatIndex, int pairIndex, Button button, int parallelBtnId) {

        // A locked seat is cleared: its flags are reset, it goes back to the default drawable and
        // its fare comes off the total. btnPressed is not reset here, because in the tap cycle the
        // second tap has already set it back to 0, so the next tap starts a new cycle.
        if (btnSeat[seatIndex]) {
            Log.e("checkSeats", "In condition where checking if btn was already pressed ");

            btnSeat[seatIndex] = false;
            btnSeatSelect[seatIndex] = false;
            isLadies[seatIndex] = null;

            button.setBackgroundResource(R.drawable.seat_button_background_default);
            // Undoes the single increment made when the seat was counted. For example, with fare
            // 1500 the total drops from 3000 to 1500 PKR.
            counter--;
            fareCounter = fareCounter - fare;
            tvFareAmount.setText(fareCounter + " PKR");

        } else {
            Log.e("checkSeats", "In condition where checking btn is true or false !");
            // The tapped seat itself is free here, because setAllSeats disables the buttons of
            // booked seats. Only the exact strings "false" and "true" pick the first two branches;
            // any other isLadies value on the neighbour falls to the last one.
            if (busSeatsArrayList.get(pairIndex).getIsLadies().equals("false")) {
                Log.e("checkSeats", "In condition where checking parallel btn is male @");
                // Neighbour free: the seat cycles through three taps, male, then female, then
                // cleared by the branch at the top.
                if (busSeatsArrayList.get(pairIndex).getIsAvailable().equals("true")) {

                    Log.e("checkSeats", "In condition where checking parallel btn is male and seat is vailable #" + pairIndex);
                    // First tap: the seat is counted as male and selected but not locked, so the
                    // next tap comes to the else-if below.
                    if (btnPressed[seatIndex] == 0) {
                        Log.e("checkSeats", "In condition where checking btn is pressed once or twice? male part$");

                        btnPressed[seatIndex]++;
                        btnSeatSelect[seatIndex] = true;
                        maleSeat(seatIndex, button);

                    } else if (btnPressed[seatIndex] == 1) {
                        // Second tap: switches the already counted seat to female and locks it, so
                        // the third tap clears it. btnPressed goes back to 0 for the next cycle.
                        Log.e("checkSeats", "In condition where checking btn is pressed once or twice? female part%");
                        btnSeat[seatIndex] = true;
                        btnSeatSelect[seatIndex] = true;
                        btnPressed[seatIndex]--;
                        femaleSeat(seatIndex, button);
                    }

                } else {
                    // Neighbour with isLadies "false" and not listed as available: the seat locks
                    // as male on the first tap, so the second tap clears it and there is no female
                    // step.
                    Log.e("checkSeats", "In condition where checking if seat is not availbel ^");
                    btnSeat[seatIndex] = true;
                    btnSeatSelect[seatIndex] = true;
                    maleSeat(seatIndex, button);
                }
            } else if (busSeatsArrayList.get(pairIndex).getIsLadies().equals("true")) {
                // Neighbour with isLadies "true": the same three-tap cycle runs if it is free;
                // otherwise the seat goes straight to female.
                Log.e("checkSeats", "In condition where checking parallel btn is female &");
                if (busSeatsArrayList.get(pairIndex).getIsAvailable().equals("true")) {

                    Log.e("checkSeats", "In condition where checking parallel btn is male and seat is available *");
                    if (btnPressed[seatIndex] == 0) {
                        Log.e("checkSeats", "In condition where checking btn is pressed once or twice? male part$");

                        btnPressed[seatIndex]++;
                        btnSeatSelect[seatIndex] = true;
                        maleSeat(seatIndex, button);

                    } else if (btnPressed[seatIndex] == 1) {
                        Log.e("checkSeats", "In condition where checking btn is pressed once or twice? female part%");
                        btnSeat[seatIndex] = true;
                        btnSeatSelect[seatIndex] = true;
                        btnPressed[seatIndex]--;
                        femaleSeat(seatIndex, button);
                    }
                } else {
                    Log.e("checkSeats", "In condition where checking if seat is not availbel ^");
                    btnSeat[seatIndex] = true;
                    btnSeatSelect[seatIndex] = true;
                    // femaleSeat does not count seats, so counter and fare are raised here. With
                    // fare 1500 the total goes from 0 to 1500 PKR on the first tap, and the next
                    // tap clears it back to 0.
                    counter++;
                    fareCounter = fareCounter + fare;
                    femaleSeat(seatIndex, button);
                }

            } else {
                // The three-tap cycle runs here whatever the neighbour's availability says.
                Log.e("checkSeats", "In condition where parallel seat is available and is green");
                if (btnPressed[seatIndex] == 0) {
                    Log.e("checkSeats", "In condition where checking btn is pressed once or twice? male part$");

                    btnPressed[seatIndex]++;
                    btnSeatSelect[seatIndex] = true;
                    maleSeat(seatIndex, button);

                } else if (btnPressed[seatIndex] == 1) {
                    Log.e("checkSeats", "In condition where checking btn is pressed once or twice? female part%");
                    btnSeat[seatIndex] = true;
                    btnSeatSelect[seatIndex] = true;
                    btnPressed[seatIndex]--;
                    femaleSeat(seatIndex, button);
                }

            }

        }
    }

    /**
     * Receives taps from the seat buttons and from btnConfirmSeats, told apart by view id. Each
     * seat button n passes index n-1 and the list index of its pair partner: odd seats pair with
     * the next seat and even seats with the previous one. For example, btnSeat7 gives checkSeat(6,
     * 7) and btnSeat8 gives checkSeat(7, 6).
     */
    public void onClick(View view) {

        // A tap that picks a sixth seat drops every selection and redraws the map.
        if (counter <= 5 && counter >= 0) {
            // The guard lets a tap through while counter is 0 to 5. With five seats chosen, a tap
            // can still clear a seat, or count a sixth one, which the check after the switch then
            // handles. Every view reaching here is cast to Button, the confirm button included.
            Button seatBtn = (Button) view;
            int seatId = view.getId();
            switch (seatId) {

                case R.id.btnSeat1:
                    checkSeat(0, 1, seatBtn, R.id.btnSeat2);
                    break;
                case R.id.btnSeat2:
                    checkSeat(1, 0, seatBtn, R.id.btnSeat1);
                    break;
                case R.id.btnSeat3:
                    checkSeat(2, 3, seatBtn, R.id.btnSeat4);
                    break;
                case R.id.btnSeat4:
                    checkSeat(3, 2, seatBtn, R.id.btnSeat3);
                    break;
                case R.id.btnSeat5:
                    checkSeat(4, 5, seatBtn, R.id.btnSeat6);
                    break;
                case R.id.btnSeat6:
                    checkSeat(5, 4, seatBtn, R.id.btnSeat5);
                    break;
                case R.id.btnSeat7:
                    checkSeat(6, 7, seatBtn, R.id.btnSeat8);
                    break;
                case R.id.btnSeat8:
                    checkSeat(7, 6, seatBtn, R.id.btnSeat7);
                    break;
                case R.id.btnSeat9:
                    checkSeat(8, 9, seatBtn, R.id.btnSeat10);
                    break;
                case R.id.btnSeat10:
                    checkSeat(9, 8, seatBtn, R.id.btnSeat9);
                    break;
                case R.id.btnSeat11:
                    checkSeat(10, 11, seatBtn, R.id.btnSeat12);
                    break;
                case R.id.btnSeat12:
                    checkSeat(11, 10, seatBtn, R.id.btnSeat11);
                    break;
                case R.id.btnSeat13:
                    checkSeat(12, 13, seatBtn, R.id.btnSeat14);
                    break;
                case R.id.btnSeat14:
                    checkSeat(13, 12, seatBtn, R.id.btnSeat13);
                    break;
                case R.id.btnSeat15:
                    checkSeat(14, 15, seatBtn, R.id.btnSeat16);
                    break;
                case R.id.btnSeat16:
                    checkSeat(15, 14, seatBtn, R.id.btnSeat15);
                    break;
                case R.id.btnSeat17:
                    checkSeat(16, 17, seatBtn, R.id.btnSeat18);
                    break;
                case R.id.btnSeat18:
                    checkSeat(17, 16, seatBtn, R.id.btnSeat17);
                    break;
                case R.id.btnSeat19:
                    checkSeat(18, 19, seatBtn, R.id.btnSeat20);
                    break;
                case R.id.btnSeat20:
                    checkSeat(19, 18, seatBtn, R.id.btnSeat19);
                    break;
                case R.id.btnSeat21:
                    checkSeat(20, 21, seatBtn, R.id.btnSeat22);
                    break;
                case R.id.btnSeat22:
                    checkSeat(21, 20, seatBtn, R.id.btnSeat21);
                    break;
                case R.id.btnSeat23:
                    checkSeat(22, 23, seatBtn, R.id.btnSeat24);
                    break;
                case R.id.btnSeat24:
                    checkSeat(23, 22, seatBtn, R.id.btnSeat23);
                    break;
                case R.id.btnSeat25:
                    checkSeat(24, 25, seatBtn, R.id.btnSeat26);
                    break;
                case R.id.btnSeat26:
                    checkSeat(25, 24, seatBtn, R.id.btnSeat25);
                    break;

                case R.id.btnSeat27:
                    checkSeat(26, 27, seatBtn, R.id.btnSeat28);
                    break;
                case R.id.btnSeat28:
                    checkSeat(27, 26, seatBtn, R.id.btnSeat27);
                    break;
                case R.id.btnSeat29:
                    checkSeat(28, 29, seatBtn, R.id.btnSeat30);
                    break;
                case R.id.btnSeat30:
                    checkSeat(29, 28, seatBtn, R.id.btnSeat29);
                    break;
                case R.id.btnSeat31:
                    checkSeat(30, 31, seatBtn, R.id.btnSeat32);
                    break;
                case R.id.btnSeat32:
                    checkSeat(31, 30, seatBtn, R.id.btnSeat31);
                    break;
                case R.id.btnSeat33:
                    checkSeat(32, 33, seatBtn, R.id.btnSeat34);
                    break;
                case R.id.btnSeat34:
                    checkSeat(33, 32, seatBtn, R.id.btnSeat33);
                    break;
                case R.id.btnSeat35:
                    checkSeat(34, 35, seatBtn, R.id.btnSeat36);
                    break;
                case R.id.btnSeat36:
                    checkSeat(35, 34, seatBtn, R.id.btnSeat35);
                    break;
                case R.id.btnSeat37:
                    checkSeat(36, 37, seatBtn, R.id.btnSeat38);
                    break;
                case R.id.btnSeat38:
                    checkSeat(37, 36, seatBtn, R.id.btnSeat37);
                    break;
                case R.id.btnSeat39:
                    checkSeat(38, 39, seatBtn, R.id.btnSeat40);
                    break;
                case R.id.btnSeat40:
                    checkSeat(39, 38, seatBtn, R.id.btnSeat39);
                    break;
                case R.id.btnSeat41:
                    checkSeat(40, 41, seatBtn, R.id.btnSeat42);
                    break;
                case R.id.btnSeat42:
                    checkSeat(41, 40, seatBtn, R.id.btnSeat41);
                    break;
                case R.id.btnSeat43:
                    checkSeat(42, 43, seatBtn, R.id.btnSeat44);
                    break;
                // Seat 45 has no pair of its own and is checked against entry 43, seat 44.
                case R.id.btnSeat44:
                    checkSeat(43, 42, seatBtn, R.id.btnSeat43);
                    break;
                case R.id.btnSeat45:
                    checkSeat(44, 43, seatBtn, R.id.btnSeat44);
                    break;
                // Confirm passes the same counter guard as the seats; openDialog itself refuses an
                // empty selection.
                case R.id.btnConfirmSeats:
                    openDialog();
                    break;
            }
        }
        // counter reaches 6 only on a tap that counted a new seat. The reset goes through
        // setAllSeats, so it relies on busSeatsArrayList having loaded.
        if (counter > 5) {
            Toast.makeText(getApplicationContext(), "Seat Limit is five", Toast.LENGTH_SHORT).show();
            setAllSeats();
        }
    }

    /**
     * Builds the selection summary, starts UserProfileInfo and closes this screen. Seats and
     * genders are listed in ascending seat order as comma-separated strings. For example, indices
     * 2 (male) and 10 (female) give SEAT_NUMBERS "3,11" and ISLADIES "false,true".
     */
    private void openDialog() {

        // With no seat chosen only a toast is shown, and the user stays on the map.
        if (counter == 0) {
            Toast.makeText(getApplicationContext(), "Select seat or search for another booking", Toast.LENGTH_SHORT).show();
            return;
        }
        // When onClick calls here, counter is within 0 to 5, so this branch covers every non-empty
        // selection.
        if (counter > 0 && counter <= 5) {

            String seatNumbers = "";
            String genderOfSeat = "";
            int seatSelectCounter = 0;

            // Walks all 45 slots in order. The number of true entries in btnSeatSelect equals
            // counter: every path that selects a seat also adds one to counter, and the clear path
            // removes both together.
            for (int i = 0; i < 45; i++) {
                if (btnSeatSelect[i]) {
                    seatSelectCounter++;
                    // Seat numbers go out one-based, matching the button names.
                    int seat = i + 1;
                    // The first selected seat starts both strings without a leading comma; each
                    // later seat is appended after one.
                    if (seatSelectCounter == 1) {
                        // A selected seat always has isLadies set, because maleSeat or femaleSeat
                        // runs on every path that selects a seat. The two lists therefore stay the
                        // same length and line up by position.
                        if (isLadies[i] != null) {
                            genderOfSeat = isLadies[i];
                            Log.e("genderOfSeat 1", genderOfSeat + " seat: " + i);
                        }

                        seatNumbers += seat;
                    } else if (seatSelectCounter > 1) {
                        if (isLadies[i] != null) {
                            genderOfSeat += "," + isLadies[i];
                            Log.e("genderOfSeat 2", genderOfSeat + " seat: " + i);
                        }

                        seatNumbers += "," + seat;
                    }
                }
            }
            Log.e("seatNumbers", seatNumbers);
            Log.e("genderOfSeat 3", genderOfSeat);
            // COUNTER and FARE_COUNTER are sent as strings, for example "2" and "3000" for two
            // seats at 1500.
            Intent i = new Intent(this, UserProfileInfo.class);
            i.putExtra("COUNTER", counter + "");
            i.putExtra("FARE_COUNTER", fareCounter + "");
            i.putExtra("SEAT_NUMBERS", seatNumbers);
            // The route, date, time, price, name and AMOUNT extras this activity received are
            // copied through unchanged.
            i.putExtra("BUS_MAPPING_ID", getIntent().getStringExtra("BUS_MAPPING_ID"));
            i.putExtra("DEPT_CITY", getIntent().getStringExtra("DEPT_CITY"));
            i.putExtra("DEST_CITY", getIntent().getStringExtra("DEST_CITY"));
            i.putExtra("BUS_DATE", getIntent().getStringExtra("BUS_DATE"));
            i.putExtra("BUS_TIME", getIntent().getStringExtra("BUS_TIME"));
            i.putExtra("BUS_ROUTE_ID", getIntent().getStringExtra("BUS_ROUTE_ID"));
            i.putExtra("BUS_TICKET_PRICE", getIntent().getStringExtra("BUS_TICKET_PRICE"));

            i.putExtra("DEPT_CITY_NAME", getIntent().getStringExtra("DEPT_CITY_NAME"));
            i.putExtra("DEST_CITY_NAME", getIntent().getStringExtra("DEST_CITY_NAME"));
            i.putExtra("BUS_NO", getIntent().getStringExtra("BUS_NO"));
            i.putExtra("BUS_ROUTE", getIntent().getStringExtra("BUS_ROUTE"));

            i.putExtra("ISLADIES", genderOfSeat);

            i.putExtra("AMOUNT", getIntent().getStringExtra("AMOUNT"));

            startActivity(i);
            // finish removes the seat map from the back stack, so pressing back on the next screen
            // does not return to this selection.
            finish();

        }

    }

    /**
     * Clears the selection and paints all 45 buttons from busSeatsArrayList. Entry i drives
     * btnSeat(i+1): availability "true" gives the default drawable and an enabled button, and
     * "false" gives a disabled button, drawn female when isLadies is "true" and male otherwise.
     * busSeatsArrayList must be non-null and hold at least 44 entries, since get on a shorter list
     * throws IndexOutOfBoundsException.
     */
    private void setAllSeats() {

        // The label is reset to "0 PKR" to match fareCounter and counter being zeroed.
        fareCounter = 0;
        counter = 0;
        tvFareAmount.setText("0 PKR");

        // New arrays replace the old ones. isLadies is not replaced, but its stale values are
        // never read: openDialog reads it only where btnSeatSelect is true, and selecting a seat
        // always rewrites it.
        btnSeat = new boolean[45];
        btnSeatSelect = new boolean[45];
        btnPressed = new int[45];

        for (int i = 0; i < 45; i++) {
            btnSeat[i] = false;
            btnSeatSelect[i] = false;
            btnPressed[i] = 0;
        }

        // An availability value other than "true" or "false" matches neither branch, which leaves
        // that button's drawable and enabled state as they were.
        if (busSeatsArrayList.get(0).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat1);
            // Setting the default drawable also removes the selected look left by an earlier pick.
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(0).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat1);
            if (busSeatsArrayList.get(0).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            // Disabled buttons send no clicks, so checkSeat is never reached for a booked seat.
            button.setEnabled(false);
        }

        // Entries 1 to 43 follow the same rule, each block with its own button id, so a change to
        // the rule has to be made in every block.
        if (busSeatsArrayList.get(1).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat2);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(1).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat2);
            if (busSeatsArrayList.get(1).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }


        if (busSeatsArrayList.get(2).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat3);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(2).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat3);
            if (busSeatsArrayList.get(2).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(3).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat4);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(3).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat4);
            if (busSeatsArrayList.get(3).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(4).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat5);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(4).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat5);
            if (busSeatsArrayList.get(4).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(5).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat6);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(5).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat6);
            if (busSeatsArrayList.get(5).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(6).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat7);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(6).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat7);
            if (busSeatsArrayList.get(6).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(7).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat8);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(7).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat8);
            if (busSeatsArrayList.get(7).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(8).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat9);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(8).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat9);
            if (busSeatsArrayList.get(8).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(9).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat10);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(9).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat10);
            if (busSeatsArrayList.get(9).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(10).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat11);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(10).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat11);
            if (busSeatsArrayList.get(10).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(11).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat12);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(11).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat12);
            if (busSeatsArrayList.get(11).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(12).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat13);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(12).getIsAvailable().equals("false")) {


            Button button = findViewById(R.id.btnSeat13);
            if (busSeatsArrayList.get(12).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(13).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat14);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(13).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat14);
            if (busSeatsArrayList.get(13).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(14).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat15);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(14).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat15);
            if (busSeatsArrayList.get(14).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }

        if (busSeatsArrayList.get(15).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat16);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(15).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat16);
            if (busSeatsArrayList.get(15).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(16).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat17);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(16).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat17);
            if (busSeatsArrayList.get(16).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }

        if (busSeatsArrayList.get(17).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat18);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(17).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat18);
            if (busSeatsArrayList.get(17).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(18).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat19);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(18).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat19);
            if (busSeatsArrayList.get(18).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(19).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat20);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(19).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat20);
            if (busSeatsArrayList.get(19).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(20).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat21);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(20).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat21);
            if (busSeatsArrayList.get(20).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(21).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat22);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(21).getIsAvailable().equals("false")) {


            Button button = findViewById(R.id.btnSeat22);
            if (busSeatsArrayList.get(21).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(22).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat23);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(22).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat23);
            if (busSeatsArrayList.get(22).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(23).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat24);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(23).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat24);
            if (busSeatsArrayList.get(23).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(24).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat25);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(24).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat25);
            if (busSeatsArrayList.get(24).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(25).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat26);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(25).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat26);
            if (busSeatsArrayList.get(25).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(26).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat27);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(26).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat27);
            if (busSeatsArrayList.get(26).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }

        if (busSeatsArrayList.get(27).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat28);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(27).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat28);
            if (busSeatsArrayList.get(27).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(28).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat29);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(28).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat29);
            if (busSeatsArrayList.get(28).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(29).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat30);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(29).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat30);
            if (busSeatsArrayList.get(29).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(30).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat31);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(30).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat31);
            if (busSeatsArrayList.get(30).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(31).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat32);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(31).getIsAvailable().equals("false")) {


            Button button = findViewById(R.id.btnSeat32);
            if (busSeatsArrayList.get(31).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(32).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat33);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(32).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat33);
            if (busSeatsArrayList.get(32).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(33).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat34);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(33).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat34);
            if (busSeatsArrayList.get(33).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(34).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat35);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(34).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat35);
            if (busSeatsArrayList.get(34).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(35).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat36);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(35).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat36);
            if (busSeatsArrayList.get(35).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(36).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat37);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(36).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat37);
            if (busSeatsArrayList.get(36).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }

        if (busSeatsArrayList.get(37).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat38);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(37).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat38);
            if (busSeatsArrayList.get(37).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        if (busSeatsArrayList.get(38).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat39);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(38).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat39);
            if (busSeatsArrayList.get(38).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(39).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat40);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(39).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat40);
            if (busSeatsArrayList.get(39).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(40).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat41);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(40).getIsAvailable().equals("false")) {

            Button button = findViewById(R.id.btnSeat41);
            if (busSeatsArrayList.get(40).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }
        if (busSeatsArrayList.get(41).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat42);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(41).getIsAvailable().equals("false")) {


            Button button = findViewById(R.id.btnSeat42);
            if (busSeatsArrayList.get(41).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);
        }

        if (busSeatsArrayList.get(42).getIsAvailable().equals("true")) {
            Button button = findViewById(R.id.btnSeat43);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);
        } else if (busSeatsArrayList.get(42).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat43);
            if (busSeatsArrayList.get(42).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }
        // Entry 43 is the last one read without a size check. It is also the neighbour entry
        // checkSeat reads for taps on seats 43 and 45.
        if (busSeatsArrayList.get(43).getIsAvailable().equals("true")) {

            Button button = findViewById(R.id.btnSeat44);
            button.setBackgroundResource(R.drawable.seat_button_background_default);
            button.setEnabled(true);

        } else if (busSeatsArrayList.get(43).getIsAvailable().equals("false")) {
            Button button = findViewById(R.id.btnSeat44);
            if (busSeatsArrayList.get(43).getIsLadies().equals("true")) {
                button.setBackgroundResource(R.drawable.seat_button_background_female);
            } else {
                button.setBackgroundResource(R.drawable.seat_button_background_male);
            }
            button.setEnabled(false);

        }

        Log.e("totalseats", "" + busSeatsArrayList.size());
        // Entry 44 is read only when the list holds exactly 45 entries. With 44 or 46 entries the
        // else branch runs instead, and any entries past index 44 are never shown.
        if (busSeatsArrayList.size() == 45) {
            if (busSeatsArrayList.get(44).getIsAvailable().equals("true")) {

                Button button = findViewById(R.id.btnSeat45);
                button.setBackgroundResource(R.drawable.seat_button_background_default);
                button.setEnabled(true);
                Log.e("seat45", "true");

            } else if (busSeatsArrayList.get(44).getIsAvailable().equals("false")) {
                Button button = findViewById(R.id.btnSeat45);
                if (busSeatsArrayList.get(44).getIsLadies().equals("true")) {
                    button.setBackgroundResource(R.drawable.seat_button_background_female);
                } else {
                    button.setBackgroundResource(R.drawable.seat_button_background_male);
                }
                button.setEnabled(false);
                Log.e("seat45", "false");

            }
        } else {
            // Disabling the button keeps checkSeat(44, 43) from running, so index 44 is never
            // selected and seat 45 never appears in SEAT_NUMBERS.
            Button button = findViewById(R.id.btnSeat45);
            button.setBackgroundResource(R.drawable.seat_button_background_male);
            button.setEnabled(false);

        }

    }

//***********************************************checking for the valid network connection**************************************************

    private boolean checkNetworkConnectionStatus() {

        // Returns true only for a connected Wi-Fi or mobile network.
        boolean wifiConnected = false;
        boolean mobileConnected = false;

        // Reads the active network at call time. This class calls it once, from the delayed task
        // in onCreate.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no default network is up, and the next test
        // treats that as offline.
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Only the type of the active network is checked. A connected network of another type,
            // such as Ethernet, leaves both flags false, and the method returns false at its last
            // line.
            wifiConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            if (wifiConnected || mobileConnected) {
                return true;
            }
        } else {
            // No active network, or one that is still connecting or has dropped, returns false
            // straight away.
            return false;
        }
        return false;
    }
}
