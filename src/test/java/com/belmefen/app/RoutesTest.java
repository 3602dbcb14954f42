/*
 * Robolectric tests that walk the bus route screens against the bundled database. The setups list
 * leads to a route list that the search box filters, then to route details, the stop lists in both
 * directions and stop details. A localized run checks that names come in the device language and
 * fall back to the default one. routeDetails stores the chosen route on the shared application
 * object before opening the details screen, and the tests read the current route and stop back
 * from that object. The map test drives the activity lifecycle by hand and feeds simulated GPS
 * fixes to check the on-bus button and its marker.
 */
package com.belmefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import GartaRia.BusRoute;
import GartaRia.BusStop;

import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class RoutesTest extends AppTestBase {

    /**
     * Asks the adapter for a fresh row view, passing no recycled view, and returns the text of the
     * TextView with the given id. Rows can be read this way without being laid out on screen.
     */
    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the item through the Robolectric shadow, which calls the list's item click listener,
     * then idles so that work posted by the click runs before the caller asserts.
     */
    static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    /**
     * Tests call this again after a change instead of reusing an earlier object, for example to
     * read IsSavedToFavorites after a save or remove click.
     */
    static BusRoute route(int id) {
        return BusRoute.GetByID(app().getDatabaseHelper(), id);
    }

    /**
     * The home screen is started first, then the route with this ID is set as the current route,
     * so the details screen opens showing it.
     */
    static BusRouteDetails routeDetails(int id) {
        start(MainActivity.class);
        app().setBusRoute(route(id));
        return start(BusRouteDetails.class);
    }

    @Test
    public void setupsThenTheSetupsRoutesFilteredBySearchThenDetails() throws Exception {
        BusRouteSetups setups = start(BusRouteSetups.class);
        ListView list = setups.findViewById(R.id.lSetups);
        // The bundled data has two setups, and row 0 is the city one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("City lines", row(list, 0, R.id.tvTitle));
        assertEquals("Routes inside Northport", row(list, 0, R.id.tvDescription));
        // Tapping the first setup must start the routes screen, titled with that setup's name.
        tap(list, 0);
        BusRoutes routes = next(setups, BusRoutes.class);
        assertEquals("City lines", routes.getTitle().toString());
        ListView routeList = routes.findViewById(R.id.lRoutes);
        ListAdapter adapter = routeList.getAdapter();
        assertEquals(2, adapter.getCount());

        ((EditText) routes.findViewById(R.id.input_search_query)).setText("university");
        // The filtered count is polled with waitFor rather than read at once. "university" leaves
        // only the express route, and "route" brings both back.
        waitFor(() -> routeList.getAdapter().getCount() == 1);
        assertEquals("Route 2 Express", row(routeList, 0, R.id.tvTitle));
        ((EditText) routes.findViewById(R.id.input_search_query)).setText("route");
        waitFor(() -> routeList.getAdapter().getCount() == 2);

        // Row 1 of the unfiltered list is route ID 2, which becomes the current route.
        tap(routeList, 1);
        next(routes, BusRouteDetails.class);
        assertEquals(2, app().getBusRoute().ID);
    }

    @Test
    public void routeDetailsShowTextsStopsButtonsFavouriteAndShare() {
        BusRouteDetails details = routeDetails(1);
        assertEquals("Route 1", text(details, R.id.tvTitle));
        assertEquals("Central Station - Hospital", text(details, R.id.tvDescription));
        assertTrue(text(details, R.id.tvSchedules).startsWith("Mon-Fri: 06:30"));
        // Route 1 runs both ways, so the reversed schedule block shows and each stop button names
        // its starting stop.
        assertTrue(shown(details, R.id.layoutReversedSchedules));
        assertEquals("From Hospital", text(details, R.id.tvReversedSchedulesHeading));
        assertEquals("Bus stops from Central Station", text(details, R.id.btBusStops));
        assertEquals("Bus stops from Hospital", text(details, R.id.btBusStopsReversed));

        // Save and remove swap which of the two buttons is shown. The favourite flag is reloaded
        // through route(1) after each click.
        assertTrue(shown(details, R.id.btSaveBusRoute));
        click(details, R.id.btSaveBusRoute);
        assertFalse(shown(details, R.id.btSaveBusRoute));
        assertTrue(shown(details, R.id.btRemoveSavedBusRoute));
        assertTrue(route(1).IsSavedToFavorites());
        click(details, R.id.btRemoveSavedBusRoute);
        assertTrue(shown(details, R.id.btSaveBusRoute));
        assertFalse(route(1).IsSavedToFavorites());

        // Share starts a chooser whose wrapped intent carries "Bus route <name> (ID <id>): "
        // followed by this version's web address.
        click(details, R.id.btShare);
        Intent share = nextIntent(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bus route Route 1 (ID 1): " + CBBApplication.GetThisVersionWebURL(details), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oneWayRouteHidesEmptyReversedSchedulesAndItsButton() {
        // Route 2 has no reversed schedule, so that block and its button are hidden, and the
        // forward button shows the generic bus_route_stops text instead of a starting stop.
        BusRouteDetails details = routeDetails(2);
        assertFalse(shown(details, R.id.layoutReversedSchedules));
        assertFalse(shown(details, R.id.btBusStopsReversed));
        assertEquals(details.getString(R.string.bus_route_stops), text(details, R.id.btBusStops));
    }

    @Test
    public void liteRouteDetailsHideTheMapAndTheLargerMapLeadsToPurchase() {
        // The tests run the lite build, so the map view is hidden and the larger-map link asks for
        // the full version. Following it opens the map screen, which starts the purchase screen
        // and is finishing by the time of the check.
        BusRouteDetails details = routeDetails(1);
        assertFalse(shown(details, R.id.map));
        assertEquals(details.getString(R.string.maps_not_available_in_lite_get_full), text(details, R.id.largermap));
        click(details, R.id.largermap);
        BusRouteMap map = next(details, BusRouteMap.class);
        assertEquals(PurchaseFullVersion.class.getName(), nextIntent(map).getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void routeStopsInOrderBothWaysWithIconsAndTapOpensStopDetails() {
        BusRouteDetails details = routeDetails(1);
        click(details, R.id.btBusStops);
        BusRoutesStops stops = next(details, BusRoutesStops.class);
        assertEquals("From Central Station", stops.getTitle().toString());
        ListView list = stops.findViewById(R.id.lStops);
        // Route 1's forward stops are listed in order. The first stop has the start icon, the
        // middle stops the plain stop icon and the last stop the finish icon, each read as the
        // left compound drawable of the number view.
        String[] names = {"Central Station", "Market Square", "University", "Hospital"};
        int[] icons = {R.drawable.fromstopblue, R.drawable.bus_stopblue, R.drawable.bus_stopblue, R.drawable.finish24};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            TextView number = row.findViewById(R.id.tvNumber);
            assertEquals(icons[i], shadowOf(number.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        // The first row's description is the stop's location string, as returned by
        // GetLocationString.
        assertEquals("Northport -> Old Town", row(list, 0, R.id.tvDescription));

        click(details, R.id.btBusStopsReversed);
        BusRoutesStops reversed = next(details, BusRoutesStops.class);
        assertEquals("From Hospital", reversed.getTitle().toString());
        ListView reversedList = reversed.findViewById(R.id.lStops);
        // The reversed list runs the other way, so Central Station is its last row, at index 3.
        assertEquals("Central Station", row(reversedList, 3, R.id.tvTitle));

        // The forward list from the first stops screen is tapped. Its row 1, Market Square, is
        // stop ID 2 and becomes the current stop.
        tap(list, 1);
        next(stops, BusStopDetails.class);
        assertEquals(2, app().getBusStop().ID);
    }

    @Test
    @Config(qualifiers = "el")
    public void deviceLanguageTextsWithFallbackToTheDefaultLanguage() {
        BusRouteSetups setups = start(BusRouteSetups.class);
        ListView list = setups.findViewById(R.id.lSetups);
        // Texts that have a row in the device language show it. The second setup, route 3 and stop
        // 2 have none, so they keep the default-language text.
        assertEquals("Αστικές γραμμές", row(list, 0, R.id.tvTitle));
        assertEquals("Coastal lines", row(list, 1, R.id.tvTitle));
        assertEquals("Γραμμή 1", route(1).getName());
        assertEquals("Route 30", route(3).getName());
        BusStop central = BusStop.GetByID(app().getDatabaseHelper(), 1);
        assertEquals("Κεντρικός Σταθμός", central.getName());
        assertEquals("Βόρειο Λιμάνι -> Παλιά Πόλη", central.GetLocationString());
        assertEquals("Market Square", BusStop.GetByID(app().getDatabaseHelper(), 2).getName());
        // Without a context, the language found before.
        assertEquals(2, app().GetLanguageID(null));
    }

    /**
     * Both coordinates are compared with a tolerance of 1e-9 degrees because they are doubles.
     */
    static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    /**
     * Builds a GPS fix stamped with the current wall-clock time and the current elapsed-realtime
     * nanos, so it carries present times in both clocks.
     */
    static Location fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The full version's map, tried behind the lite check: its onCreate ran the lite branch. */
    @Test
    public void fullVersionRouteMapDrawsTheRouteAndTheOnBusBoxOnlyOnTheRoute() throws Exception {
        // Location permission is granted and GPS is enabled first. The activity is built only up
        // to create, then the private LoadDetails is run by reflection before start, so the route
        // drawing exists before the activity starts.
        start(MainActivity.class);
        app().setBusRoute(route(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<BusRouteMap> controller = Robolectric.buildActivity(BusRouteMap.class).create();
        BusRouteMap routeMap = controller.get();
        LocationManager locations = (LocationManager) routeMap.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Method loadDetails = BusRouteMap.class.getDeclaredMethod("LoadDetails");
        loadDetails.setAccessible(true);
        loadDetails.invoke(routeMap);
        controller.start();

        // mMap is read directly. Polyline 0 is the forward route, with four points from the first
        // stop's coordinates to the last, and there is one marker per stop.
        List<LatLng> forward = routeMap.mMap.polylines.get(0).getPoints();
        assertEquals(4, forward.size());
        assertAt(35.1700, 33.3600, forward.get(0));
        assertAt(35.1800, 33.3800, forward.get(3));
        assertEquals(4, routeMap.mMap.markers.size());
        assertAt(35.1720, 33.3620, routeMap.mMap.markers.get(1).getPosition());

        // A fix exactly on stop 2 shows the on-bus button and adds a fifth marker at the fix's
        // position.
        shadowOf(locations).simulateLocation(fixAt(35.1720, 33.3620));
        idle();
        assertTrue(shown(routeMap, R.id.btOnBus));
        assertEquals(5, routeMap.mMap.markers.size());
        assertAt(35.1720, 33.3620, routeMap.mMap.markers.get(4).getPosition());

        // The main looper is moved six seconds ahead before the next fix. A fix far off the route
        // then hides the button and removes the extra marker, leaving four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locations).simulateLocation(fixAt(34.6800, 33.0400));
        idle();
        assertFalse(shown(routeMap, R.id.btOnBus));
        assertEquals(4, routeMap.mMap.markers.size());

        // Paused and resumed, as under a dialog: the fixes keep coming.
        controller.resume().pause().resume();
        // The fixes still reach the activity after the resume, because a fix back on the route
        // shows the button again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(locations).simulateLocation(fixAt(35.1720, 33.3620));
        idle();
        assertTrue(shown(routeMap, R.id.btOnBus));
    }
}
