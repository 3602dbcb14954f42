/*
 * Lists the routes that pass through the stop chosen elsewhere in the app, with a search field
 * that filters the list as the user types. LoadRoutes runs on every onStart. Tapping a route
 * stores it in the application instance and opens the route details. A stop with no connecting
 * routes skips this list and opens the stop's details directly; with no chosen stop, the main
 * screen opens.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.BusStop;
import GartaRia.RoutesAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class BusStopConnectingRoutes extends CBBActivity implements TextWatcher {

    ListView lvRoutes;
    EditText mySearch;
    RoutesAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stop_connecting_routes);
        setupActionBar();

        mySearch = (EditText) findViewById(R.id.input_search_query);

        // Filter the routes as the user types
        mySearch.addTextChangedListener(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter exists only after LoadRoutes has found routes, so text typed before then, or
        // on the redirect paths, is ignored.
        if (dataAdapter != null && dataAdapter.getFilter() != null) {
            dataAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    protected void onStart() {
        super.onStart();
        LoadRoutes();

        View view = findViewById(R.id.lRoutes);
        view.requestFocus();
    }


    private void LoadRoutes() {

        BusStop selectedBusStop = CBBApplication.getInstance().getBusStop();

        if (selectedBusStop == null) {
            // Without a chosen stop the main screen opens; this screen is not finished here.
            NavigateTo(MainActivity.class);
        }
        else {

            this.setTitle(selectedBusStop.getName() + " " + getString(R.string.connecting_routes));

            lvRoutes = (ListView) findViewById(R.id.lRoutes);

            // Routes come from the stop object itself, not from a database query.
            List<BusRoute> data = selectedBusStop.ConnectingRoutes();

            if (data.size() == 0) {
                // There is no connecting routes. Go to BusStopDetails directly, in place of this
                // screen, so that back does not land here and redirect again.
                NavigateTo(BusStopDetails.class);
                finish();
            }
            else{
                lvRoutes.setEmptyView((TextView) findViewById(android.R.id.empty));

                dataAdapter = new RoutesAdapter(
                        this, R.layout.l_route_details, data);

                lvRoutes.setAdapter(dataAdapter);
                lvRoutes.setTextFilterEnabled(true);


                lvRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Get the route at the clicked row
                        BusRoute selectedBusRoute = (BusRoute) parent.getItemAtPosition(position);

                        BusStopConnectingRoutes.this.showToast(selectedBusRoute.getName());

                        // The chosen route replaces the shared selection, so the details screen
                        // shows this route.
                        CBBApplication.getInstance().setBusRoute(selectedBusRoute);

                        NavigateTo(BusRouteDetails.class);
                    }

                    public void onNothingSelected(AdapterView arg0) {
                    }
                });
            }
        }
    }
}
