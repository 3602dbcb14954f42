/*
 * Lists the bus stops close to the device's current position. All stops are loaded once in
 * onCreate. Each location fix delivered to locationResult stores the coordinates and filters that
 * list with a 0.5 radius into the ListView, where a tap stores the stop and opens BusStopDetails.
 * Location updates start in onStart and are stopped in onStop.
 */
package com.belmefen.app;

import GartaRia.BusStop;
import GartaRia.BusStops;
import GartaRia.BusStopsClosedByAdapter;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBHelpers.MyLocation;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class BusStopsMap extends CBBActivity {

    /**
     * Both zero means no fix has arrived yet, and LoadCloseByStops shows nothing in that state.
     */
    double latitude,longitude;

    BusStopsClosedByAdapter dataAdapter;

    MyLocation myLocation;
    private List<BusStop> _busStops;

    /**
     * Null fixes are ignored; exceptions from a fix are logged rather than passed back to the
     * location helper.
     */
    private final MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location location) {
            if (location != null) {
                //Got the location!
                try {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    LoadCloseByStops();
                } catch (Exception e) {
                    ErrorLogger.LogError("BusStopsMap.gotLocation", e);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stops_map);
        setupActionBar();

        // Loaded once and filtered in memory on every fix, without querying the database again.
        _busStops = BusStops.GetAll(getDatabaseHelper());
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            myLocation = new MyLocation();
            // Location updates start on every onStart and are removed in onStop.
            myLocation.getLocation(this, locationResult, 5000L, 5.0F);
            //Load Bus Stops and display them on the list
            LoadCloseByStops();
        } catch (Exception e) {
            ErrorLogger.LogError("BusStopsMap.onStart", e);
        }

        LoadCloseByStops();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (myLocation != null) {
                myLocation.removeUpdates();
            }
        } catch (Exception e) {
            ErrorLogger.LogError("BusStopsMap.onStop", e);
        }
    }

    /**
     * Filters the cached stops around the stored position with radius 0.5. An empty result only
     * moves focus to the empty view, leaving any earlier list in place; otherwise a new adapter
     * replaces the list and the click handler is attached again.
     */
    private void LoadCloseByStops() {
        //Load Bus Stops and display them on the list
        if (latitude != 0 || longitude != 0) {
            List<BusStop> stops = BusStops.getFilterByLocation(_busStops, latitude, longitude, 0.5);
            if (stops.size() == 0) {
                findViewById(android.R.id.empty).requestFocus();
            } else {
                final ListView lvBusStops = (ListView) findViewById(R.id.lBusStops);
                dataAdapter = new BusStopsClosedByAdapter(this, R.layout.l_stop_close_by_details, stops);
                lvBusStops.setAdapter(dataAdapter);
                lvBusStops.setEmptyView((TextView) findViewById(android.R.id.empty));

                lvBusStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        BusStop busStop = ((BusStop) parent
                                .getItemAtPosition(pos));
                        showToast(busStop.getName().trim());

                        // Stored in shared state because BusStopDetails reads the stop from there.
                        CBBApplication.getInstance().setBusStop(busStop);
                        NavigateTo(BusStopDetails.class);
                    }

                    public void onNothingSelected(AdapterView parent) {
                        // Do nothing.
                    }
                });
                lvBusStops.requestFocus();
            }
        }
    }
}
