/*
 * Hosts the app's main screens in one frame and switches between them from a side drawer and a
 * bottom bar. Six fragments are built once in onCreate and swapped into the frame by setFragment,
 * and each menu's listener also checks the matching item in the other menu so the two stay in
 * step. At startup it shows the home screen, writes the app's version name into the drawer header,
 * asks for the phone call permission if missing and starts an update check. The listener
 * interfaces it implements satisfy the onAttach checks of the fragments it hosts, such as
 * FareFragment's, which throws otherwise.
 */
package com.valrerel.kainattravels;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HomePage extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        HomeFragment.OnFragmentInteractionListener, BookingFragment.OnFragmentInteractionListener,
        ProfileFragment.OnFragmentInteractionListener, FareFragment.OnFragmentInteractionListener,
        HelpFragment.OnFragmentInteractionListener, TicketsFragment.OnFragmentInteractionListener {
    private HomeFragment homeFragment;
    private FrameLayout frameLayout;
    private BottomNavigationView bottomNavigationView;
    private BookingFragment bookingFragment;
    private FareFragment fareFragment;
    private ProfileFragment profileFragment;
    private HelpFragment helpFragment;
    /**
     * Static application context, assigned in onCreate; it stays null until the first onCreate
     * runs.
     */
    public static Context context;
    private TicketsFragment ticketsFragment;
    private NavigationView navigationView;
    String currentVersion;
    String latestVersion;
    Dialog dialog;
    private static final int MY_REQUEST_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        HomePage.context = getApplicationContext();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Coachway Express");
        setSupportActionBar(toolbar);
        bottomNavigationView = findViewById(R.id.bottomNavigationbar);
        frameLayout = findViewById(R.id.main_frame);
        // it used to hide keyboard
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // this is used for side navigation bar menu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Drawer items check the bottom bar item for the same screen: home 0, profile 1, tickets
        // 2, help 3. Booking and fares have no bottom item, so they check index 0. Unknown ids
        // return false and leave the drawer open.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();
                if (id == R.id.nav_home) {
                    bottomNavigationView.getMenu().getItem(0).setChecked(true);
                    setFragment(homeFragment);
                } else if (id == R.id.nav_booking) {
                    bottomNavigationView.getMenu().getItem(0).setChecked(true);
                    setFragment(bookingFragment);
                } else if (id == R.id.nav_profile) {
                    bottomNavigationView.getMenu().getItem(1).setChecked(true);
                    setFragment(profileFragment);
                } else if (id == R.id.nav_ticket) {
                    bottomNavigationView.getMenu().getItem(2).setChecked(true);
                    setFragment(ticketsFragment);
                } else if (id == R.id.nav_fares) {
                    bottomNavigationView.getMenu().getItem(0).setChecked(true);
                    setFragment(fareFragment);
                } else if (id == R.id.nav_help) {
                    bottomNavigationView.getMenu().getItem(3).setChecked(true);
                    setFragment(helpFragment);
                } else {
                    return false;
                }
                DrawerLayout dLayout = findViewById(R.id.drawer_layout);
                dLayout.closeDrawer(Gravity.START);
                return true;
            }
        });
        // These instances are reused on every switch, so replacing one back in rebuilds its view
        // and, for the fare screen, fetches the routes again.
        homeFragment = new HomeFragment(navigationView);
        bookingFragment = new BookingFragment();
        fareFragment = new FareFragment();
        profileFragment = new ProfileFragment(this);
        ticketsFragment = new TicketsFragment(this);
        helpFragment = new HelpFragment();
        setFragment(homeFragment);
        // to select the side navigation first menu as default selected.
        navigationView.getMenu().getItem(0).setChecked(true);
        // Bottom items check their drawer counterpart: home 0, tickets 3, profile 4, help 5; an
        // unknown id returns false, so the bottom bar does not select it.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        navigationView.getMenu().getItem(0).setChecked(true);
                        setFragment(homeFragment);
                        return true;
                    case R.id.profile:
                        navigationView.getMenu().getItem(4).setChecked(true);
                        setFragment(profileFragment);
                        return true;
                    case R.id.tickets:
                        navigationView.getMenu().getItem(3).setChecked(true);
                        setFragment(ticketsFragment);
                        return true;
                    case R.id.help:
                        navigationView.getMenu().getItem(5).setChecked(true);
                        setFragment(helpFragment);
                        return true;
                }
                return false;
            }
        });
        // The version name read here is shown in the drawer header as "Version : " followed by the
        // name.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = info.versionName;
        View headerView = navigationView.getHeaderView(0);
        TextView navTitle = headerView.findViewById(R.id.tvVersionCode);
        navTitle.setText("Version : " + currentVersion);
        // The permission request comes first, then the update check.
        checkPermission();
        checkForUpdate();
    }

    /**
     * Starts the update check in immediate mode, unlike showUpdateDialog, which uses flexible
     * mode.
     */
    private void checkForUpdate() {
        UpdateManager.Builder(this)
                .mode(UpdateManager.IMMEDIATE)
                .start();
    }

    /**
     * Asks only when the permission is not already granted.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            //Requesting permission
            askPermission();
        }
    }

    /**
     * Replaces whatever fragment is in main_frame without adding to the back stack, so Back leaves
     * the activity instead of returning to the previous screen.
     */
    private void setFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_frame, fragment);
        ft.commit();
    }

    /**
     * An open drawer is closed first; only a second Back reaches the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Builds a new fragment instance on each call instead of reusing the fields; an unknown id
     * leaves the frame unchanged, but the drawer is still closed.
     */
    public void displaySelectedListener(int itemId) {
        Fragment fragment = null;
        switch (itemId) {
            case R.id.home:
                fragment = new HomeFragment();
                break;
            case R.id.profile:
                fragment = new FareFragment();
                break;
            case R.id.tickets:
                fragment = new BookingFragment();
                break;
            case R.id.help:
                fragment = new ProfileFragment();
                break;
        }
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_frame, fragment);
            ft.commit();
        }
        DrawerLayout dLayout = findViewById(R.id.drawer_layout);
        dLayout.closeDrawer(Gravity.START);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displaySelectedListener(item.getItemId());
        return true;
    }

    /**
     * Request code 0 is the one onRequestPermissionsResult handles.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CALL_PHONE},
                0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A grant is only logged; a denial or a cancelled request, which gives empty arrays, has
        // no effect.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("permision","permsion granted");
                    }
                    return;
                }
        }
    }

    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                //It retrieves the latest version by scraping the content of current version from play store at runtime
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + "com.valrerel.kainattravels").get();
                Log.e("HomePage", doc + "");
                latestVersion = doc.getElementsByClass("htlgb").get(6).text();
                Log.e("HomePage", "latestVersion " + latestVersion);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns an empty object; the result travels through the latestVersion field
            // instead.
            return new JSONObject();
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // latestVersion remains null when the page fetch failed, and then no comparison is
            // made.
            if (latestVersion != null) {
                double iLatestVersion = Double.parseDouble(latestVersion);
                double iCurrentVersion = Double.parseDouble(currentVersion);
                if (iCurrentVersion > iLatestVersion) {
                    if (!isFinishing()) {
                        showUpdateDialog();
                    }
                }
            }
            super.onPostExecute(jsonObject);
        }
    }

    /**
     * Starts the update flow in flexible mode.
     */
    private void showUpdateDialog() {
        UpdateManager.Builder(this)
                .mode(UpdateManager.FLEXIBLE)
                .start();
    }
}
