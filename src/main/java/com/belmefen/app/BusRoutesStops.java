/*
 * Lists the stops of the chosen route in one direction, picked by the application's reversed flag,
 * and opens a stop's details when it is tapped. The data is reloaded on every onStart. With no
 * chosen route, or no stops in the chosen direction, the screen goes back and finishes.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.BusStop;
import GartaRia.BusStopsAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class BusRoutesStops extends CBBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_routes_stops);
        setupActionBar();
    }


    @Override
    protected void onStart(){
        super.onStart();

        LoadData();

        View view = findViewById(R.id.lStops);
        view.requestFocus();
    }


    private void LoadData(){

        BusRoute mainRoute = CBBApplication.getInstance().getBusRoute();
        if (mainRoute == null)
        {
            this.NavigateBack();
            this.finish();
        }
        else
        {
            List<BusStop> data;
            // The reversed flag held by the application instance picks which direction's stop list
            // is shown.
            if (CBBApplication.getInstance().getBusRouteStopsReversed()){
                data = mainRoute.ReversedConnections();
            }
            else{
                data = mainRoute.Connections();
            }

            if (data.size() == 0)
            {
                this.NavigateBack();
                this.finish();
            }
            else
            {
                // The first stop is the starting point, so the title reads 'from' plus its name;
                // the empty check above guarantees index 0 exists.
                this.setTitle(getString(R.string.from) + " " + data.get(0).getName());

                ListView lvStops = (ListView) findViewById(R.id.lStops);

                BusStopsAdapter dataAdapter = new BusStopsAdapter(this, R.layout.l_stop_details, data, false, true);

                lvStops.setAdapter(dataAdapter);
                lvStops.setEmptyView((TextView) findViewById(android.R.id.empty));


                lvStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Get the stop at the clicked row
                        BusStop selectedBusStop = (BusStop) parent.getItemAtPosition(position);

                        BusRoutesStops.this.showToast(selectedBusStop.getName());

                        // The tapped stop becomes the shared selection before BusStopDetails
                        // opens.
                        CBBApplication.getInstance().setBusStop(selectedBusStop);
                        NavigateTo(BusStopDetails.class);
                    }

                    public void onNothingSelected(AdapterView arg0) {
                    }
                });
            }
        }
    }
}
