/*
 * Binds ticket records to rows of the "tickets" layout in a RecyclerView. The holder looks up
 * every view once per inflated row, so binding only sets values. onBindViewHolder copies the
 * ticket's fields into text views and draws a QR code of the passenger details, sized from the
 * screen. It then picks the status label by comparing today's date with the departure date parsed
 * out of the ticket's time string. That parsing depends on TicketsFragment.makeformat having
 * already rewritten the time as "Departure Date: " followed by yyyy-MM-dd.
 */
package com.valrerel.kainattravels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.TicketsViewHolder> {

    private Context context;
    private Activity activity;
    /**
     * The adapter holds this list by reference, reads rows from it directly and takes its size for
     * getItemCount.
     */
    private ArrayList<Tickets> tickets;

    private BusTicketsAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class TicketsViewHolder extends RecyclerView.ViewHolder {


        public ImageView ivQrCode;
        public TextView tvDeptTime, tvPrice, tvName, tvDeptDate, tvMobile, tvCnic, tvSeats,
                tvBookingStatus, tvDeptCity, tvDestCity;

        public TicketsViewHolder(View view) {
            super(view);

            ivQrCode = view.findViewById(R.id.ivQrCode);
            tvDeptDate = view.findViewById(R.id.tvDeptDate);
            tvDeptTime = view.findViewById(R.id.tvDeptTime);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvName = view.findViewById(R.id.tvName);
            tvMobile = view.findViewById(R.id.tvMobile);
            tvCnic = view.findViewById(R.id.tvCnic);
            tvSeats = view.findViewById(R.id.tvSeats);
            tvBookingStatus = view.findViewById(R.id.tvBookingStatus);
            tvDeptCity = view.findViewById(R.id.tvDeptCity);
            tvDestCity = view.findViewById(R.id.tvDestCity);


        }


    }


    public TicketsAdapter(Context context, ArrayList<Tickets> tickets, Activity activity) {
        this.context = context;
        this.tickets = tickets;
        this.activity = activity;
    }

    @NonNull
    @Override
    public TicketsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tickets, parent, false);
        return new TicketsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TicketsViewHolder holder, int position) {


        Tickets ticket = tickets.get(position);


        String seats = ticket.getSeatNo();
        String paxId = ticket.getId();
        String isBooked = ticket.getIsbooked();
        String isIssuedOnline = ticket.getIsIssuedOnline();
        String isBookedOnline = ticket.getIsBookedOnline();
        String name = ticket.getFullName();
        String mobile = ticket.getCellNo();
        String cnic = ticket.getCnic();
        String departureCity = ticket.getDeptCityName();
        String destCity = ticket.getDestCityName();
        String totalFare = ticket.getFare();
        String deptDate = ticket.getBookingDate();
        String deptTime = ticket.getTime();
        String status = ticket.getBookingStatus();

        // The QR payload is plain labelled lines, one per field, so a scanner shows the text as it
        // is.
        String qrText = "\n" +
                "paxId: " + paxId + "\n" +
                "name: " + name + "\n" +
                "cnic: " + cnic + "\n" +
                "mobile: " + mobile + "\n" +
                "seat:" + seats + "\n" +
                "staus: " + status;

        // Below API 23 the row shows a fixed bus image instead of a QR code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            int width = point.x;
            int height = point.y;

            int smallerDimension = width < height ? width : height;
            // Three quarters of the shorter screen side. A 1080 x 1920 display gives 1080 * 3 / 4
            // = 810 pixels, which keeps the square code narrower than the screen in portrait.
            smallerDimension = smallerDimension * 3 / 4;


            QRGEncoder qrgEncoder = new QRGEncoder(
                    qrText, null,
                    "TEXT_TYPE",
                    smallerDimension);


            try {
                // On a WriterException the image view keeps whatever this recycled holder showed
                // before.
                Bitmap bitmap = qrgEncoder.encodeAsBitmap();
                holder.ivQrCode.setImageBitmap(bitmap);


            } catch (WriterException e) {

                e.printStackTrace();

            }
        } else {
            holder.ivQrCode.setImageResource(R.drawable.bus_green);
        }


        // Today's date in the same yyyy-MM-dd shape, so the fixed ranges 0-4, 5-7 and 8-10 give
        // year, month and day.
        String crntDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        Log.e("crnt Date", crntDate);
        Log.e("dep Date", deptTime.substring(16, 26));

        //current date
        int crntDay = Integer.parseInt(crntDate.substring(8, 10));
        Log.e("crnt day", crntDay + "");
        int crntMonth = Integer.parseInt(crntDate.substring(5, 7));
        Log.e("crnt month", crntMonth + "");
        int crntYear = Integer.parseInt(crntDate.substring(0, 4));
        Log.e("crnt year", crntYear + "");

        //departure date
        int depDay = Integer.parseInt(deptTime.substring(24, 26));
        Log.e("dep day", depDay + "");
        int depMonth = Integer.parseInt(deptTime.substring(21, 23));
        Log.e("dep month", depMonth + "");
        int depYear = Integer.parseInt(deptTime.substring(16, 20));
        Log.e("dep year", depYear + "");


        holder.tvDeptDate.setText(deptDate);
        holder.tvDeptTime.setText(deptTime);
        holder.tvPrice.setText(totalFare + " PKR");
        holder.tvName.setText(name);
        holder.tvMobile.setText(mobile);
        holder.tvCnic.setText(cnic);
        holder.tvSeats.setText(seats);

        // Both branches mark a ticket Expired when its departure day is before today, comparing
        // year, then month, then day. For example, in the same year, today in month 5 and
        // departure in month 4 gives Expired, while departure today is not expired. Otherwise
        // Reserved tickets keep their status in the selected-seat color and all others use
        // colorPrimaryDark.
        if (status.equals("Reserved")) {

            if (crntYear > depYear) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else if (crntYear == depYear && crntMonth > depMonth) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else if (crntYear == depYear && crntMonth == depMonth && crntDay > depDay) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else {
                holder.tvBookingStatus.setText(status);
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorSelectedSeats));
            }
        } else {
            if (crntYear > depYear) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else if (crntYear == depYear && crntMonth > depMonth) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else if (crntYear == depYear && crntMonth == depMonth && crntDay > depDay) {
                holder.tvBookingStatus.setText("Expired");
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorCancel));
            } else {
                holder.tvBookingStatus.setText(status);
                holder.tvBookingStatus.setTextColor(holder.tvBookingStatus.getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        holder.tvDeptCity.setText(departureCity);
        holder.tvDestCity.setText(destCity);


    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it follows whatever that list
        // holds.
        return tickets.size();
    }

}
