/*
 * Walks one booking through the app's screens under Robolectric, against a booking server that
 * BookingServerProcess starts once per class. The path covers seat selection, the passenger form,
 * the OTP screen, the confirm dialog, the reservation request, the payment methods and the payment
 * page. Helpers build the intent extras each screen expects, reserve seats directly through the
 * server API to make them taken, and read seat backgrounds and texts. Each test that reserves
 * seats uses its own trip day from tripId, so one test's bookings do not appear in another's seat
 * map. Server answers arrive asynchronously, so tests use waitFor on a visible result.
 */
package com.valrerel.kainattravels;

import static com.valrerel.kainattravels.BookingServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.chaos.view.PinView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** One booking through the app's screens, trip 6 (Lahore to Sahiwal, 600 PKR) of the server's data. */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

    /**
     * Base URL for every API call made directly from the tests; reserved seats only appear on the
     * screens' seat maps if this is the same server the screens use.
     */
    private static final String API = "https://booking-api.example:8888/api/Booking/";

    /**
     * Runs once before any test in the class, so all the tests share one server and its bookings.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BookingServerProcess.start();
    }

    /**
     * Builds the BUS_MAPPING_ID of trip 6 for the day daysAhead days from today, as "6-" followed
     * by the date in yyyyMMdd. Locale.US keeps the digits ASCII whatever the default locale is. A
     * different daysAhead gives a different trip id, which keeps each test's reservations apart.
     */
    private static String tripId(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return "6-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    /** The extras that BusDetailsDialog hands to SeatSelection, and SeatSelection on. */
    private static Intent trip(Class<? extends Activity> screen, String tripId) {
        // Every extra is a string, including the city ids and prices. BUS_TICKET_PRICE 600 is the
        // per-seat fare, as the totals in 600 steps in the seat tests show.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("BUS_MAPPING_ID", tripId).putExtra("DEPT_CITY", "1").putExtra("DEST_CITY", "8")
                .putExtra("BUS_DATE", "12/20/2026").putExtra("BUS_TIME", "10:00 AM").putExtra("BUS_ROUTE_ID", "4")
                .putExtra("BUS_TICKET_PRICE", "600").putExtra("DEPT_CITY_NAME", "Lahore").putExtra("DEST_CITY_NAME", "Sahiwal")
                .putExtra("BUS_NO", "Yutong Executive Bus").putExtra("BUS_ROUTE", "Lahore - Multan").putExtra("AMOUNT", "650");
    }

    /**
     * Adds the chosen seats: the seat numbers and ladies flags as parallel comma lists, COUNTER as
     * the seat count and FARE_COUNTER as count times 600, e.g. count 2 gives "2" and "1200".
     * putExtra changes and returns the very intent passed in.
     */
    private static Intent seats(Intent trip, String seats, String ladies, int count) {
        return trip.putExtra("SEAT_NUMBERS", seats).putExtra("ISLADIES", ladies)
                .putExtra("COUNTER", count + "").putExtra("FARE_COUNTER", count * 600 + "");
    }

    /**
     * Reserves directly through the ReserveTicket API, bypassing the screens, so seats are taken
     * before a screen loads. SeatNos and isLadies are parallel lists: "1,4" with "true,false"
     * books seat 1 for a lady and seat 4 not. Returns the transactionId field of the JSON answer.
     */
    private static String reserve(String tripId, String seats, String ladies, String cnic) throws Exception {
        String response = BookingServerProcess.post(API + "ReserveTicket?deptcityid=1&destCityId=8&timeId=" + tripId
                + "&SeatNos=" + seats + "&fullName=Ali%20Raza&cnic=" + cnic + "&cellNo=03001234567&isLadies=" + ladies);
        return new JSONObject(response).getString("transactionId");
    }

    /**
     * The fare text is cleared first so the wait ends only after the screen writes the fare again
     * ("0 PKR" with nothing selected) or finishes. Without clearing, the wait could end on a value
     * shown before the seat map arrived.
     */
    private static SeatSelection seatMap(String tripId) throws InterruptedException {
        SeatSelection screen = Robolectric.buildActivity(SeatSelection.class, trip(SeatSelection.class, tripId)).setup().get();
        TextView fare = screen.findViewById(R.id.tvFareAmount);
        fare.setText("");
        waitFor(() -> fare.getText().toString().equals("0 PKR") || screen.isFinishing());
        return screen;
    }

    /**
     * Returns the drawable resource id that the seat button's background was created from; this is
     * how the tests tell taken, selected, male and female seats apart.
     */
    private static int background(SeatSelection screen, int seat) {
        Button button = screen.findViewById(seat);
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * This overload lets the dialog tests read text from a dialog's view tree instead of an
     * activity window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void seatsFollowTheMapAndGoOnToThePassengerScreen() throws Exception {
        String tripId = tripId(5);
        // Seat 1 is taken for a lady and seat 4 is not, so the map must show seat 1 disabled in
        // the female colour and seat 4 in the male colour.
        reserve(tripId, "1,4", "true,false", "3520211111111");
        SeatSelection screen = seatMap(tripId);
        assertFalse(screen.findViewById(R.id.btnSeat1).isEnabled());
        assertEquals(R.drawable.seat_button_background_female, background(screen, R.id.btnSeat1));
        assertEquals(R.drawable.seat_button_background_male, background(screen, R.id.btnSeat4));

        // Clicking a free seat gives it a selected background and adds 600 to the fare, so two
        // seats give 1200 PKR.
        screen.findViewById(R.id.btnSeat2).performClick();
        assertEquals(R.drawable.seat_button_background_selected_female, background(screen, R.id.btnSeat2));
        screen.findViewById(R.id.btnSeat3).performClick();
        assertEquals(R.drawable.seat_button_background_selected_male, background(screen, R.id.btnSeat3));
        assertEquals("1200 PKR", text(screen, R.id.tvFareAmount));
        // Seat 10 cycles on each click. The first click adds it (1200 + 600 = 1800), the second
        // switches it to the female selection without changing the fare, and the third clears it
        // and takes the 600 off again.
        View seat10 = screen.findViewById(R.id.btnSeat10);
        seat10.performClick();
        assertEquals("1800 PKR", text(screen, R.id.tvFareAmount));
        seat10.performClick();
        assertEquals(R.drawable.seat_button_background_selected_female, background(screen, R.id.btnSeat10));
        assertEquals("1800 PKR", text(screen, R.id.tvFareAmount));
        seat10.performClick();
        assertEquals(R.drawable.seat_button_background_default, background(screen, R.id.btnSeat10));
        assertEquals("1200 PKR", text(screen, R.id.tvFareAmount));

        // Confirming passes only the selected seats 2 and 3 with their ladies flags, the count and
        // 2 × 600, and closes the seat map.
        screen.findViewById(R.id.btnConfirmSeats).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("2,3", next.getStringExtra("SEAT_NUMBERS"));
        assertEquals("true,false", next.getStringExtra("ISLADIES"));
        assertEquals("2", next.getStringExtra("COUNTER"));
        assertEquals("1200", next.getStringExtra("FARE_COUNTER"));
        assertEquals(tripId, next.getStringExtra("BUS_MAPPING_ID"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void seatRulesPairSeats20_42And44WithTheirNeighboursAndLimitFiveSeats() throws Exception {
        String tripId = tripId(6);
        // Seats 19, 41 and 43 are taken by ladies; their neighbours 20, 42 and 44 are then
        // selected in the female colour.
        reserve(tripId, "19,41,43", "true,true,true", "3520222222222");
        SeatSelection screen = seatMap(tripId);
        screen.findViewById(R.id.btnConfirmSeats).performClick();
        // With no seat selected, confirming only gives this toast.
        assertEquals("Select seat or search for another booking", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnSeat20).performClick();
        assertEquals(R.drawable.seat_button_background_selected_female, background(screen, R.id.btnSeat20));
        screen.findViewById(R.id.btnSeat42).performClick();
        assertEquals(R.drawable.seat_button_background_selected_female, background(screen, R.id.btnSeat42));
        screen.findViewById(R.id.btnSeat44).performClick();
        assertEquals(R.drawable.seat_button_background_selected_female, background(screen, R.id.btnSeat44));
        for (int seat : new int[]{R.id.btnSeat21, R.id.btnSeat22}) {
            screen.findViewById(seat).performClick();
        }
        // Five seats at 600 each make 3000 PKR.
        assertEquals("3000 PKR", text(screen, R.id.tvFareAmount));
        // A sixth seat is refused with a toast and the whole selection is dropped. The fare
        // returns to 0 PKR, and both an earlier seat (20) and the clicked one (23) show the
        // default background.
        screen.findViewById(R.id.btnSeat23).performClick();
        assertEquals("Seat Limit is five", ShadowToast.getTextOfLatestToast());
        assertEquals("0 PKR", text(screen, R.id.tvFareAmount));
        assertEquals(R.drawable.seat_button_background_default, background(screen, R.id.btnSeat20));
        assertEquals(R.drawable.seat_button_background_default, background(screen, R.id.btnSeat23));
    }

    @Test
    public void seatScreenClosesWhenTheSeatMapCannotBeHad() throws Exception {
        // Trip 99 is not in the server's data, so the seat map request fails. The screen then
        // shows a toast and finishes, which also ends seatMap's wait.
        SeatSelection screen = seatMap("99-20261220");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the passenger form with the given extras, types the three fields and presses Next. The
     * controller is returned so a test can recreate the activity later.
     */
    private static ActivityController<UserProfileInfo> passenger(Intent extras, String name, String mobile, String cnic) {
        ActivityController<UserProfileInfo> controller = Robolectric.buildActivity(UserProfileInfo.class, extras).setup();
        UserProfileInfo screen = controller.get();
        ((EditText) screen.findViewById(R.id.etUserName)).setText(name);
        ((EditText) screen.findViewById(R.id.etUserMobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.etUserCNIC)).setText(cnic);
        screen.findViewById(R.id.btnNext).performClick();
        return controller;
    }

    /** The confirm dialog that UserProfileInfo opens once TestActiity confirms the mobile. */
    private static DialogFragment confirmDialog(UserProfileInfo form) {
        // Takes the pending OTP screen start and answers it with RESULT_OK and MESSAGE "OK", the
        // result TestActiity sets after a correct code. Idling the main looper then lets the
        // dialog's fragment transaction commit before the dialog is looked up by tag.
        ShadowActivity.IntentForResult otp = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(otp.intent, Activity.RESULT_OK, new Intent().putExtra("MESSAGE", "OK"));
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ticket dialog");
    }

    @Test
    public void passengerFormStopsAtTheFirstBadField() {
        Intent extras = seats(trip(UserProfileInfo.class, tripId(7)), "3", "false", 1);
        // Each row types one bad field with the others valid, and gives the expected error text.
        // For example, "0300123" is too short, while "02001234567" has the full length and is
        // still refused.
        String[][] cases = {
                {"", "03001234567", "3520212345678", "Please enter name"},
                {"A", "03001234567", "3520212345678", "Please enter a valid name"},
                {"Ali 2", "03001234567", "3520212345678", "Please enter a name with alphabets"},
                {"Ali", "0300123", "3520212345678", "Please enter complete mobile number"},
                {"Ali", "02001234567", "3520212345678", "Please enter a valid mobile number"},
                {"Ali", "03001234567", "35202", "Please enter complete cnic number"},
        };
        // fields is parallel to cases: entry i names the EditText that must carry row i's error.
        int[] fields = {R.id.etUserName, R.id.etUserName, R.id.etUserName, R.id.etUserMobile, R.id.etUserMobile, R.id.etUserCNIC};
        for (int i = 0; i < cases.length; i++) {
            UserProfileInfo screen = passenger(extras, cases[i][0], cases[i][1], cases[i][2]).get();
            assertEquals(cases[i][3], ((EditText) screen.findViewById(fields[i])).getError().toString());
            // A bad field must keep the form from starting any screen, including the OTP one.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void passengerDetailsAreSavedAndTheMobileConfirmedByOtp() throws Exception {
        Intent extras = seats(trip(UserProfileInfo.class, tripId(7)), "3", "false", 1);
        UserProfileInfo form = passenger(extras, "Ali Raza", "03001234567", "3520212345678").get();
        // Next saves the mobile in the "KT" preferences. The OTP screen then starts with request
        // code 6644 and the number as extra "mob".
        assertEquals("03001234567", form.getSharedPreferences("KT", Context.MODE_PRIVATE).getString("MOBILE", ""));
        ShadowActivity.IntentForResult otp = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(TestActiity.class.getName(), otp.intent.getComponent().getClassName());
        assertEquals(6644, otp.requestCode);
        assertEquals("03001234567", otp.intent.getStringExtra("mob"));

        // A second form built from the same extras comes up filled with the saved name and CNIC
        // and asks the user to review them.
        UserProfileInfo again = Robolectric.buildActivity(UserProfileInfo.class, extras).setup().get();
        assertEquals("Ali Raza", text(again, R.id.etUserName));
        assertEquals("3520212345678", text(again, R.id.etUserCNIC));
        assertEquals("Please Review the Information", text(again, R.id.tvInfo));
        // Neither the CNIC nor the mobile may appear in any log line written during the test.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg.contains("3520212345678") || log.msg.contains("03001234567"));
        }
    }

    @Test
    public void otpFromTheServerConfirmsTheMobileAndOpensTheConfirmDialog() throws Exception {
        ActivityController<UserProfileInfo> controller = passenger(seats(trip(UserProfileInfo.class, tripId(7)), "3", "false", 1),
                "Ali Raza", "03001234567", "3520212345678");
        UserProfileInfo form = controller.get();
        ShadowActivity.IntentForResult otp = shadowOf(form).getNextStartedActivityForResult();
        // The OTP screen is built from the very intent the form started, so it gets the same
        // mobile.
        TestActiity screen = Robolectric.buildActivity(TestActiity.class, otp.intent).setup().get();
        PinView pin = screen.findViewById(R.id.firstPinView);
        // The wait ends when the PIN field becomes enabled, which the test takes to mean the code
        // has arrived.
        waitFor(pin::isEnabled);
        // The code is read from the screen's private otpNumber field with its double quotes
        // stripped, and it must be five digits.
        String code = ((String) ReflectionHelpers.getField(screen, "otpNumber")).replace("\"", "");
        assertTrue(code.matches("\\d{5}"));

        // A wrong code must be refused with a toast and leave the screen open. "11111" is used
        // only when the real code is "00000", so the typed code always differs from the real one.
        pin.setText(code.equals("00000") ? "11111" : "00000");
        assertEquals("Please Enter Valid OTP ", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Typing the right code finishes the screen with RESULT_OK and MESSAGE "OK".
        pin.setText(code);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("OK", result.getStringExtra("MESSAGE"));

        // Handing that result back to the form opens the confirm dialog under the tag "ticket
        // dialog"; idling lets its transaction commit.
        shadowOf(form).receiveResult(otp.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("ticket dialog");
        assertTrue(confirm.getDialog().isShowing());

        // The system rebuilds the showing dialog with its no-argument constructor.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        confirm = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ticket dialog");
        // After recreation, the rebuilt dialog still shows the passenger's name.
        assertEquals("Ali Raza", text(confirm.getDialog().findViewById(R.id.btnReserve).getRootView(), R.id.tvName));
    }

    @Test
    public void reserveHoldsTheSeatsAndOpensThePaymentMethods() throws Exception {
        String tripId = tripId(8);
        Intent extras = seats(trip(UserProfileInfo.class, tripId), "5,6", "false,true", 2);
        UserProfileInfo form = passenger(extras, "Ali Raza", "03001234567", "3520233333333").get();
        // The confirm dialog shows the seats, their count, a total of 2 × 600 = 1200 and the
        // per-seat price.
        View dialog = confirmDialog(form).getDialog().findViewById(R.id.btnReserve).getRootView();
        assertEquals("Ali Raza", text(dialog, R.id.tvName));
        assertEquals("5,6", text(dialog, R.id.tvSeats));
        assertEquals("2", text(dialog, R.id.tvNumberOfSeats));
        assertEquals("1200", text(dialog, R.id.tvTotalFare));
        assertEquals("600 PKR", text(dialog, R.id.tvPrice));

        // The OTP start is cleared first, so the only activity started after Reserve is the
        // payment screen; peek leaves it queued for getNextStartedActivity.
        shadowOf(form).clearNextStartedActivities();
        dialog.findViewById(R.id.btnReserve).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent payment = shadowOf(form).getNextStartedActivity();
        assertEquals(TransactionMethods.class.getName(), payment.getComponent().getClassName());
        assertEquals("1200", payment.getStringExtra("TOTAL_FARE"));
        // KT_RESPONSE carries the server's reserve answer as JSON; its transactionId is checked
        // against the CNIC's ticket details below.
        String transactionId = new JSONObject(payment.getStringExtra("KT_RESPONSE")).getString("transactionId");

        // A fresh seat map now shows seat 5 as taken male and seat 6 as taken female, matching the
        // ladies flags "false,true".
        SeatSelection map = seatMap(tripId);
        assertEquals(R.drawable.seat_button_background_male, background(map, R.id.btnSeat5));
        assertEquals(R.drawable.seat_button_background_female, background(map, R.id.btnSeat6));
        assertTrue(BookingServerProcess.post(API + "TicketDetailes?cnic=3520233333333").contains("\"id\":\"" + transactionId + "\""));
    }

    @Test
    public void aReservationThatFailsClosesTheProgressAndSaysSo() throws Exception {
        String tripId = tripId(10);
        // Seat 9 is reserved beforehand, so the server refuses the form's own reservation of it.
        reserve(tripId, "9", "false", "3520255555555");
        Intent extras = seats(trip(UserProfileInfo.class, tripId), "9", "false", 1);
        // First the server refuses the taken seat; then no server answers at all.
        for (int i = 1; i <= 2; i++) {
            UserProfileInfo form = passenger(extras, "Ali Raza", "03001234567", "3520255555555").get();
            DialogFragment confirm = confirmDialog(form);
            if (i == 2) {
                ReflectionHelpers.setField(confirm, "baseUrl", "https://booking-service.example:1/api/Booking/");
            }
            confirm.getDialog().findViewById(R.id.btnReserve).performClick();
            // A copy of i is needed because the lambda can only use effectively final values.
            // Toasts add up across rounds, so round i expects i toasts.
            int toasts = i;
            waitFor(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Something went wrong\nPlease try again", ShadowToast.getTextOfLatestToast());
            // After the failure, the latest dialog is the progress dialog, now dismissed, and the
            // form stays open for another try.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void paymentMethodShowsChargesAndOpensThePaymentPage() throws Exception {
        String transactionId = reserve(tripId(9), "7", "false", "3520244444444");
        // The transactionId comes from a real reservation, so the payment page can name that
        // order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionMethods.class)
                .putExtra("TOTAL_FARE", "1290").putExtra("KT_RESPONSE", "{\"transactionId\":\"" + transactionId + "\"}");
        TransactionMethods screen = Robolectric.buildActivity(TransactionMethods.class, intent).setup().get();
        // For a fare of 1290, the two methods show charges of 25 and 51. Each total is the fare
        // plus its charge: 1290 + 25 = 1315 and 1290 + 51 = 1341.
        assertEquals("25", text(screen, R.id.tvServiceCharges1));
        assertEquals("1315", text(screen, R.id.tvTotalPayable1));
        assertEquals("51", text(screen, R.id.tvServiceCharges2));
        assertEquals("1341", text(screen, R.id.tvTotalPayable2));

        // Choosing debit or credit card gets the payment page and passes its HTML on as
        // JAZZ_CASH_RESPONSE.
        screen.findViewById(R.id.btnSelectDC).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        String html = page.getStringExtra("JAZZ_CASH_RESPONSE");
        assertTrue(html.contains("Order " + transactionId) && html.contains("Debit / Credit Card"));

        // The web view must load exactly the HTML passed in, which is checked through the shadow's
        // last loadDataWithBaseURL call.
        JazzCashWebView web = Robolectric.buildActivity(JazzCashWebView.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(html, shadowOf(view).getLastLoadDataWithBaseURL().data);
    }
}
