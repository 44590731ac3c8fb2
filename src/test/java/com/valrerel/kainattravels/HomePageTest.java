package com.valrerel.kainattravels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void launcherSplashOpensHomePageOnHomeScreen() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof HomeFragment);
    }

    @Test
    public void drawerAndBottomBarShowEachScreenAndCheckTheMatchingItem() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        TextView version = home.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(R.id.tvVersionCode);
        assertEquals("Version : 1.0", version.getText().toString());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Menu drawer = home.<NavigationView>findViewById(R.id.nav_view).getMenu();
        BottomNavigationView bottom = home.findViewById(R.id.bottomNavigationbar);

        Object[][] drawerItems = {
                {R.id.nav_booking, BookingFragment.class, "Ticket Booking", 0},
                {R.id.nav_fares, FareFragment.class, "Fares", 0},
                {R.id.nav_ticket, TicketsFragment.class, "All Tickets", 2},
                {R.id.nav_profile, ProfileFragment.class, "Profile", 1},
                {R.id.nav_help, HelpFragment.class, "Help", 3},
                {R.id.nav_home, HomeFragment.class, "Home", 0},
        };
        for (Object[] item : drawerItems) {
            drawer.performIdentifierAction((Integer) item[0], 0);
            shows(home, (Class<?>) item[1], (String) item[2]);
            assertTrue(bottom.getMenu().getItem((Integer) item[3]).isChecked());
        }

        Object[][] bottomItems = {
                {R.id.profile, ProfileFragment.class, "Profile", 4},
                {R.id.tickets, TicketsFragment.class, "All Tickets", 3},
                {R.id.help, HelpFragment.class, "Help", 5},
                {R.id.home, HomeFragment.class, "Home", 0},
        };
        for (Object[] item : bottomItems) {
            bottom.setSelectedItemId((Integer) item[0]);
            shows(home, (Class<?>) item[1], (String) item[2]);
            assertTrue(drawer.getItem((Integer) item[3]).isChecked());
        }
    }

    private static void shows(HomePage home, Class<?> screen, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen, home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getClass());
        assertEquals(title, home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void profileShowsThePassengerDetailsSavedByTheBooking() {
        RuntimeEnvironment.getApplication().getSharedPreferences("KT", Context.MODE_PRIVATE).edit()
                .putString("NAME", "Ali Raza").putString("MOBILE", "03001234567").putString("CNIC", "3520212345678").apply();
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertProfile(home);
        // HomePage.displaySelectedListener makes it with no activity of its own.
        home.displaySelectedListener(R.id.help);
        shadowOf(Looper.getMainLooper()).idle();
        assertProfile(home);
    }

    private static void assertProfile(HomePage home) {
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ProfileFragment);
        assertEquals("Ali Raza", home.<TextView>findViewById(R.id.tvName).getText().toString());
        assertEquals("03001234567", home.<TextView>findViewById(R.id.tvMobile).getText().toString());
        assertEquals("3520212345678", home.<TextView>findViewById(R.id.tvCnic).getText().toString());
    }
}
