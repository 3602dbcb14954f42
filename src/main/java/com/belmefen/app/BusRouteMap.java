/*
 * Shows the bus route held by the application instance on a Google map: the forward direction as a
 * green polyline, the reverse direction as a red one, and one marker per distinct stop. onCreate
 * loads the route only in the full version; the lite version offers the purchase and closes. The
 * points of both polylines grow one shared bounds box. A one-time camera listener fits that box to
 * the screen, and the location callback uses it to decide whether to offer the on-bus checkbox.
 * Tapping a stop's info window stores that stop in the application instance and opens its details
 * screen.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.BusStop;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBHelpers.GoogleMapHelper;
import GartaRia.CBBHelpers.MyLocation;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRouteMap extends CBBActivity implements GoogleMap.OnInfoWindowClickListener {

    /**
     * Null when the fragment yields no map; ShowBusRoute then sends the user to the setups screen
     * instead of drawing.
     */
    GoogleMap mMap;
    /**
     * Smallest box holding every drawn polyline point. It stays null until ExtendMapBounds first
     * runs, and both the camera listener and the location callback treat null as nothing drawn
     * yet.
     */
    LatLngBounds bounds;
    /**
     * Links each stop marker back to its stop for info-window clicks. The first ShowBusStop call
     * creates it. The 'My Location' marker is never added, so tapping its window finds nothing and
     * does nothing.
     */
    Map<Marker, BusStop> allMarkersMap;


    MyLocation myLocation;
    /**
     * Marker for the device position; it exists only while the on-bus box is checked and the last
     * fix fell inside the route bounds.
     */
    Marker myCurrentLocationMarker;

    /**
     * Receives position fixes from MyLocation. Each fix starts from a clean state: the checkbox is
     * hidden and the old marker removed, and both come back only if the fix lies inside the drawn
     * route's bounds. A null fix, or a fix before any route was drawn, leaves the box hidden and
     * shows no marker.
     */
    private final MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location location) {
            CheckBox btOnBus = (CheckBox) BusRouteMap.this.findViewById(R.id.btOnBus);
            btOnBus.setVisibility(View.GONE);

            RemoveLocationMarker();

            if (location != null){
                try {
                    if (bounds != null){  // Map Loaded yet
                        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

                        // Example: with bounds spanning (1,1) to (2,3), a fix at (1.5,2) shows the
                        // box, while a fix at (0,2) leaves it hidden.
                        if (bounds.contains(latlng)) {
                            btOnBus.setVisibility(View.VISIBLE);

                            if (btOnBus.isChecked()) {
                                if (myCurrentLocationMarker == null) {
                                    //Adding marker for current position
                                    myCurrentLocationMarker = mMap.addMarker(new MarkerOptions()
                                            .position(latlng)
                                            .title("My Location")
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop)));
                                } else {
                                    myCurrentLocationMarker.setPosition(latlng);
                                }
                            }
                        }
                    }
                }
                catch (Exception ex){
                    // A failure while placing the marker is only logged, so a bad fix does not
                    // interrupt the map.
                    ErrorLogger.LogError("BusRouteMap.gotLocation", ex);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_route_map);
        setupActionBar(true);

        // Get the map
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Without a map no click listener is set; ShowBusRoute then handles the null map by
        // leaving this screen.
        if(mMap!=null)
        {
            mMap.setOnInfoWindowClickListener(this);
        }

        // Only the full version shows the map; the lite version shows the purchase offer and
        // finishes at once.
        if (!CBBApplication.IsLite(this)) {
            LoadDetails();
        }
        else{
            ShowPurchaseFullVersion();
            this.finish();
        }
    }


    /**
     * Load Details
     */
    private void LoadDetails()
    {
        // Get Data
        BusRoute selectedBusRoute = CBBApplication.getInstance().getBusRoute();

        // No route has been chosen in the application instance, so the user is sent to pick a
        // setup first.
        if (selectedBusRoute == null)
        {
            NavigateTo(BusRouteSetups.class);
        }
        else
        {
            this.setTitle(selectedBusRoute.getName());

            ShowBusRoute(selectedBusRoute);
        }
    }


    /**
     * Draws the route polylines and bus stops on the map
     */
    private void ShowBusRoute(BusRoute mainRoute) {

        if (mMap == null) {
            NavigateTo(BusRouteSetups.class);
        }
        else {
            try {

                PolylineOptions polylineOp = new PolylineOptions();
                PolylineOptions polylineOpReversed = new PolylineOptions();

                // A direction is drawn only when it has stops and its display settings exist and
                // are active. Its points extend the bounds before the line is added, so the later
                // camera fit covers it.
                if (mainRoute.Connections().size() > 0) {
                    if (mainRoute.RouteDisplay() != null && mainRoute.RouteDisplay().Active) {
                        polylineOp = GoogleMapHelper.AddRouteOnMap(mainRoute.RouteDisplay(), mainRoute.Connections(), Color.GREEN);
                        for (LatLng point : polylineOp.getPoints()) {
                            this.ExtendMapBounds(point);
                        }

                        mMap.addPolyline(polylineOp);
                    }
                }

                // Same steps for the reverse direction, in red; its points widen the same bounds,
                // so one fit covers both lines.
                if (mainRoute.ReversedConnections().size() > 0) {
                    if (mainRoute.ReversedRouteDisplay() != null && mainRoute.ReversedRouteDisplay().Active) {
                        polylineOpReversed = GoogleMapHelper.AddRouteOnMap(mainRoute.ReversedRouteDisplay(), mainRoute.ReversedConnections(), Color.RED);
                        for (LatLng point : polylineOpReversed.getPoints()) {
                            this.ExtendMapBounds(point);
                        }

                        mMap.addPolyline(polylineOpReversed);
                    }
                }

                // The fit waits for the map's first camera change instead of running here, because
                // fitting bounds with padding needs a map that has already been laid out. The
                // listener removes itself after one fit with 50 pixels of padding. If neither
                // direction was drawn, bounds stays null and the camera is never moved.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        if (bounds != null) {
                            // Setting the camera to include the polyline
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                            // Removing the listener so we don't continue to zoom over and over again
                            mMap.setOnCameraChangeListener(null);
                        }
                    }
                });

                this.ShowBusStops(mainRoute);
            }
            catch (Exception ex){
                // Any failure while drawing is logged and its message shown to the user;
                // ShowBusStops comes last in the try, so stops are then not drawn.
                ErrorLogger.LogError("BusRouteDetails > AddGoogleMap", ex);
                this.AlertUser(ex.getMessage(), null);
            }
        }
    }


    /**
     * Adds one marker per stop ID across both directions, forward first. Example: forward IDs
     * 1,2,3 and reverse IDs 3,2,4 give markers for 1, 2, 3 and 4, with stops 2 and 3 taken from
     * the forward list.
     */
    private void ShowBusStops(BusRoute mainRoute){

        List<Integer> selectedStops = new ArrayList<Integer>();

        for (BusStop selectedBusStop : mainRoute.Connections()){
            if (!selectedStops.contains(selectedBusStop.ID)){
                this.ShowBusStop(selectedBusStop);
                selectedStops.add(selectedBusStop.ID);
            }
        }
        for (BusStop selectedBusStop : mainRoute.ReversedConnections()){
            if (!selectedStops.contains(selectedBusStop.ID)){
                this.ShowBusStop(selectedBusStop);
                selectedStops.add(selectedBusStop.ID);
            }
        }
    }
    private void ShowBusStop(BusStop selectedBusStop)
    {
        if (mMap != null)
        {
            if (allMarkersMap == null){
                allMarkersMap = new HashMap<Marker, BusStop>();
            }

            // The marker object is the key, so the click handler can map a tapped marker back to
            // this stop.
            Marker newMarker = GoogleMapHelper.AddBusStopMarkerOnMap(selectedBusStop, mMap);
            allMarkersMap.put(newMarker, selectedBusStop);
        }
    }


    /**
     * The first point gives a zero-size box at that point, and each later point widens it.
     * Example: (1,1) then (2,3) yields south-west (1,1) and north-east (2,3).
     */
    private void ExtendMapBounds(LatLng latLng){
        if (this.bounds == null){
            this.bounds = new LatLngBounds(latLng,latLng);
        }
        else{
            this.bounds = this.bounds.including(latLng);
        }
    }


    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            // Markers not added by ShowBusStop return null here and are ignored.
            BusStop selectedBusStop = allMarkersMap.get(marker);
            if (selectedBusStop != null) {
                CBBApplication.getInstance().setBusStop(selectedBusStop);
                NavigateTo(BusStopDetails.class);
            }
        }
        catch (Exception e){
            ErrorLogger.LogError("BusRouteMap.onMarkerClick", e);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Applies the checkbox's current state on every start. If the box is still checked, a new
        // location request begins; if not, any marker is cleared and updates are stopped.
        btOnBus_Click(null);

        CheckBox btOnBus = (CheckBox)findViewById(R.id.btOnBus);
        // The box stays hidden until a location fix inside the route bounds shows it again.
        btOnBus.setVisibility(View.GONE);
    }


    @Override
    protected void onStop() {
        super.onStop();

        try {
            if (myLocation != null)
            {
                // Updates end when the screen stops. onStart requests them again if the box is still
                // checked.
                myLocation.removeUpdates();
            }
        }
        catch (Exception e){
            ErrorLogger.LogError("BusRouteMap.onStop", e);
        }
    }


    // On My Location Bus CheckBox Click Event
    public void btOnBus_Click(View view) {
        CheckBox btOnBus = (CheckBox)findViewById(R.id.btOnBus);
        if (btOnBus.isChecked()){
            try {
                // Each check creates a new MyLocation that replaces any earlier one. Only the
                // latest one is stopped by onStop or by unchecking.
                myLocation = new MyLocation();
                myLocation.getLocation(this, locationResult, 5000L, 5.0F);
                ErrorLogger.LogError("btOnBus_Click");
            }
            catch (Exception e){
                ErrorLogger.LogError("BusRouteMap.btOnBus_Click", e);
            }
        }
        else{
            // Unchecking removes the marker at once instead of waiting for the next fix.
            RemoveLocationMarker();

            if (myLocation != null){
                myLocation.removeUpdates();
            }
        }
    }


    /**
     * The field is nulled after removal so the next fix inside the bounds creates a fresh marker.
     */
    private void RemoveLocationMarker(){
        if (myCurrentLocationMarker != null){
            myCurrentLocationMarker.remove();
            myCurrentLocationMarker = null;
        }
    }
}
