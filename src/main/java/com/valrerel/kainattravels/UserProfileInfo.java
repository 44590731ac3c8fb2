/*
 * Collects a traveller's name, mobile number and CNIC, prefilling them from the "KT" preferences,
 * and passes them on to ticket confirmation. On Next, checkValidation checks the form, the values
 * are saved to preferences, and the mobile is sent to TestActiity for an OTP check under request
 * code 6644. When that screen returns OK, onActivityResult reloads the saved values, merges them
 * into a BusTicket with the bus and seat extras this screen was started with, and shows
 * ConfirmTicketDetailsDialog. Saving must come before the OTP step, because onActivityResult reads
 * the preferences, not the form.
 */
package com.valrerel.kainattravels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

public class UserProfileInfo extends AppCompatActivity {
    EditText etUserName, etUserMobile, etUserCNIC;
    Button btnNext, btnBack;
    /**
     * Holds the last accepted name, mobile and CNIC under the keys NAME, MOBILE and CNIC, so they
     * persist after this screen closes.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private String name, mobile, cnic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("User Information");
        setContentView(R.layout.activity_user_profile_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btnNext = findViewById(R.id.btnNext);
        btnBack = findViewById(R.id.btnSave);
        etUserName = findViewById(R.id.etUserName);
        etUserMobile = findViewById(R.id.etUserMobile);
        etUserCNIC = findViewById(R.id.etUserCNIC);
        sharedPref = getSharedPreferences("KT", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        name = sharedPref.getString("NAME", "");
        mobile = sharedPref.getString("MOBILE", "");
        cnic = sharedPref.getString("CNIC", "");
        TextView tv = findViewById(R.id.tvInfo);
        // The form is prefilled only when all three values are stored. If any one is missing, the
        // fields stay empty and the review hint is hidden.
        if (name.equals("") || mobile.equals("") || cnic.equals("")) {
            tv.setVisibility(View.INVISIBLE);
            Log.e("UserInfo", "information not available");
        } else {
            etUserName.setText(name);
            etUserMobile.setText(mobile);
            etUserCNIC.setText(cnic);
            tv.setText("Please Review the Information");
            Log.e("UserInfo", "information is available");
        }


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the reads below already see the new trimmed values.
                    editor = sharedPref.edit();
                    editor.putString("NAME", etUserName.getText().toString().trim());
                    editor.putString("MOBILE", etUserMobile.getText().toString().trim());
                    editor.putString("CNIC", etUserCNIC.getText().toString().trim());
                    editor.apply();

                    name = sharedPref.getString("NAME", "");
                    mobile = sharedPref.getString("MOBILE", "");
                    cnic = sharedPref.getString("CNIC", "");

                    // Writing the values back makes the fields show the trimmed text that was
                    // stored.
                    etUserName.setText(name);
                    etUserMobile.setText(mobile);
                    etUserCNIC.setText(cnic);

                    Log.e("btnNext", "information is available");

                    // The keyboard is hidden before the OTP screen opens.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The mobile is confirmed by OTP first; onActivityResult opens the confirm
                    // dialog once TestActiity answers.
                    Intent intent = new Intent(UserProfileInfo.this, TestActiity.class);
                    intent.putExtra("mob", mobile);
                    startActivityForResult(intent, 6644);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }


    /**
     * Checks the name, then the mobile, then the CNIC, and returns false at the first failure, so
     * only one field shows an error at a time. A name needs at least two characters, letters and
     * spaces only. A mobile needs at least 11 characters and a known prefix. A CNIC needs at least
     * 13 characters. Longer inputs are not rejected by length.
     */
    private boolean checkValidation() {
        if (etUserName.getText().toString().trim().isEmpty()) {
            etUserName.setError("Please enter name");
            return false;
        }
        if (etUserName.getText().toString().trim().length() < 2) {
            etUserName.setError("Please enter a valid name");
            return false;
        }
        if (!validateChars(etUserName.getText().toString().trim())) {
            etUserName.setError("Please enter a name with alphabets");
            return false;
        } else {
            etUserName.setError(null);
        }

        if (etUserMobile.getText().toString().trim().isEmpty()) {
            etUserMobile.setError("Please enter a mobile number");
            return false;
        }
        if (etUserMobile.getText().toString().trim().length() < 11) {
            etUserMobile.setError("Please enter complete mobile number");
            return false;
        }

        // The length check above guarantees at least 11 characters, so substring(0, 3) cannot go
        // out of range. For 03211234567 the prefix 032 passes; for 03511234567 it fails.
        if (!checkCode(etUserMobile.getText().toString().trim().substring(0, 3))) {
            etUserMobile.setError("Please enter a valid mobile number");
            return false;
        } else {
            etUserMobile.setError(null);
        }

        if (etUserCNIC.getText().toString().trim().isEmpty()) {
            etUserCNIC.setError("Please enter CNIC number");
            return false;
        }
        if (etUserCNIC.getText().toString().trim().length() < 13) {
            etUserCNIC.setError("Please enter complete cnic number");
            return false;
        } else {
            etUserCNIC.setError(null);
        }

        return true;
    }

