/*
 * Drives HomePage's drawer screens under Robolectric, against a booking server started once per
 * class. It covers the bus search with its two city spinners and date picker, the bus list and
 * details dialog, the fares table, the tickets list, and MyVolleyRequest's callbacks. open builds
 * a fresh HomePage and picks a drawer item, storing the controller so a test can recreate the
 * activity. search runs the whole user path from choosing cities to a filled bus list, and two
 * tests share it. Answers arrive asynchronously, so tests wait on visible results with waitFor.
 */
package com.valrerel.kainattravels;

import static com.valrerel.kainattravels.BookingServerProcess.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BookingScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BookingServerProcess.start();
    }

    /**
     * Set by each open call, so recreate acts on the HomePage the test opened last.
     */
    private ActivityController<HomePage> controller;

    private HomePage open(int drawerItem) throws InterruptedException {
        controller = Robolectric.buildActivity(HomePage.class).setup();
        HomePage home = controller.get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Selects the drawer entry as a tap would; idling then commits the fragment it shows.
        nav.getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Spinner items are compared as strings. A missing city fails the test with its name instead
     * of selecting the wrong position.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(text)) return i;
        }
        throw new AssertionError(text + " is not in the list");
    }

    /** Searches the buses between two cities three days ahead, as a user would. */
    private HomePage search(String from, String to, int buses) throws Exception {
        HomePage home = open(R.id.nav_booking);
        Spinner dep = home.findViewById(R.id.spDepCity);
        Spinner dest = home.findViewById(R.id.spDestCity);
        waitFor(() -> dep.getAdapter() != null);
        // Position 0 of each list is a prompt, so the destination list holds 8 cities before a
        // pickup is chosen.
        assertEquals("--  Select Pickup Location  --", dep.getItemAtPosition(0));
        assertEquals(8, dest.getCount() - 1);

        // The cities' loading dialog is noted so the wait can tell when choosing a pickup has
        // opened a new dialog, for the destination request, and closed it again.
        Dialog citiesLoading = ShadowDialog.getLatestDialog();
        dep.setSelection(position(dep, from));
        waitFor(() -> ShadowDialog.getLatestDialog() != citiesLoading && !ShadowDialog.getLatestDialog().isShowing());
        dest.setSelection(position(dest, to));
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = null;
        // The picker is taken from the dialogs shown so far; the last DatePickerDialog found is
        // the one the date field opened.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        // Calendar and updateDate both count months from 0, so the values pass unchanged. The
        // field must then show the chosen day as MM/dd/yyyy.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
        assertEquals(date, ((EditText) home.findViewById(R.id.etDate)).getText().toString());

        home.findViewById(R.id.btnFindBus).performClick();
        RecyclerView list = home.findViewById(R.id.rvBusTickets);
        // Waiting for laid-out children as well as the count lets callers use
        // findViewHolderForAdapterPosition straight away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == buses && list.getChildCount() > 0);
        return home;
    }

    @Test
    public void searchListsTheSchedulesOfThePickedTrip() throws Exception {
        HomePage home = search("Sahiwal", "Multan", 1);
        RecyclerView list = home.findViewById(R.id.rvBusTickets);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Yutong Executive Bus", ((TextView) row.itemView.findViewById(R.id.tvBusNo)).getText().toString());
        assertEquals("10:00 AM", ((TextView) row.itemView.findViewById(R.id.tvBusTime)).getText().toString());
        // There is one discounted bus: the 700 PKR fare is shown with the 750 PKR fare struck
        // through.
        assertEquals("700 PKR", ((TextView) row.itemView.findViewById(R.id.tvDiscountedFare)).getText().toString());
        TextView actual = row.itemView.findViewById(R.id.tvActualFare);
        assertEquals("750 PKR", actual.getText().toString());
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Trip 1 sells 450 of 500 PKR, trip 4 has no discount: its row, in trip 1's recycled holder,
        // shows no struck-through fare.
        list = search("Lahore", "Gujranwala", 5).findViewById(R.id.rvBusTickets);
        // One holder is bound to position 0 and then to position 3, so the second bind must undo
        // the first's struck-through fare and hide tvActualFare.
        row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals("350 PKR", ((TextView) row.itemView.findViewById(R.id.tvDiscountedFare)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvActualFare).getVisibility());
    }

    @Test
    public void leavingTheSearchBeforeTheCitiesArriveBreaksNothing() throws Exception {
        HomePage home = open(R.id.nav_booking);
        // One task at a time, so the answer cannot arrive before the user leaves.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog loading = ShadowDialog.getLatestDialog();
        // Switches the bottom bar to home while the cities request is still open. The loading
        // dialog must still be dismissed, and the home fragment shown.
        home.<BottomNavigationView>findViewById(R.id.bottomNavigationbar).setSelectedItemId(R.id.home);
        home.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> !loading.isShowing());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }

    @Test
    public void findBusNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        HomePage home = open(R.id.nav_booking);
        Spinner dep = home.findViewById(R.id.spDepCity);
        Spinner dest = home.findViewById(R.id.spDestCity);
        waitFor(() -> dep.getAdapter() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        Button find = home.findViewById(R.id.btnFindBus);

        // With nothing chosen, Find Bus names the pickup first, then the drop-off, then the date.
        find.performClick();
        assertEquals("Please select pickup location", ShadowToast.getTextOfLatestToast());
        dep.setSelection(position(dep, "Rawalpindi"));
        // Rawalpindi serves one destination, so the list holds it plus the prompt.
        waitFor(() -> dest.getCount() == 2);
        loading = ShadowDialog.getLatestDialog();
        find.performClick();
        assertEquals("Please select drop off location", ShadowToast.getTextOfLatestToast());
        dest.setSelection(position(dest, "Islamabad"));
        shadowOf(Looper.getMainLooper()).idle();
        find.performClick();
        assertEquals("Please select departure date", ShadowToast.getTextOfLatestToast());
        // No dialog has opened since the destination load, so none of the three refusals sent a
        // search.
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the texts of the table row at index, with the header at index 0. Each cell is
     * expected to be a TextView.
     */
    private static String[] row(TableLayout table, int index) {
        TableRow row = (TableRow) table.getChildAt(index);
        String[] cells = new String[row.getChildCount()];
        for (int i = 0; i < cells.length; i++) cells[i] = ((TextView) row.getChildAt(i)).getText().toString();
        return cells;
    }

    @Test
    public void faresTableShowsBothCoachTypesPerDestination() throws Exception {
        HomePage home = open(R.id.nav_fares);
        Spinner dep = home.findViewById(R.id.spDepCity);
        TableLayout table = home.findViewById(R.id.tlFares);
        waitFor(() -> dep.getAdapter() != null);
        assertArrayEquals(new String[]{"Departure City", "Destination City", "Luxury", "Executive"}, row(table, 0));

        // Three routes serve Gujranwala, two Rawalpindi and Multan: each destination is one row.
        dep.setSelection(position(dep, "Lahore"));
        waitFor(() -> table.getChildCount() > 1);
        // The table holds the header plus eight destination rows, with N/A where that coach type
        // has no fare.
        assertEquals(9, table.getChildCount());
        assertArrayEquals(new String[]{"Lahore", "Gujranwala", "450 PKR", "350 PKR"}, row(table, 1));
        assertArrayEquals(new String[]{"Lahore", "Jhelum", "1000 PKR", "N/A"}, row(table, 2));
        assertArrayEquals(new String[]{"Lahore", "Danda Sha", "N/A", "900 PKR"}, row(table, 7));

        dep.setSelection(position(dep, "Gujranwala"));
        // Gujranwala gives the header and four destination rows.
        waitFor(() -> table.getChildCount() == 5);
        assertArrayEquals(new String[]{"Gujranwala", "Rawalpindi", "1050 PKR", "850 PKR"}, row(table, 2));
    }

    @Test
    public void ticketsListsTheSavedCnicsReservations() throws Exception {
        String cnic = "3520200000001";
        Calendar day = Calendar.getInstance();
        String[] dates = new String[2];
        // The same two seats are booked for one CNIC twice: two days ahead, and, after going back
        // four days, two days ago.
        day.add(Calendar.DAY_OF_MONTH, 2);
        dates[0] = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, -4);
        dates[1] = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        for (String date : dates) {
            BookingServerProcess.post("https://booking-api.example:8888/api/Booking/ReserveTicket?deptcityid=1&destCityId=8"
                    + "&timeId=6-" + date + "&SeatNos=7,8&fullName=Sana%20Malik&cnic=" + cnic + "&cellNo=03111234567&isLadies=true,true");
        }
        // The tickets screen lists the bookings for the CNIC saved under "CNIC" in the "KT"
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("KT", Context.MODE_PRIVATE).edit().putString("CNIC", cnic).apply();

        HomePage home = open(R.id.nav_ticket);
        RecyclerView list = home.findViewById(R.id.rvTickets);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        String[] status = new String[2];
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            View v = holder.itemView;
            assertEquals("Sana Malik", ((TextView) v.findViewById(R.id.tvName)).getText().toString());
            assertEquals("7,8", ((TextView) v.findViewById(R.id.tvSeats)).getText().toString());
            // Each ticket shows both seats, 2 × 600 = 1200 PKR and a QR code bitmap.
            assertEquals("1200 PKR", ((TextView) v.findViewById(R.id.tvPrice)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id.ivQrCode)).getDrawable()).getBitmap());
            status[i] = ((TextView) v.findViewById(R.id.tvBookingStatus)).getText().toString();
        }
        // The future trip reads Reserved and the past one Expired, at list positions 0 and 1.
        assertArrayEquals(new String[]{"Reserved", "Expired"}, status);
    }

    @Test
    public void ticketsSaysSoWhenTheCnicHasNone() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("KT", Context.MODE_PRIVATE).edit().putString("CNIC", "3520299999999").apply();
        HomePage home = open(R.id.nav_ticket);
        RecyclerView list = home.findViewById(R.id.rvTickets);
        waitFor(() -> list.getAdapter() != null);
        // A CNIC with no bookings gives a toast and an empty list.
        assertEquals("There are no tickets available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());

        // The system rebuilds the screen with the fragment's no-argument constructor.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation, the main frame holds HomeFragment, not the tickets screen.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }

    @Test
    public void busDetailsShowTheTripAndReserveOpensSeatSelection() throws Exception {
        HomePage home = search("Sahiwal", "Multan", 1);
        RecyclerView list = home.findViewById(R.id.rvBusTickets);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ticket dialog")).getDialog();
        assertEquals("700 PKR", ((TextView) dialog.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("Sahiwal", ((TextView) dialog.findViewById(R.id.tvDeptCity)).getText().toString());
        assertEquals("10:00 AM", ((TextView) dialog.findViewById(R.id.tvDeptTime)).getText().toString());
        // The details dialog shows the row's price, departure city and time, and the yutong1 bus
        // picture.
        assertEquals(R.drawable.yutong1, shadowOf(((ImageView) dialog.findViewById(R.id.ivBus)).getDrawable()).getCreatedFromResId());
        // Cancel only dismisses the dialog; clicking the row again opens a fresh one.
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ticket dialog")).getDialog();
        dialog.findViewById(R.id.btnReserve).performClick();
        // Reserve starts SeatSelection with the trip's values as strings: Sahiwal is 8 and Multan
        // is 7, the fare is 700, and AMOUNT carries the struck-through 750. It also closes the
        // dialog.
        Intent seats = shadowOf(home).getNextStartedActivity();
        assertEquals(SeatSelection.class.getName(), seats.getComponent().getClassName());
        assertTrue(seats.getStringExtra("BUS_MAPPING_ID").startsWith("6-"));
        assertEquals("8", seats.getStringExtra("DEPT_CITY"));
        assertEquals("7", seats.getStringExtra("DEST_CITY"));
        assertEquals("700", seats.getStringExtra("BUS_TICKET_PRICE"));
        assertEquals("750", seats.getStringExtra("AMOUNT"));
        assertFalse(dialog.isShowing());

        // The system rebuilds the showing dialog with its no-argument constructor.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ticket dialog")).getDialog();
        assertEquals("700 PKR", ((TextView) dialog.findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void eachRequestAnswersItsOwnCallbackAndAFailureAnswersNull() throws Exception {
        String api = "https://booking-api.example:8888/api/Booking/";
        Context app = RuntimeEnvironment.getApplication();
        // Each callback writes its own slot. "-" marks a callback not answered yet, since a
        // failure writes null.
        String[] answers = {"-", "-", "-"};
        MyVolleyRequest.getInstance(app, response -> answers[0] = response).getRequestJsonObject(api + "AllRoutes");
        MyVolleyRequest.getInstance(app, response -> answers[1] = response).postRequest(api + "DestCities?deptCityId=8");
        // deptCityId 99 matches no city on the server, so this request fails and its callback gets
        // null.
        MyVolleyRequest.getInstance(app, response -> answers[2] = response).getRequestJsonArray(api + "GetSubRoutesFares?deptCityId=99");
        waitFor(() -> !"-".equals(answers[0]) && !"-".equals(answers[1]) && !"-".equals(answers[2]));
        // Each answer lands in its own callback, although all three requests went through the one
        // shared queue.
        assertTrue(answers[0].startsWith("{\"deptCity\":["));
        assertEquals("[{\"text\":\"Multan\",\"value\":\"7\"}]", answers[1]);
        assertNull(answers[2]);
    }
}
