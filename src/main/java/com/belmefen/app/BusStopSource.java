/*
 * Menu screen that sends the user to stop search, saved stops or the nearby-stops map, and returns
 * to the previous screen from its back handler; each method only navigates.
 */
package com.belmefen.app;

import android.os.Bundle;
import android.view.View;

public class BusStopSource extends CBBActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stop_source);
        setupActionBar();
    }

    public void btStopsSearch_click(View view) {
        NavigateTo(BusStopSearch.class);
    }

    public void btSavedBusStops_Click(View view) {
        NavigateTo(SavedBusStops.class);
    }
    public void btBusStopsMap_Click(View view) {
        NavigateTo(BusStopsMap.class);
    }

    public void back_click(View view) {
        NavigateBack();
    }
}