    /**
     * Matches one or more ASCII letters or spaces across the whole string, so "abc def" passes,
     * while "abc1", an accented letter or an empty string fails.
     */
    private boolean validateChars(String name) {
        String pattern = "^[a-zA-Z ]+$";
        return Pattern.compile(pattern).matcher(name).matches();
    }

    /**
     * Accepts only the five prefixes 030 through 034; any other three-character start is rejected.
     */
    private boolean checkCode(String code) {
        return (code.equals("030") || code.equals("031") || code.equals("032") || code.equals("033") || code.equals("034"));
    }

    /**
     * Acts only when the OTP request (6644) returns RESULT_OK with a MESSAGE extra equal to OK.
     * Any other result leaves the form open and unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 6644) {
            if (data.getStringExtra("MESSAGE").equals("OK")) {
                // The fields are refreshed from the stored preferences rather than from the form.
                // The ticket is then built from the refreshed fields.
                name = sharedPref.getString("NAME", "");
                mobile = sharedPref.getString("MOBILE", "");
                cnic = sharedPref.getString("CNIC", "");

                etUserName.setText(name);
                etUserMobile.setText(mobile);
                etUserCNIC.setText(cnic);

                Log.e("btnNext", "information is available");


                // The trip data comes from the extras this screen was started with, not from the
                // form. A missing extra gives null for that field.
                BusTicket ticket =new BusTicket(
                        getIntent().getStringExtra("BUS_MAPPING_ID"),
                        getIntent().getStringExtra("BUS_DATE"),
                        getIntent().getStringExtra("BUS_TIME"),
                        getIntent().getStringExtra("BUS_NO"),
                        getIntent().getStringExtra("BUS_ROUTE_ID"),
                        getIntent().getStringExtra("BUS_ROUTE"),
                        getIntent().getStringExtra("BUS_TICKET_PRICE"),
                        getIntent().getStringExtra("DEPT_CITY_NAME"),
                        getIntent().getStringExtra("DEST_CITY_NAME"),
                        getIntent().getStringExtra("DEPT_CITY"),
                        getIntent().getStringExtra("DEST_CITY"),
                        getIntent().getStringExtra("AMOUNT")
                );

                ticket.setUserName(etUserName.getText().toString().trim());
                ticket.setUserMobile(etUserMobile.getText().toString().trim());
                ticket.setUserCnic(etUserCNIC.getText().toString().trim());

                // The seat count, fare, seat numbers and ladies flag are copied unchanged from the
                // starting intent under their own keys.
                ticket.setTotalSeats(getIntent().getStringExtra("COUNTER"));
                ticket.setTotalFare(getIntent().getStringExtra("FARE_COUNTER"));
                ticket.setSeatNumbers(getIntent().getStringExtra("SEAT_NUMBERS"));
                ticket.setIsLadies(getIntent().getStringExtra("ISLADIES"));

                // The dialog is added through the fragment manager under the tag "ticket dialog",
                // and this activity stays open behind it.
                new ConfirmTicketDetailsDialog(ticket, UserProfileInfo.this).show(getSupportFragmentManager(), "ticket dialog");
            }
        }
    }
}
