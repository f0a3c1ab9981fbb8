/*
 * Supplies a fragment whose onCreateView inflates the fragment_store layout, passing false so the
 * container only supplies layout parameters and the fragment manager attaches the view.
 */
package com.example.vincenzo.yrordermanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class StoreActivityFragment extends Fragment {

    public StoreActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }
}
