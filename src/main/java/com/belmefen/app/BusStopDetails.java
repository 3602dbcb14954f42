/*
 * Shows one bus stop taken from the shared application state: its name, location text, favourite
 * buttons, connecting-routes button and, when maps are available, a map centred on the stop.
 * onCreate builds the view and gets the map, but when the app is picking a from or to stop it
 * hands the stop straight to SearchActivity instead. Otherwise onStart calls LoadDetails, which
 * fills the screen and calls AddGoogleMap. The save and remove handlers change the stop's
 * favourite state, sync with the server when possible, then call LoadDetails again so the buttons
 * and map redraw. The plan handlers copy the stop into the from or to slot before opening the
 * search.
 */
package com.belmefen.app;

import GartaRia.BusStop;
import GartaRia.CBBHelpers.GoogleMapHelper;
import GartaRia.CBBHelpers.Utils;
import GartaRia.FavouriteItems;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

public class BusStopDetails extends CBBActivity {

    /**
     * Null when the map fragment gives no map; AddGoogleMap then hides the map container instead
     * of drawing.
     */
    GoogleMap mMap;
    Marker busStopMarker;

    /**
     * Zero-size bounds around the marker, read later by the one-shot camera listener.
     */
    LatLngBounds bounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stop_details);
        setupActionBar(true);

        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                .getMap();

        ((CustomScrollView) findViewById(R.id.scroll)).addInterceptScrollView(findViewById(R.id.map));

        // In stop-picking mode this screen is skipped: the selected stop fills the from slot, the
        // to slot, or both if both flags are set, and control goes to SearchActivity with this
        // activity finished so Back does not return here.
        if (CBBApplication.getInstance().OnBusStopSelect()) {
            if (CBBApplication.getInstance().getOnFromBusStopSelect()) {
                CBBApplication.getInstance().setFromBusStop(CBBApplication.getInstance().getBusStop());
            }
            if (CBBApplication.getInstance().getOnToBusStopSelect()) {
                CBBApplication.getInstance().setToBusStop(CBBApplication.getInstance().getBusStop());
            }
            NavigateTo(SearchActivity.class);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        LoadDetails();
    }

    /**
     * Runs on every onStart and after each save or remove, so it must leave the buttons and map
     * matching the current favourite state; with no selected stop it returns to MainActivity
     * instead.
     */
    private void LoadDetails() {
        //Load details page
        final BusStop selectedBusStop = CBBApplication.getInstance().getBusStop();
        if (selectedBusStop == null) {
            NavigateTo(MainActivity.class);
            finish();
            return;
        }

        setTitle(selectedBusStop.getName());

        ((TextView) findViewById(R.id.tvTitle)).setText(selectedBusStop.getName().trim());
        ((TextView) findViewById(R.id.tvDescription)).setText(selectedBusStop.GetLocationString());

        //Saved bus stops
        if (selectedBusStop.IsSavedToFavorites()) {
            findViewById(R.id.btSaveBusStop).setVisibility(View.GONE);
            findViewById(R.id.btRemoveSavedBusStop).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btSaveBusStop).setVisibility(View.VISIBLE);
            findViewById(R.id.btRemoveSavedBusStop).setVisibility(View.GONE);
        }

        //Hide connecting routes button if there isn't any connecting routes
        if (selectedBusStop.ConnectingRoutes().size() == 0) {
            findViewById(R.id.btConnectingRoutes).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btConnectingRoutes).setVisibility(View.VISIBLE);
        }

        // Three outcomes: a lite build hides the map and shows the buy button with a toast; a full
        // build without Google Play hides the map container; a full build with Play draws the map
        // and hides the buy button.
        if (!CBBApplication.IsLite(this)) {
            if (!Utils.isGooglePlayInstalled(this, false)) {
                //Hide map if google play is not installed on device
                findViewById(R.id.mapcontainer).setVisibility(View.GONE);
            } else {
                AddGoogleMap(selectedBusStop);
                //Hide buy full version button
                findViewById(R.id.btGetFullVersion).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.map).setVisibility(View.GONE);
            findViewById(R.id.btGetFullVersion).setVisibility(View.VISIBLE);
            showToast(getString(R.string.maps_not_available_in_lite));
        }
    }

    private void AddGoogleMap(BusStop selectedBusStop) {
        if (mMap == null) {
            //Hide map if it could not be loaded
            findViewById(R.id.mapcontainer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.mapcontainer).setVisibility(View.VISIBLE);
            // A reload after save or remove draws the marker afresh.
            mMap.clear();

            busStopMarker = GoogleMapHelper.AddBusStopMarkerOnMap(selectedBusStop, mMap);

            //Create zoom bounds
            bounds = new LatLngBounds(busStopMarker.getPosition(),
                    busStopMarker.getPosition());

            // The move waits for the first camera change because newLatLngBounds with padding
            // needs the map view to be laid out first; the 50 is padding in pixels.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    // Move camera.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            bounds, 50));
                    mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    // Remove listener to prevent position reset on camera move.
                    mMap.setOnCameraChangeListener(null);
                }
            });
        }
    }

    public void btConnectingRoutes_Click(View view) {
        NavigateTo(BusStopConnectingRoutes.class);
    }

    public void btPlanTo_Click(View view) {
        if(CBBApplication.getInstance().getBusStop() != null)
        {
            CBBApplication.getInstance().setToBusStop(CBBApplication.getInstance().getBusStop());
            NavigateTo(SearchActivity.class);
        }
    }

    public void btPlanFrom_Click(View view) {
        if(CBBApplication.getInstance().getBusStop() != null)
        {
            CBBApplication.getInstance().setFromBusStop(CBBApplication.getInstance().getBusStop());
            NavigateTo(SearchActivity.class);
        }
    }

    /**
     * Saves first, then pushes favourites to the server only when a user token exists; LoadDetails
     * then swaps the save and remove buttons, and runs even with no selected stop, sending the
     * user to MainActivity.
     */
    public void btSaveBusStop_Click(View view) {
        if(CBBApplication.getInstance().getBusStop() != null)
        {
            CBBApplication.getInstance().getBusStop().SaveToFavorites();
            if(CBBApplication.getInstance().getUserToken() != null){
                new FavouriteItems().SynchWithServer(this, getDatabaseHelper(), CBBApplication.getInstance().getUserToken());
            }
        }
        LoadDetails();
    }

    /**
     * Removal counterpart of btSaveBusStop_Click, with the same sync condition and the same
     * reload.
     */
    public void btRemoveSavedBusStop_Click(View view) {
        if(CBBApplication.getInstance().getBusStop() != null)
        {
            CBBApplication.getInstance().getBusStop().RemoveFromFavorites();
            if(CBBApplication.getInstance().getUserToken() != null){
                new FavouriteItems().SynchWithServer(this, getDatabaseHelper(), CBBApplication.getInstance().getUserToken());
            }
        }
        LoadDetails();
    }

    public void btGetFullVersion_Click(View view) {
        ShowPurchaseFullVersion();
    }

    /**
     * With no selected stop it goes to BusRouteSetups instead of sharing. The message resource is
     * filled in order with the stop name, its ID and this build's web URL, so its format
     * placeholders must match those three arguments.
     */
    public void btShare_Click(View view) {
        final BusStop busStop = CBBApplication.getInstance().getBusStop();
        if (busStop == null) {
            NavigateTo(BusRouteSetups.class);
            finish();
            return;
        }

        String Subject = busStop.getName();
        String Content = getString(R.string.share_bus_stop_message);
        Content = String.format(Content,
                busStop.getName(),
                busStop.ID,
                CBBApplication.getInstance().GetThisVersionWebURL(this));
        Share(Subject, Content, getString(R.string.share_bus_stop));

    }
}
