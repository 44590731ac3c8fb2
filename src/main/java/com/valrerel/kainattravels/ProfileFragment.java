/*
 * Displays the passenger's name, mobile and CNIC from the "KT" shared preferences and sets the
 * action bar title to "Profile". The values are read once, when the view is created. The
 * preferences come from the activity given to the constructor, or from the host when none was
 * given. onAttach requires an OnFragmentInteractionListener host and throws a RuntimeException
 * otherwise, and onDetach clears the reference.
 */
package com.valrerel.kainattravels;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the passenger details that the booking flow saved in the "KT" preferences.
 */
public class ProfileFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private Activity mActivity;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Whatever activity is given here is the one whose preferences are read, even if the fragment
     * is later hosted elsewhere.
     */
    public ProfileFragment(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Profile");
        // Made without an activity (the no-argument constructor), it reads the host's preferences.
        Activity activity = mActivity != null ? mActivity : getActivity();
        // A key missing from the file shows as empty text. Because the values are read only when
        // the view is created, edits made while the screen is open appear only after the view is
        // created again.
        SharedPreferences sharedPref = activity.getSharedPreferences("KT", Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.tvName)).setText(sharedPref.getString("NAME", ""));
        ((TextView) view.findViewById(R.id.tvMobile)).setText(sharedPref.getString("MOBILE", ""));
        ((TextView) view.findViewById(R.id.tvCnic)).setText(sharedPref.getString("CNIC", ""));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
