/*
 * Lets the user narrow a bus stop search by city, area and keyword, storing each choice in the
 * shared application object that BusStopSearchResults reads. The city spinner is filled in
 * onCreate with an all-cities entry first. Picking a city refills the area spinner from that
 * city's areas, and picking an area rebuilds the keyword autocomplete list for the chosen location
 * and shows it. Saved city and area choices are restored by SelectLocation, which matches by ID
 * and so fires the same selection listeners. The search button requires keywords or an area before
 * opening the results.
 */
package com.belmefen.app;

import GartaRia.BusStopDetail;
import GartaRia.Location;
import GartaRia.Locations;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BusStopSearch extends CBBActivity {

    AutoCompleteTextView tvKeywords;
    ArrayAdapter<String> adapter;
    /**
     * One all-areas entry created once, so LoadChildLocations can test whether an area list
     * already holds it.
     */
    Location allAreas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_stop_search);
        setupActionBar();

        //Define all areas
        allAreas = new Location(getDatabaseHelper(), getString(R.string.all_areas));
        LoadLocations();

        tvKeywords = (AutoCompleteTextView) findViewById(R.id.tbKeyword);
        // Restores the keywords from the last search, which btSearch_Click stores in shared state.
        tvKeywords.setText(CBBApplication.getInstance().Keywords);

        findViewById(R.id.btSearch).requestFocus();
    }

    /**
     * Area ID wins over city ID, and -1 means no filter: with City 3 and Area 12 the names come
     * from location 12; with neither set, every stop name is loaded. The result is only stored in
     * the adapter field, which the caller then attaches.
     */
    private void LoadAutoCompleteItems() {
        final ArrayList<String> sstops = new ArrayList<String>();

        int iLocation = -1;
        if (CBBApplication.getInstance().City != null) {
            iLocation = CBBApplication.getInstance().City.ID;
        }
        if (CBBApplication.getInstance().Area != null) {
            iLocation = CBBApplication.getInstance().Area.ID;
        }

        List<BusStopDetail> stops;
        if (iLocation == -1) {
            stops = BusStopDetail.GetAll(getDatabaseHelper());
        } else {
            stops = BusStopDetail.GetByLocationID(getDatabaseHelper(), iLocation);
        }
        for (BusStopDetail item : stops) {
            sstops.add(item.Name);
        }

        adapter = new ArrayAdapter<String>(this,
                R.layout.list_item, sstops);
    }

    private void LoadLocations() {
        final List<Location> parentLocations = Locations.GetParentLocations(getDatabaseHelper());
        Spinner sCity = (Spinner) findViewById(R.id.sCity);

        // Index 0 becomes the all-cities choice; the listener clears the shared City for any entry
        // whose ID is -1.
        parentLocations.add(0, new Location(getDatabaseHelper(), getString(R.string.all_cities)));

        locationAdapter dataAdapter = new locationAdapter(parentLocations);
        sCity.setAdapter(dataAdapter);

        // Each selection updates the shared City, then rebuilds the area spinner for that city.
        sCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Location selected = (Location) parent.getItemAtPosition(pos);
                showToast(selected.Name);
                if (selected.ID != -1) {
                    CBBApplication.getInstance().City = selected;
                } else {
                    CBBApplication.getInstance().City = null;
                }
                findViewById(R.id.sArea).requestFocus();
                LoadChildLocations(selected);
            }

            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });

        // Selecting the restored city runs the listener above, so the area spinner is rebuilt for
        // it as well.
        if (CBBApplication.getInstance().City != null) {
            SelectLocation(sCity, CBBApplication.getInstance().City);
        }
    }

    /**
     * Clears the area spinner before giving it a fresh list so no stale areas stay visible. The
     * contains check keeps the shared allAreas entry from being inserted twice if getAreas hands
     * back a list that already holds it.
     */
    private void LoadChildLocations(Location parentLocation) {
        Spinner sArea = (Spinner) findViewById(R.id.sArea);
        sArea.setAdapter(null);

        final List<Location> childLocations = parentLocation.getAreas();
        if (!childLocations.contains(allAreas)) {
            childLocations.add(0, allAreas);
        }
        if (childLocations.size() > 0) {
            sArea.setPrompt(getString(R.string.select_area));
        } else {
            sArea.setPrompt(getString(R.string.select_city));
        }

        locationAdapter dataAdapter = new locationAdapter(childLocations);
        sArea.setAdapter(dataAdapter);

        // Each area selection updates the shared Area and starts a rebuild of the keyword
        // suggestions.
        sArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Location selected = (Location) parent.getItemAtPosition(pos);
                showToast(selected.Name);
                if (selected.ID != -1) {
                    CBBApplication.getInstance().Area = selected;
                } else {
                    CBBApplication.getInstance().Area = null;
                }
                new LoadAutoCompleteAsynch().execute("");

            }

            public void onNothingSelected(AdapterView parent) {
                // Do nothing.
            }
        });

        // Reselects the stored area by ID; if the current city has no area with that ID, the
        // spinner keeps its current entry.
        if (CBBApplication.getInstance().Area != null) {
            SelectLocation(sArea, CBBApplication.getInstance().Area);
        }
    }

    /**
     * The background step returns an empty string; the suggestion list is built in onPostExecute
     * on the main thread, and it must be built before setAdapter because it replaces the adapter
     * field.
     */
    private class LoadAutoCompleteAsynch extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            LoadAutoCompleteItems();
            tvKeywords.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            tvKeywords.showDropDown();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Spinner adapter over a Location list, using the list position as item ID; BaseAdapter reuses
     * getView for dropdown rows, so both show the location name in black.
     */
    private class locationAdapter extends BaseAdapter implements SpinnerAdapter {
        private final List<Location> data;

        public locationAdapter(List<Location> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when given, which relies on every row being a TextView from the
         * one layout.
         */
        @Override
        public View getView(int position, View recycle, ViewGroup parent) {

            TextView text;
            if (recycle != null) {
                text = (TextView) recycle;
            } else {
                text = (TextView) getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            text.setTextColor(Color.BLACK);
            text.setText(data.get(position).Name);

            return text;

        }
    }

    public void btBusStopMap_Click(View view) {
        NavigateTo(BusStopsMap.class);
    }

    /**
     * Keywords are stored even when the search is refused. A city alone is not enough: empty
     * keywords with no area shows the alert, while an area or any keyword text opens the results.
     */
    public void btSearch_Click(View view) {
        TextView tvKeywords = (TextView) findViewById(R.id.tbKeyword);
        String keywords = tvKeywords.getText().toString();
        CBBApplication.getInstance().Keywords = keywords;
        if ((keywords == null || keywords.isEmpty()) && CBBApplication.getInstance().Area == null) {
            AlertUser(getString(R.string.incomplete_stop_search), null);
        } else {
            NavigateTo(BusStopSearchResults.class);
        }
    }

    public void btSavedBusStops_Click(View view) {
        NavigateTo(SavedBusStops.class);
    }

    /**
     * Selects the first entry whose ID equals value.ID; with no match the selection is left
     * unchanged. The spinner must already hold a locationAdapter or the cast fails.
     */
    public static void SelectLocation(Spinner spnr, Location value) {

        locationAdapter adapter = (locationAdapter) spnr.getAdapter();

        for (int position = 0; position < adapter.getCount(); position++) {
            Location tmpLocation = (Location) adapter.getItem(position);
            if (tmpLocation.ID == value.ID) {
                spnr.setSelection(position);
                break;
            }

        }
    }
}
