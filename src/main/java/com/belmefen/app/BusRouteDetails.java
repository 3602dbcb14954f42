/*
 * Shows the bus route held as the current selection in the application object: name, description,
 * schedules for both directions, favourite and stop buttons, and a map with each direction's path.
 * onCreate gets the map before calling LoadDetails, which fills every view and calls AddGoogleMap.
 * The save and remove handlers change the favourite state, sync with the server when a user token
 * exists, and call LoadDetails again to refresh the screen. The stop buttons store a direction
 * flag in the same application object before opening the stop list.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBHelpers.GoogleMapHelper;
import GartaRia.CBBHelpers.Utils;
import GartaRia.FavouriteItems;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

public class BusRouteDetails extends CBBActivity {

    /**
     * Null when the fragment gives no map; AddGoogleMap then hides the whole map area.
     */
    GoogleMap mMap;
    /**
     * Box around every drawn point. ExtendMapBounds grows it and the camera listener reads it.
     */
    LatLngBounds bounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_route_details);
        setupActionBar(true);
        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Must be set before LoadDetails runs, because that method draws on it.
        mMap = fragment.getMap();
        ((CustomScrollView) findViewById(R.id.scroll)).addInterceptScrollView(findViewById(R.id.map));
        LoadDetails();
    }

    private void LoadDetails() {
        BusRoute selectedBusRoute = CBBApplication.getInstance().getBusRoute();

        // With no selected route there is nothing to show, so it opens the route list and closes
        // this screen.
        if (selectedBusRoute == null) {
            NavigateTo(BusRouteSetups.class);
            finish();
        } else {

            setTitle(selectedBusRoute.getName());
            ((TextView) findViewById(R.id.tvTitle)).setText(selectedBusRoute.getName());
            ((TextView) findViewById(R.id.tvDescription)).setText(selectedBusRoute.getDescription());
            ((TextView) findViewById(R.id.tvSchedules)).setText(Html.fromHtml(selectedBusRoute.getSchedules()));

            // A missing or empty reversed schedule hides its whole section. Otherwise the section
            // is made visible, which also undoes a hide from an earlier LoadDetails call.
            if (selectedBusRoute.getReversedSchedules() == null || selectedBusRoute.getReversedSchedules().isEmpty()) {
                findViewById(R.id.layoutReversedSchedules).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tvReversedSchedules)).setText(Html.fromHtml(selectedBusRoute.getReversedSchedules()));
                findViewById(R.id.layoutReversedSchedules).setVisibility(View.VISIBLE);
            }


            // Exactly one of the save and remove buttons is visible, matching the current
            // favourite state.
            if (selectedBusRoute.IsSavedToFavorites()) {
                findViewById(R.id.btSaveBusRoute).setVisibility(View.GONE);
                findViewById(R.id.btRemoveSavedBusRoute).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btSaveBusRoute).setVisibility(View.VISIBLE);
                findViewById(R.id.btRemoveSavedBusRoute).setVisibility(View.GONE);
            }

            if (selectedBusRoute.Connections().size() == 0) {
                findViewById(R.id.btBusStops).setVisibility(View.GONE);
            }
            if (selectedBusRoute.ReversedConnections().size() == 0) {
                findViewById(R.id.btBusStopsReversed).setVisibility(View.GONE);
            }
            // Hides the stops block only when neither direction has connections.
            if (selectedBusRoute.Connections().size() == 0 && selectedBusRoute.ReversedConnections().size() == 0) {
                findViewById(R.id.lBusStops).setVisibility(View.GONE);
            }

            if (selectedBusRoute.FromBusStop() != null) {
                ((TextView) findViewById(R.id.tvSchedulesHeading)).setText(getString(R.string.from) + " " + selectedBusRoute.FromBusStop().getName());
                ((Button) findViewById(R.id.btBusStops)).setText(getString(R.string.bus_stops_from) + " " + selectedBusRoute.FromBusStop().getName());

            }
            if (selectedBusRoute.ReversedFromBusStop() != null) {
                ((TextView) findViewById(R.id.tvReversedSchedulesHeading)).setText(getString(R.string.from) + " " + selectedBusRoute.ReversedFromBusStop().getName());
                ((Button) findViewById(R.id.btBusStopsReversed)).setText(getString(R.string.bus_stops_from) + " " + selectedBusRoute.ReversedFromBusStop().getName());
            }

            // Runs after the "from" labels above, so a route with no reverse direction gets this
            // generic label in place of "bus stops from ...".
            if (selectedBusRoute.ReversedConnections().size() == 0) {
                ((Button) findViewById(R.id.btBusStops)).setText(getString(R.string.bus_route_stops));
            }


            // Lite builds replace the map with a notice and a toast. Full builds hide the map area
            // when Utils.isGooglePlayInstalled returns false.
            if (!CBBApplication.IsLite(this)) {
                if (!Utils.isGooglePlayInstalled(this, false)) {
                    findViewById(R.id.mapcontainer).setVisibility(View.GONE);
                } else {
                    AddGoogleMap(selectedBusRoute);
                }
            } else {
                findViewById(R.id.map).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.largermap)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_icon, 0, 0, 0);
                ((TextView) findViewById(R.id.largermap)).setText(getString(R.string.maps_not_available_in_lite_get_full));
                showToast(getString(R.string.maps_not_available_in_lite));
            }

        }

    }

    private void ExtendMapBounds(LatLng newPoint) {
        // Example: a first point (1,1) gives a box of that single point; a next point (2,3) grows
        // it to corners (1,1) and (2,3).
        if (bounds == null)
            bounds = new LatLngBounds(newPoint, newPoint);
        else
            bounds = bounds.including(newPoint);
    }

    private void AddGoogleMap(BusRoute selectedBusRoute) {

        if (mMap == null) {
            findViewById(R.id.mapcontainer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mapcontainer).setVisibility(View.VISIBLE);
            // A reload after save or remove draws the route afresh.
            mMap.clear();
            // Stays false unless at least one direction draws a path; in that case the map area is
            // hidden at the end.
            boolean mapVisible = false;
            try {
                PolylineOptions route = new PolylineOptions();
                PolylineOptions reversedRoute = new PolylineOptions();

                // A direction is drawn only when it has connections and an active display record;
                // the main direction is green and the reverse is red.
                if (selectedBusRoute.Connections().size() > 0 && selectedBusRoute.RouteDisplay() != null && selectedBusRoute.RouteDisplay().Active) {
                    route = GoogleMapHelper.AddRouteOnMap(selectedBusRoute.RouteDisplay(), selectedBusRoute.Connections(), Color.GREEN);
                    for (LatLng item : route.getPoints()) {
                        ExtendMapBounds(item);
                    }
                    mapVisible = true;
                    mMap.addPolyline(route);//add initial route
                }

                if (selectedBusRoute.ReversedConnections().size() > 0 && selectedBusRoute.ReversedRouteDisplay() != null && selectedBusRoute.ReversedRouteDisplay().Active) {
                    reversedRoute = GoogleMapHelper.AddRouteOnMap(selectedBusRoute.ReversedRouteDisplay(), selectedBusRoute.ReversedConnections(), Color.RED);
                    for (LatLng item : reversedRoute.getPoints()) {
                        ExtendMapBounds(item);
                    }
                    mapVisible = true;
                    mMap.addPolyline(reversedRoute);//add reversed route
                }


                if (mapVisible) {
                    // The camera moves on the first camera change rather than at once, because a
                    // bounds update with padding needs a map that already has a size. The 50 is
                    // the padding in pixels.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            if (bounds != null) {
                                // Move camera.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

                                // Remove listener to prevent position reset on camera move.
                                mMap.setOnCameraChangeListener(null);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                ErrorLogger.LogError("BusRouteDetails > AddGoogleMap", e);
                // Drawing errors are logged and shown to the user. mapVisible keeps the value it
                // had reached, so a failure before any path is drawn hides the map area.
                AlertUser(e.getMessage(), null);
            }

            if (!mapVisible) {
                findViewById(R.id.mapcontainer).setVisibility(View.GONE);
            }
        }
    }

    public void btSaveBusRoute_Click(View v) {
        // When no route is selected nothing is saved, and LoadDetails then leaves the screen.
        if (CBBApplication.getInstance().getBusRoute() != null) {
            CBBApplication.getInstance().getBusRoute().SaveToFavorites();
            if (CBBApplication.getInstance().getUserToken() != null) {
                // The favourites are sent to the server only when a user token exists; otherwise
                // the change stays local.
                new FavouriteItems().SynchWithServer(this, getDatabaseHelper(), CBBApplication.getInstance().getUserToken());
            }
        }
        // Reloading swaps the save and remove buttons and redraws the map.
        LoadDetails();
    }

    public void btRemoveSavedBusRoute_Click(View v) {
        CBBApplication.getInstance().getBusRoute().RemoveFromFavorites();
        if (CBBApplication.getInstance().getUserToken() != null) {
            new FavouriteItems().SynchWithServer(this, getDatabaseHelper(), CBBApplication.getInstance().getUserToken());
        }
        LoadDetails();
    }

    public void btBusStops_Click(View v) {
        // Stores the direction in the application object before opening BusRoutesStops; the
        // reversed handler below stores true instead.
        CBBApplication.getInstance().setBusRouteStopsReversed(false);
        NavigateTo(BusRoutesStops.class);
    }

    public void btBusStopsReversed_Click(View v) {
        CBBApplication.getInstance().setBusRouteStopsReversed(true);
        NavigateTo(BusRoutesStops.class);
    }

    public void btLargeMap_Click(View v) {
        NavigateTo(BusRouteMap.class);
    }

    public void btShare_Click(View v) {
        BusRoute selectedBusRoute = CBBApplication.getInstance().getBusRoute();
        if (selectedBusRoute == null) {
            NavigateTo(BusRouteSetups.class);
            finish();
        } else {
            // The format arguments are, in order, the route name, the route ID and the web URL
            // from GetThisVersionWebURL.
            Share(selectedBusRoute.getName(), String.format(getString(R.string.share_bus_route_message), selectedBusRoute.getName(), selectedBusRoute.ID, CBBApplication.getInstance().GetThisVersionWebURL(this)), getString(R.string.share_bus_route));
        }
    }
}
