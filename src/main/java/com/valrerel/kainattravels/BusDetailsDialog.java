/*
 * Shows one departure's times, cities, fare and bus number in an AlertDialog. When the reserve
 * button is tapped and a Wi-Fi or mobile network is connected, it starts SeatSelection with the
 * ticket's fields as Intent extras. onCreateDialog reads the ticket back from the arguments,
 * inflates the layout, wires both buttons to onClick and fills the views. onClick then uses the
 * busTicket and alert fields set there, so it relies on onCreateDialog having run first. The
 * network check guards only the reserve path; cancel just dismisses.
 */
package com.valrerel.kainattravels;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Dialog fragment that shows one bus departure and, on confirm, hands the trip's fields to
 * SeatSelection. The BusTicket given to its constructor is kept in the fragment arguments, so the
 * system can rebuild the dialog with the no-argument constructor.
 */
public class BusDetailsDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Reassigned from the arguments in onCreateDialog, so after the fragment is recreated it still
     * holds the ticket even though this constructor did not run.
     */
    private BusTicket busTicket;
    /**
     * The dialog returned by onCreateDialog; both buttons close it through this reference.
     */
    private AlertDialog alert;
    private TextView tvBusTime, tvBusDate, tvDeptCity, tvDestCity, tvBusDescription, tvTicketPrice;
    private TextView tvIvDescription, tvBusNo;
    private ImageView ivFood, ivLegRoom, ivMovie, ivUsb, ivWifi, ivBus;
    private Button btnConfirm, btnCancel;

    public BusDetailsDialog() {
    }

    /**
     * The ticket is also stored in the arguments, which onCreateDialog reads back; a non-null
     * ticket with a non-null bus number is needed, since getBusNo() is lowercased without a check.
     */
    public BusDetailsDialog(BusTicket busTicket){
        this.busTicket = busTicket;
        Bundle arguments = new Bundle();
        arguments.putSerializable("BUS_TICKET", busTicket);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments must hold "BUS_TICKET". A dialog made with the no-argument constructor and
        // given no arguments has none, and the calls on busTicket below would fail.
        busTicket = (BusTicket) getArguments().getSerializable("BUS_TICKET");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View view = inflater.inflate(R.layout.ticket_details, null);
        builder.setView(view)
                .setTitle("Bus Details");
        alert = builder.create();

        tvBusDate = view.findViewById(R.id.tvDeptDate);
        tvBusNo = view.findViewById(R.id.tvBusNo);
        tvBusTime = view.findViewById(R.id.tvDeptTime);
        tvDeptCity = view.findViewById(R.id.tvDeptCity);
        tvDestCity = view.findViewById(R.id.tvDestCity);
        tvTicketPrice = view.findViewById(R.id.tvPrice);
        tvBusDescription = view.findViewById(R.id.tvBusDescription);
        tvIvDescription = view.findViewById(R.id.tvIvDescription);
        // Hidden here and never filled in this class.
        tvIvDescription.setVisibility(View.GONE);


        ivLegRoom = view.findViewById(R.id.ivLegRoom);
        ivFood = view.findViewById(R.id.ivFood);
        ivUsb = view.findViewById(R.id.ivUsb);
        ivWifi = view.findViewById(R.id.ivWifi);
        ivMovie = view.findViewById(R.id.ivMovie);
        ivBus = view.findViewById(R.id.ivBus);

        btnConfirm = view.findViewById(R.id.btnReserve);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The fare string is shown as stored, so "1200" becomes "1200 PKR"; no number parsing
        // happens here.
        tvTicketPrice.setText(busTicket.getFareAmount() + " PKR");
        tvDestCity.setText(busTicket.getDestCityName());
        tvDeptCity.setText(busTicket.getDeptCityName());
        tvBusNo.setText(busTicket.getBusNo());
        tvBusTime.setText(busTicket.getBusTime());
        tvBusDate.setText(busTicket.getBusDate());



        // The match runs on the lowercased bus number, so the keyword is found in any letter case.
        // The branches are tried in order, so a number containing both keywords takes the first.
        // Every branch clears the description. The fallback uses the first branch's image with the
        // second branch's colour.
        if (busTicket.getBusNo().toLowerCase().contains("daewoo")){

            ivBus.setImageResource(R.drawable.daewoo1);
            tvBusNo.setTextColor(tvBusNo.getResources().getColor(R.color.colorSelectedSeats));
            tvBusDescription.setText("");

        } else if (busTicket.getBusNo().toLowerCase().contains("yutong")){

            ivBus.setImageResource(R.drawable.yutong1);
            tvBusNo.setTextColor(tvBusNo.getResources().getColor(R.color.colorPrimaryDark));
            tvBusDescription.setText("");

        } else {

            ivBus.setImageResource(R.drawable.daewoo1);
            tvBusNo.setTextColor(tvBusNo.getResources().getColor(R.color.colorPrimaryDark));
            tvBusDescription.setText("");

        }

        return alert;
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are registered to this listener, so any other id falls through to
        // the empty default.
        switch (view.getId()){

            case R.id.btnReserve:

                // When offline, only a toast is shown and the dialog stays open, so the user can
                // tap again.
                if (checkNetworkConnectionStatus()) {

                    // Passes all twelve constructor values as strings under these keys.
                    // BUS_TICKET_PRICE carries fareAmount and AMOUNT carries amount.
                    Intent intent = new Intent(getActivity(), SeatSelection.class);
                    intent.putExtra("BUS_MAPPING_ID", busTicket.getBusMappingId());
                    intent.putExtra("DEPT_CITY", busTicket.getDeptCityId());
                    intent.putExtra("DEST_CITY", busTicket.getDestCityId());
                    intent.putExtra("BUS_DATE", busTicket.getBusDate());
                    intent.putExtra("BUS_TIME", busTicket.getBusTime());
                    intent.putExtra("BUS_ROUTE_ID", busTicket.getRouteId());
                    intent.putExtra("BUS_TICKET_PRICE", busTicket.getFareAmount());
                    intent.putExtra("DEPT_CITY_NAME", busTicket.getDeptCityName());
                    intent.putExtra("DEST_CITY_NAME", busTicket.getDestCityName());
                    intent.putExtra("BUS_NO", busTicket.getBusNo());
                    intent.putExtra("BUS_ROUTE", busTicket.getRoute());
                    intent.putExtra("AMOUNT", busTicket.getAmount());

                    // The dialog is closed before the next screen starts, so it is not left
                    // showing behind it.
                    alert.dismiss();
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.btnCancel:

                alert.dismiss();
                break;

            default:

        }
    }

    /**
     * Returns true only when the active network is connected and is of Wi-Fi or mobile type. No
     * active network, a disconnected one or any other type, such as Ethernet, gives false.
     */
    private boolean checkNetworkConnectionStatus (){
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = conManager.getActiveNetworkInfo();

        if (ni != null && ni.isConnected()) {
            wifiAvailable = ni.getType() == ConnectivityManager.TYPE_WIFI;
            mobileAvailable = ni.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        else {

            return false;
        }

        if (wifiAvailable){
            return true;
        }

        if (mobileAvailable){
            return true;
        }
        return false;
    }
}
