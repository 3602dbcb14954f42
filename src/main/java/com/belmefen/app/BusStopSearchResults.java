/*
 * Lists the bus stops that match the keywords and location stored in the shared application object
 * by the search screen, and opens the details screen for a tapped stop.
 */
package com.belmefen.app;

import GartaRia.BusStop;
import GartaRia.BusStops;
import GartaRia.BusStopsAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class BusStopSearchResults extends CBBActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stop_search_results);
        setupActionBar();
    }

    /**
     * Reloading in onStart reruns the search on each return to this screen, so the list reflects
     * the current shared criteria.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LoadData();
    }

    private void LoadData() {
        // Area ID overrides city ID; -1 is passed when neither is set.
        int iLocation = -1;
        if (CBBApplication.getInstance().City != null) {
            iLocation = CBBApplication.getInstance().City.ID;
        }
        if (CBBApplication.getInstance().Area != null) {
            iLocation = CBBApplication.getInstance().Area.ID;
        }

        List<BusStop> stops = BusStops.Search(getDatabaseHelper(), CBBApplication.getInstance().Keywords, iLocation);

        final ListView lvStops = (ListView) findViewById(R.id.lStops);
        final BusStopsAdapter dataAdapter = new BusStopsAdapter(this, R.layout.l_stop_details, stops);
        lvStops.setAdapter(dataAdapter);
        // Shows the android.R.id.empty view when the search returns no stops.
        lvStops.setEmptyView((TextView) findViewById(android.R.id.empty));

        lvStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                BusStop selected = (BusStop) parent
                        .getItemAtPosition(pos);
                Toast.makeText(getApplicationContext(),
                        selected.getName(), Toast.LENGTH_LONG)
                        .show();

                // BusStopDetails reads the selected stop from the shared application object, so it
                // must be set before navigating.
                CBBApplication.getInstance().setBusStop(selected);

                NavigateTo(BusStopDetails.class);
            }

            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });
    }
}
