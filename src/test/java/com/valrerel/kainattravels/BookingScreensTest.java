package com.valrerel.kainattravels;

import static com.valrerel.kainattravels.BookingServerProcess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    private HomePage open(int drawerItem) throws InterruptedException {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(text)) return i;
        }
        throw new AssertionError(text + " is not in the list");
    }

    @Test
    public void searchListsTheSchedulesOfThePickedTrip() throws Exception {
        HomePage home = open(R.id.nav_booking);
        Spinner dep = home.findViewById(R.id.spDepCity);
        Spinner dest = home.findViewById(R.id.spDestCity);
        waitFor(() -> dep.getAdapter() != null);
        assertEquals("--  Select Pickup Location  --", dep.getItemAtPosition(0));
        assertEquals(8, dest.getCount() - 1);

        dep.setSelection(position(dep, "Sahiwal"));
        waitFor(() -> dest.getCount() == 2);
        dest.setSelection(position(dest, "Multan"));
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day.getTime());
        assertEquals(date, ((EditText) home.findViewById(R.id.etDate)).getText().toString());

        home.findViewById(R.id.btnFindBus).performClick();
        RecyclerView list = home.findViewById(R.id.rvBusTickets);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Yutong Executive Bus", ((TextView) row.itemView.findViewById(R.id.tvBusNo)).getText().toString());
        assertEquals("10:00 AM", ((TextView) row.itemView.findViewById(R.id.tvBusTime)).getText().toString());
        assertEquals("700 PKR", ((TextView) row.itemView.findViewById(R.id.tvDiscountedFare)).getText().toString());
        assertEquals("750 PKR", ((TextView) row.itemView.findViewById(R.id.tvActualFare)).getText().toString());
    }
}
