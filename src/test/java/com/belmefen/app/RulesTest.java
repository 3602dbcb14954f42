/*
 * Robolectric tests of rules beneath the screens. They cover how planner answers map to result
 * codes and list rows, duration and time formatting, the fallback to the default language,
 * recopying an emptied database and the fallback from the store link to the web page. They also
 * cover dropping a saved journey when a stop changes and how favourites wait for server sync.
 * Tests that need the application's database helper start the home screen first. The sync test
 * runs private posting methods by reflection and then feeds each one a canned server answer
 * through answer.
 */
package com.belmefen.app;

import static com.belmefen.app.StopsTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import GartaRia.BusStop;
import GartaRia.BusStops;
import GartaRia.CBBHelpers.DateHelper;
import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneys;
import GartaRia.FavouriteItem;
import GartaRia.FavouriteItems;
import GartaRia.RoutePlannerResult;
import GartaRia.RoutePlannerResultPathAdapter;
import GartaRia.Setups;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rules that the jobs rest on, their branches and error paths. */
public class RulesTest extends AppTestBase {

    @Test
    public void plannerAnswersResultCodesAndDurations() throws Exception {
        // Result code 3 reads as Origin Not Found, and an unlisted code such as 9 reads as Error.
        // An object with neither ResultCode nor Paths still constructs, with code 6 and an empty
        // path list.
        assertEquals("Origin Not Found", new RoutePlannerResult(new JSONObject("{\"ResultCode\":3,\"Paths\":[]}"), null).ResultCodeAsString());
        assertEquals("Error", new RoutePlannerResult(new JSONObject("{\"ResultCode\":9,\"Paths\":[]}"), null).ResultCodeAsString());
        RoutePlannerResult unreadable = new RoutePlannerResult(new JSONObject("{}"), null);
        assertEquals(6, unreadable.getResultCode());
        assertTrue(unreadable.getPaths().isEmpty());

        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
        // Durations are end minus start as hours:minutes and can cross midnight: 11:50 PM to 02:15
        // AM the next day is 02:25. Hours can pass 24, so 10:00 AM to 12:05 PM the next day gives
        // 26:05.
        assertEquals("02:25", DateHelper.CalculateDuration("12/16/2026 11:50 PM", "12/17/2026 02:15 AM", format));
        assertEquals("26:05", DateHelper.CalculateDuration("12/16/2026 10:00 AM", "12/17/2026 12:05 PM", format));
        // The 12-hour form becomes 24-hour time, so 02:05 PM gives 14:05.
        assertEquals("14:05", DateHelper.GetTime("12/16/2026 02:05 PM"));

        // A path without a flag and with an unreadable departure still makes its row.
        JSONObject path = new JSONObject().put("Origin", 1).put("Destination", 4).put("DepartingTime", "soon")
                .put("ArivalTime", "12/16/2026 08:42 AM").put("Changes", new JSONArray());
        // Unlike the earlier results, this one gets the database helper, and its path names stops
        // 1 and 4 by ID.
        RoutePlannerResult odd = new RoutePlannerResult(new JSONObject().put("ResultCode", 0).put("Paths", new JSONArray().put(path)), app().getDatabaseHelper());
        Context context = RuntimeEnvironment.getApplication();
        View row = new RoutePlannerResultPathAdapter(context, R.layout.l_planner_results, odd.getPaths(), "12/16/2026")
                .getView(0, null, new ListView(context));
        // The unreadable departure is shown as given, and an empty Changes array counts as zero
        // changes.
        assertEquals("soon", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("Changes: 0", ((TextView) row.findViewById(R.id.tvChanges)).getText().toString());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aDeviceLanguageTheDatabaseLacksUsesTheDefaultLanguage() {
        // The database has no French texts, so the helper uses language ID 1 and stop names come
        // in the default language.
        start(MainActivity.class);
        assertEquals(1, app().getDatabaseHelper().getLanguageID());
        assertEquals("Central Station", stop(1).getName());
    }

    @Test
    public void anEmptyDatabaseIsCopiedAgainWhenHomeOpens() {
        start(MainActivity.class);
        // Every Setup row is deleted. The next home start must report the database as not
        // initialised in a toast and copy it again, which brings back both setups.
        app().getDatabaseHelper().getDatabase().execSQL("DELETE FROM Setup");
        start(MainActivity.class);
        assertEquals("Database not initialised. Initialising now.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Setups.GetAll(app().getDatabaseHelper()).size());
    }

    @Test
    public void theStoreWebPageOpensWhenNoStoreAppTakesTheLink() {
        MainActivity home = start(MainActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(CBBApplication.GetThisVersionWebURL(home)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        CBBApplication.BrowseMarketThisVersion(home);
        assertEquals(web.getDataString(), nextIntent(home).getDataString());
    }

    @Test
    public void anotherStopOnTheFormDropsTheSavedJourney() {
        start(MainActivity.class);
        FavoriteJourney journey = new FavoriteJourney(app().getDatabaseHelper());
        journey.setOrigin(stop(1));
        journey.setDestination(stop(4));
        // Storing the journey makes its stops the form's stops. Setting the to-stop to the same
        // stop keeps the journey, a different stop clears it, and the from-stop stays stop 1.
        app().setFavoriteJourney(journey, app().getDatabaseHelper());
        app().setToBusStop(app().getToBusStop());
        assertSame(journey, app().getFavoriteJourney());
        app().setToBusStop(stop(3));
        assertNull(app().getFavoriteJourney());
        assertEquals(1, app().getFromBusStop().ID);
    }

    @Test
    public void aRemovedFavouriteTheServerKnowsWaitsForItsDeletionToBePosted() {
        start(MainActivity.class);
        // A favourite saved and removed with no server copy is dropped entirely, so not even a
        // deleted row remains.
        BusStop local = stop(1);
        local.SaveToFavorites();
        local.RemoveFromFavorites();
        assertTrue(FavouriteItems.GetAllIncludingDeleted(app().getDatabaseHelper()).isEmpty());

        // An ExternalID marks the row as known to the server. Removing stop 2 hides it from the
        // saved stops but keeps the row as not deleted from the server, so that deletion can still
        // be posted.
        FavouriteItem synced = new FavouriteItem(app().getDatabaseHelper());
        synced.FavouriteItemTypeID = FavouriteItem.ItemType.Stops.getCode();
        synced.ItemID = 2;
        synced.ExternalID = 77;
        synced.SaveItem();
        stop(2).RemoveFromFavorites();
        assertTrue(BusStops.GetSavedBusStops(app().getDatabaseHelper()).isEmpty());
        assertEquals(77, FavouriteItems.GetAllNotDeletedFromServer(app().getDatabaseHelper()).get(0).ExternalID);
    }

    @Test
    public void aSaveAnswerThatIsNotTheSavedListKeepsTheItemsOnlyOnTheDevice() throws Exception {
        MainActivity home = start(MainActivity.class);
        stop(2).SaveToFavorites();
        FavoriteJourney journey = new FavoriteJourney(app().getDatabaseHelper());
        journey.setOrigin(stop(1));
        journey.setDestination(stop(4));
        journey.SaveItem();
        // An empty token only keeps the arguments for the sync steps; the save step posts the rows.
        FavouriteItems items = new FavouriteItems();
        items.SynchWithServer(home, app().getDatabaseHelper(), "");
        FavoriteJourneys journeys = new FavoriteJourneys();
        journeys.SynchWithServer(home, app().getDatabaseHelper(), "");
        // Each sync object's post step is run, and its answer is a message object instead of the
        // saved list. The stop and the journey must then both still count as not saved to the
        // server.
        for (Object sync : new Object[]{items, journeys}) {
            Method post = sync.getClass().getDeclaredMethod("PostUserFavoritesToServer");
            post.setAccessible(true);
            post.invoke(sync);
            answer(sync, "{\"Message\":\"Unknown user.\"}");
        }
        assertEquals(1, FavouriteItems.GetAllNotSavedToServer(app().getDatabaseHelper()).size());
        assertEquals(1, FavoriteJourneys.GetAllNotSavedToServer(app().getDatabaseHelper()).size());
    }
}
