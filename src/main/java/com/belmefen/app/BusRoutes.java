/*
 * Shows the bus routes of the setup chosen on the setups screen, with a search field that filters
 * the list as the user types. The list and its adapter are rebuilt on every onStart. Tapping a
 * route stores it in the application instance and opens the route details screen. Without a chosen
 * setup, the screen hands over to the setups screen and closes.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.RoutesAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

public class BusRoutes extends CBBActivity implements TextWatcher {

    ListView lvRoutes;
    EditText mySearch;
    RoutesAdapter dataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_routes);
        setupActionBar(true);

        mySearch = (EditText) findViewById(R.id.input_search_query);

        // Filter the routes as the user types
        mySearch.addTextChangedListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        LoadRoutes();

        View view = findViewById(R.id.lRoutes);
        // Focus goes to the list once it is loaded, not to the search field.
        view.requestFocus();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Hands each edit to the filter of the adapter that LoadRoutes created.
        dataAdapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    private void LoadRoutes() {

        // No setup has been chosen yet, so open the setups screen and finish so that back does not
        // return here.
        if (CBBApplication.getInstance().getSetup() == null) {
            NavigateTo(BusRouteSetups.class);
            this.finish();
        }
        else {
            // Display Setup title
            this.setTitle(CBBApplication.getInstance().getSetup().getTitle());
            lvRoutes = (ListView) findViewById(R.id.lRoutes);

            // Get Data
            List<BusRoute> data = GartaRia.BusRoutes.GetBySetupID(getDatabaseHelper(), CBBApplication.getInstance().getSetup().ID);

            if (data.size() == 0) {
                // An empty result only shows a notice; the empty adapter is still bound below.
                Toast.makeText(this, "No Bus Routes found.", Toast.LENGTH_LONG).show();
            }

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

                    BusRoutes.this.showToast(selectedBusRoute.getName());

                    // The stored route is the selection that route screens such as BusRouteMap
                    // read through getBusRoute.
                    CBBApplication.getInstance().setBusRoute(selectedBusRoute);

                    NavigateTo(BusRouteDetails.class);
                }

                public void onNothingSelected(AdapterView arg0) {
                }
            });
        }
    }
}
