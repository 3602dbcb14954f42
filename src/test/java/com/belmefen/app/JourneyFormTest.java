/*
 * Drives the journey-planning form and the screens around it: the date and time spinners, picking
 * From and To through the stop source screens, and saving, editing, listing and removing a
 * favourite journey. Screens are chained with next, which asserts which activity the previous one
 * started; the chosen stops, date and time live on the application object, so a restarted form
 * shows them again. saveJourney writes journeys straight through the model when a test only needs
 * them to exist.
 */
package com.belmefen.app;

import static com.belmefen.app.RoutesTest.row;
import static com.belmefen.app.RoutesTest.tap;
import static com.belmefen.app.StopsTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneys;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JourneyFormTest extends AppTestBase {

    @Test
    public void formSetsDateAndTimeToNowAndLiteSearchOpensPurchase() {
        // The clock is read before the form opens, so the expected date and rounded time come from
        // the same moment as the form's own.
        Calendar now = Calendar.getInstance();
        SearchActivity form = start(SearchActivity.class);
        // In the lite version the form warns on opening that planning is unavailable.
        assertEquals(form.getString(R.string.plan_not_available_in_lite), ShadowToast.getTextOfLatestToast());
        Spinner dates = form.findViewById(R.id.sDate);
        assertEquals(11, dates.getAdapter().getCount());
        assertEquals(DateFormat.getDateFormat(form).format(now.getTime()), dates.getSelectedItem());
        Spinner times = form.findViewById(R.id.sTime);
        // Quarter-hour steps over a day give 24 × 4 = 96 times.
        assertEquals(96, times.getAdapter().getCount());
        int remainder = now.get(Calendar.MINUTE) % 15;
        // Rounds to the nearest quarter hour: 10:37 has remainder 7, under 8, so it becomes 10:30;
        // 10:38 has remainder 8 and gains 7 to become 10:45.
        now.add(Calendar.MINUTE, remainder < 8 ? -remainder : 15 - remainder);
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)), times.getSelectedItem());
        assertEquals(form.getString(R.string.click_to_select_bus_stop_from), text(form, R.id.tbFrom));

        click(form, R.id.btSearch);
        // Searching in the lite version sends the user to the purchase screen instead of the
        // results.
        assertEquals(PurchaseFullVersion.class.getName(), nextIntent(form).getComponent().getClassName());
    }

    @Test
    public void fromAndToArePickedThroughTheStopSourcesAndStopDetails() {
        start(MainActivity.class);
        stop(4).SaveToFavorites();
        SearchActivity form = start(SearchActivity.class);
        Spinner dates = form.findViewById(R.id.sDate);
        // Entry 1 of the date spinner is the day after the first entry, kept here to check it
        // survives the round trip through the stop screens.
        String tomorrow = (String) dates.getAdapter().getItem(1);
        dates.setSelection(1);
        idle();
        Spinner times = form.findViewById(R.id.sTime);
        // Position 36 is 36 × 15 = 540 minutes after midnight, the 09:00 asserted after the pick.
        times.setSelection(36);
        idle();

        click(form, R.id.tbFrom);
        BusStopSource source = next(form, BusStopSource.class);
        // Tapping From sets the application's pick mode for the origin, which decides where the
        // chosen stop is returned.
        assertTrue(app().getOnFromBusStopSelect());
        click(source, R.id.btBusStopsMap);
        assertEquals(BusStopsMap.class.getName(), nextIntent(source).getComponent().getClassName());
        click(source, R.id.btStopsSearch);
        BusStopSearch search = next(source, BusStopSearch.class);
        ((EditText) search.findViewById(R.id.tbKeyword)).setText("market");
        click(search, R.id.btSearch);
        BusStopSearchResults results = next(search, BusStopSearchResults.class);
        tap((ListView) results.findViewById(R.id.lStops), 0);
        BusStopDetails picked = next(results, BusStopDetails.class);
        // In pick mode the details screen finishes itself and starts the form, rather than staying
        // open.
        assertTrue(picked.isFinishing());
        form = next(picked, SearchActivity.class);
        assertEquals("Market Square (Old Town)", text(form, R.id.tbFrom));
        idle();
        // The date and time still match because the form restores them from the plan date and time
        // held on the application.
        assertEquals(tomorrow, ((Spinner) form.findViewById(R.id.sDate)).getSelectedItem());
        assertEquals("09:00", ((Spinner) form.findViewById(R.id.sTime)).getSelectedItem());
        assertEquals(tomorrow + " 09:00", app().getPlanDate() + " " + app().getPlanTime());

        click(form, R.id.tbTo);
        source = next(form, BusStopSource.class);
        click(source, R.id.btSavedBusStops);
        SavedBusStops saved = next(source, SavedBusStops.class);
        // Row 0 of the saved stops is stop 4, saved at the start of this test.
        tap((ListView) saved.findViewById(R.id.lBusStops), 0);
        form = next(next(saved, BusStopDetails.class), SearchActivity.class);
        assertEquals("Hospital (Hillside)", text(form, R.id.tbTo));
        // Choosing To leaves the From stop, stop 2, unchanged.
        assertEquals(2, app().getFromBusStop().ID);

        // Plan from here on a stop's details, outside pick mode.
        start(MainActivity.class);
        app().setBusStop(stop(3));
        // Opened without going through the form, the details screen is outside pick mode and
        // offers its own Plan from and Plan to buttons.
        BusStopDetails details = start(BusStopDetails.class);
        click(details, R.id.btPlanFrom);
        form = next(details, SearchActivity.class);
        assertEquals("University (Hillside)", text(form, R.id.tbFrom));
        click(details, R.id.btPlanTo);
        // Plan to records the shown stop as the destination, here stop 3.
        assertEquals(3, app().getToBusStop().ID);
    }

    @Test
    public void saveUpdateAndRemoveAJourney() {
        start(MainActivity.class);
        app().setFromBusStop(stop(2));
        app().setToBusStop(stop(4));
        SearchActivity form = start(SearchActivity.class);
        // No journey is saved yet for the pair 2 to 4, so the save button shows and the favourite
        // details stay hidden.
        assertTrue(shown(form, R.id.btSaveJourney));
        assertFalse(shown(form, R.id.lFavDetails));

        click(form, R.id.btSaveJourney);
        SaveJourney memo = next(form, SaveJourney.class);
        assertEquals("From Market Square to Hospital", text(memo, R.id.lDescriptionText));
        click(memo, R.id.btSave);
        // An empty memo is refused with an alert and the memo screen stays open.
        assertEquals(memo.getString(R.string.provide_memo), shadowOf(latestAlert()).getMessage().toString());
        ((EditText) memo.findViewById(R.id.tbMemo)).setText("To work");
        click(memo, R.id.btSave);
        assertTrue(memo.isFinishing());

        // A new form looks the journey up by the From and To on the application and now shows its
        // details in place of the save button.
        form = start(SearchActivity.class);
        assertFalse(shown(form, R.id.btSaveJourney));
        assertEquals("To work", text(form, R.id.tvMemmo));
        assertEquals("From Market Square to Hospital", text(form, R.id.tvDescription));

        click(form, R.id.btUpdateMemo);
        memo = next(form, SaveJourney.class);
        assertEquals("To work", text(memo, R.id.tbMemo));
        ((EditText) memo.findViewById(R.id.tbMemo)).setText("Office");
        click(memo, R.id.btSave);
        form = start(SearchActivity.class);
        assertEquals("Office", text(form, R.id.tvMemmo));
        // Editing the memo updates the existing journey rather than adding a second one.
        assertEquals(1, FavoriteJourneys.GetAll(app().getDatabaseHelper()).size());

        click(form, R.id.btRemoveJourney);
        assertTrue(shown(form, R.id.btSaveJourney));
        assertFalse(shown(form, R.id.lFavDetails));
        // Removal deletes the row, so the lookup by origin and destination returns null.
        assertNull(FavoriteJourney.GetByOriginAndDestination(app().getDatabaseHelper(), 2, 4));
    }

    @Test
    public void savedJourneysFilteredByMemoOrStopsOpenTheForm() throws Exception {
        start(MainActivity.class);
        // With no journeys saved the list shows its empty view.
        assertTrue(shown(start(SavedJourneys.class), android.R.id.empty));
        saveJourney(1, 4, "Hospital visit");
        saveJourney(5, 7, "Football");

        SavedJourneys journeys = start(SavedJourneys.class);
        ListView list = journeys.findViewById(R.id.lJourneys);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("From Central Station to Hospital", row(list, 0, R.id.tvDescription));
        EditText search = journeys.findViewById(R.id.input_search_query);
        search.setText("stadium");
        // The filter applies asynchronously, so the count is polled. "stadium" appears in neither
        // memo, so this match comes from a stop name.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Football", row(list, 0, R.id.tvTitle));
        search.setText("visit");
        // The count is already 1 from the previous filter, so the title is checked too before the
        // list is trusted.
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.tvTitle).equals("Hospital visit"));

        tap(list, 0);
        SearchActivity form = next(journeys, SearchActivity.class);
        assertEquals("Central Station (Old Town)", text(form, R.id.tbFrom));
        assertEquals("Hospital (Hillside)", text(form, R.id.tbTo));
        assertEquals("Hospital visit", text(form, R.id.tvMemmo));
    }

    /**
     * Saves a journey straight through the model with the given stops and memo, skipping the
     * screens.
     */
    static void saveJourney(int from, int to, String memo) {
        FavoriteJourney journey = new FavoriteJourney(app().getDatabaseHelper());
        journey.setOrigin(stop(from));
        journey.setDestination(stop(to));
        journey.Comment = memo;
        journey.SaveItem();
    }
}
