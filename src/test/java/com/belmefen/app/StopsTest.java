/*
 * Drives the bus stop screens through the app's database and the AppTestBase helpers: stop
 * details, connecting routes, search by city and area, the location-driven nearby list, and the
 * saved stops and routes lists. A test reaches a screen either by setting the current stop or
 * route on the application and starting the activity directly, or by clicking and then building
 * whatever intent the previous screen started through next. Where the search box filters a list,
 * the test waits with waitFor until the adapter count changes instead of checking at once.
 */
package com.belmefen.app;

import static com.belmefen.app.RoutesTest.row;
import static com.belmefen.app.RoutesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import GartaRia.BusRoute;
import GartaRia.BusStop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StopsTest extends AppTestBase {

    /**
     * The lookup goes through the current application's database helper, so it only works inside a
     * running test.
     */
    static BusStop stop(int id) {
        return BusStop.GetByID(app().getDatabaseHelper(), id);
    }

    /**
     * start builds the activity without extras, so the details screen must get its stop from the
     * application, which is why the stop is set before BusStopDetails is built.
     */
    static BusStopDetails stopDetails(int id) {
        start(MainActivity.class);
        app().setBusStop(stop(id));
        return start(BusStopDetails.class);
    }

    @Test
    public void stopDetailsShowPathFavouriteConnectingRoutesShareAndLiteButton() {
        BusStopDetails details = stopDetails(2);
        assertEquals("Market Square", text(details, R.id.tvTitle));
        assertEquals("Northport -> Old Town", text(details, R.id.tvDescription));
        assertTrue(shown(details, R.id.btConnectingRoutes));
        // In this lite build the map stays hidden and the full version button is shown.
        assertFalse(shown(details, R.id.map));
        assertTrue(shown(details, R.id.btGetFullVersion));
        click(details, R.id.btGetFullVersion);
        // nextIntent only reads the intent the click started; the purchase screen itself is never
        // built.
        assertEquals(PurchaseFullVersion.class.getName(), nextIntent(details).getComponent().getClassName());

        // Each click swaps which of the two buttons is visible, and the favourite flag is checked
        // by loading stop 2 again from the database.
        click(details, R.id.btSaveBusStop);
        assertTrue(shown(details, R.id.btRemoveSavedBusStop));
        assertFalse(shown(details, R.id.btSaveBusStop));
        assertTrue(stop(2).IsSavedToFavorites());
        click(details, R.id.btRemoveSavedBusStop);
        assertTrue(shown(details, R.id.btSaveBusStop));
        assertFalse(stop(2).IsSavedToFavorites());

        click(details, R.id.btShare);
        // The share click starts a chooser, so the actual share intent is the one wrapped in its
        // EXTRA_INTENT extra.
        Intent share = nextIntent(details).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bus stop Market Square (ID 2): " + CBBApplication.GetThisVersionWebURL(details), share.getStringExtra(Intent.EXTRA_TEXT));

        // Stop 8 has no connecting routes, so its details hide that button.
        assertFalse(shown(stopDetails(8), R.id.btConnectingRoutes));
    }

    @Test
    public void connectingRoutesFilteredBySearchOpenRouteDetails() throws Exception {
        BusStopDetails details = stopDetails(2);
        click(details, R.id.btConnectingRoutes);
        BusStopConnectingRoutes routes = next(details, BusStopConnectingRoutes.class);
        ListView list = routes.findViewById(R.id.lRoutes);
        // The upper-case query "EXPRESS" still keeps one of stop 2's two routes, "Route 2
        // Express", whose ID 2 is checked after the tap, so the filter ignores case.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) routes.findViewById(R.id.input_search_query)).setText("EXPRESS");
        // waitFor idles and sleeps up to 500 times at 20 ms, roughly ten seconds, before failing
        // with "timed out".
        waitFor(() -> list.getAdapter().getCount() == 1);
        tap(list, 0);
        next(routes, BusRouteDetails.class);
        assertEquals(2, app().getBusRoute().ID);

        // A stop without connecting routes opens its details in place of this screen.
        app().setBusStop(stop(8));
        // For a stop with no connecting routes, the screen starts BusStopDetails and finishes
        // itself.
        BusStopConnectingRoutes none = start(BusStopConnectingRoutes.class);
        next(none, BusStopDetails.class);
        assertTrue(none.isFinishing());
    }

    @Test
    public void stopSearchByCityAreaAndKeywordsOpensStopDetails() throws Exception {
        BusStopSearch search = start(BusStopSearch.class);
        Spinner cities = search.findViewById(R.id.sCity);
        // While the first of the three entries is still selected, search refuses and shows the
        // incomplete-search alert.
        assertEquals(3, cities.getAdapter().getCount());
        click(search, R.id.btSearch);
        assertEquals(search.getString(R.string.incomplete_stop_search), shadowOf(latestAlert()).getMessage().toString());

        cities.setSelection(1);
        // The spinner's selection callback runs through the main looper, so the city is only set
        // on the application after idle.
        idle();
        assertEquals("Northport", app().City.Name);
        Spinner areas = search.findViewById(R.id.sArea);
        assertEquals(3, areas.getAdapter().getCount());
        areas.setSelection(2);
        // The keywords of the area load in the background.
        waitFor(AppTestBase::backgroundCallsDone);
        assertEquals("Old Town", app().Area.Name);
        AutoCompleteTextView keywords = search.findViewById(R.id.tbKeyword);
        // Names of the area's stops, in every language.
        assertEquals(3, keywords.getAdapter().getCount());
        assertEquals("Market Square", keywords.getAdapter().getItem(1));

        // An area alone is enough.
        click(search, R.id.btSearch);
        BusStopSearchResults results = next(search, BusStopSearchResults.class);
        ListView list = results.findViewById(R.id.lStops);
        // The search matches a stop's names in every language, and lists Central Station, which has
        // two, once.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Central Station", row(list, 0, R.id.tvTitle));

        // The lower-case "market" leaves only Market Square, stop ID 2.
        keywords.setText("market");
        click(search, R.id.btSearch);
        results = next(search, BusStopSearchResults.class);
        list = results.findViewById(R.id.lStops);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        next(results, BusStopDetails.class);
        assertEquals(2, app().getBusStop().ID);
    }

    @Test
    public void nearbyStopsWithinHalfAKilometreNearestFirst() {
        // Permission and GPS provider are set up after create but before start and resume, so the
        // screen sees both when it goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<BusStopsMap> controller = Robolectric.buildActivity(BusStopsMap.class).create();
        LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BusStopsMap nearby = controller.start().resume().visible().get();
        ListView list = nearby.findViewById(R.id.lBusStops);
        // Without a location fix there is no adapter yet, and the empty view is shown.
        assertNull(list.getAdapter());
        assertTrue(shown(nearby, android.R.id.empty));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.1721);
        here.setLongitude(33.3621);
        // The simulated fix is delivered to the screen's location listeners, and idle runs what
        // they post. Market Square at 14 m comes first and Central Station second, nearest first.
        shadowOf(locations).simulateLocation(here);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Market Square", row(list, 0, R.id.tvTitle));
        assertEquals("14 m", row(list, 0, R.id.tvDistance));
        assertEquals("Route 1, Route 2 Express", row(list, 0, R.id.tvDescription));
        assertEquals("Central Station", row(list, 1, R.id.tvTitle));
        tap(list, 1);
        next(nearby, BusStopDetails.class);
        assertEquals(1, app().getBusStop().ID);
    }

    @Test
    public void savedStopsAndRoutesSortedFilteredAndOpenDetails() throws Exception {
        start(MainActivity.class);
        SavedBusStops savedStops = start(SavedBusStops.class);
        assertTrue(shown(savedStops, android.R.id.empty));
        SavedBusRoutes savedRoutes = start(SavedBusRoutes.class);
        assertTrue(shown(savedRoutes, android.R.id.empty));

        // The stops are saved as 3 then 1, but stop 1 (Central Station) is listed first, so the
        // list is not in save order.
        stop(3).SaveToFavorites();
        stop(1).SaveToFavorites();
        BusRoute.GetByID(app().getDatabaseHelper(), 3).SaveToFavorites();
        BusRoute.GetByID(app().getDatabaseHelper(), 1).SaveToFavorites();

        savedStops = start(SavedBusStops.class);
        ListView stops = savedStops.findViewById(R.id.lBusStops);
        assertEquals("Central Station", row(stops, 0, R.id.tvTitle));
        assertEquals("University", row(stops, 1, R.id.tvTitle));
        ((EditText) savedStops.findViewById(R.id.input_search_query)).setText("campus");
        waitFor(() -> stops.getAdapter().getCount() == 1);
        tap(stops, 0);
        next(savedStops, BusStopDetails.class);
        assertEquals(3, app().getBusStop().ID);

        // The controller is kept so that the screen can later be taken through pause, stop,
        // restart and resume.
        ActivityController<SavedBusRoutes> savedRoutesScreen = Robolectric.buildActivity(SavedBusRoutes.class).setup();
        savedRoutes = savedRoutesScreen.get();
        ListView routes = savedRoutes.findViewById(R.id.lRoutes);
        assertEquals("Route 1", row(routes, 0, R.id.tvTitle));
        assertEquals("Route 30", row(routes, 1, R.id.tvTitle));
        ((EditText) savedRoutes.findViewById(R.id.input_search_query)).setText("stadium");
        waitFor(() -> routes.getAdapter().getCount() == 1);
        tap(routes, 0);
        BusRouteDetails details = next(savedRoutes, BusRouteDetails.class);
        assertEquals(3, app().getBusRoute().ID);

        // Removing the last saved route and going back leaves the list empty, with its empty text.
        BusRoute.GetByID(app().getDatabaseHelper(), 1).RemoveFromFavorites();
        click(details, R.id.btRemoveSavedBusRoute);
        // The screen is taken through a return to the foreground, and the same ListView is then
        // expected to show zero rows and the empty text.
        savedRoutesScreen.pause().stop().restart().resume();
        assertEquals(0, routes.getAdapter().getCount());
        assertTrue(shown(savedRoutes, android.R.id.empty));
    }
}
