/*
 * Binds a list of BusTicket rows into ticket card views for a RecyclerView and reports row taps
 * through OnItemClickListener. onBindViewHolder parses the two fare strings as ints, shows the
 * undiscounted price struck through only when they differ, and colours the bus number and fare by
 * a text match on the bus number. Each holder's click listener passes its current adapter position
 * to the listener set with setOnItemClickListener. Nothing is reported when the listener is null.
 */
package com.valrerel.kainattravels;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BusTicketsAdapter extends RecyclerView.Adapter<BusTicketsAdapter.BusTicketsViewHolder> {

    private Context context;
    /**
     * The caller's list itself is kept, so positions passed to the listener index into that same
     * list.
     */
    private  ArrayList<BusTicket> busTickets;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public BusTicketsAdapter(Context context, ArrayList<BusTicket> busTickets){

        this.context = context;
        this.busTickets = busTickets;
    }

    @Override
    public BusTicketsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.ticket_card_view,parent,false);
        return new BusTicketsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BusTicketsViewHolder holder, int position) {

        BusTicket busTicket = busTickets.get(position);
        String busNo = busTicket.getBusNo();
        String busTime = busTicket.getBusTime();
        String busDate = busTicket.getBusDate();
        String fare = busTicket.getFareAmount();
        String amount = busTicket.getAmount();

        // Both strings must be whole numbers such as "1500"; any other text, such as "1500.0" or
        // null, makes parseInt throw.
        int busFare = Integer.parseInt(fare);
        int actualFare = Integer.parseInt(amount);

        holder.tvBusNo.setText(busNo);
        holder.tvBusTime.setText(busTime);
        holder.tvBusDate.setText(busDate);
        holder.tvDiscountedFare.setText(fare + " PKR");

        // Show the original price struck through when a discount applies
        if (busFare != actualFare){

            // Holders are recycled, so a row without a discount hides this view again below.
            holder.tvActualFare.setVisibility(View.VISIBLE);
            holder.tvActualFare.setTextColor(holder.tvActualFare.getResources().getColor(R.color.colorLadiesSeats));
            // The strike-through flag is ORed in so that other paint flags stay set. It remains on
            // a recycled view, which is only hidden when no discount applies.
            holder.tvActualFare.setPaintFlags(holder.tvActualFare.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvActualFare.setText(amount + " PKR");

        } else {
            holder.tvActualFare.setVisibility(View.GONE);
        }

        // This check is case-sensitive and matches a substring exactly, unlike the lowercase
        // "daewoo" check in the dialogs. Both branches set the same image and the bus number's
        // colour, since holders are recycled.
        if (busNo.contains("Daewoo luxury Bus")){

            holder.ivBus.setImageResource(R.drawable.bus_green);
            holder.tvBusNo.setTextColor(holder.tvBusNo.getResources().getColor(R.color.colorSelectedSeats));

            holder.tvDiscountedFare.setTextColor(holder.tvDiscountedFare.getResources().getColor(R.color.colorSelectedSeats));
            holder.tvDiscountedFare.setText(fare + " PKR");

        } else {

            holder.ivBus.setImageResource(R.drawable.bus_green);
            holder.tvBusNo.setTextColor(holder.tvBusNo.getResources().getColor(R.color.colorPrimaryDark));

            holder.tvDiscountedFare.setTextColor(holder.tvDiscountedFare.getResources().getColor(R.color.colorPrimaryDark));
            holder.tvDiscountedFare.setText(fare + " PKR");
        }
    }

    @Override
    public int getItemCount() {
        return busTickets.size();
    }

    public class BusTicketsViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivBus;
        public TextView tvBusTime, tvBusDate, tvBusNo, tvDiscountedFare, tvActualFare;

        public BusTicketsViewHolder(View itemView) {
            super(itemView);

            ivBus = itemView.findViewById(R.id.ivBus);
            tvBusNo = itemView.findViewById(R.id.tvBusNo);
            tvBusDate = itemView.findViewById(R.id.tvBusDate);
            tvBusTime = itemView.findViewById(R.id.tvBusTime);
            tvDiscountedFare = itemView.findViewById(R.id.tvDiscountedFare);
            tvActualFare = itemView.findViewById(R.id.tvActualFare);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null){

                        // getAdapterPosition returns NO_POSITION when the row has been removed or
                        // is awaiting layout, so such taps are ignored.
                        int position = getAdapterPosition();

                        if (position != RecyclerView.NO_POSITION){

                            onItemClickListener.onItemClick(position);
                        }

                    }

                }
            });
        }
    }

    /**
     * Receives the tapped row's index into the adapter's ticket list.
     */
    public interface OnItemClickListener{

        void onItemClick(int position);

    }
}
