/*
 * Lists the user's saved bus stops, sorted by name, with a search box that filters the list as
 * text is typed. Each start reloads the stops from the database and replaces the adapter that
 * onTextChanged filters through. Tapping a stop stores it on the CBBApplication singleton and
 * opens its details. When CBBApplication.IsLite is true, an ad is added to the main layout.
 */
package com.belmefen.app;

import GartaRia.BusStop;
import GartaRia.BusStops;
import GartaRia.BusStopsAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedBusStops extends CBBActivity implements TextWatcher {
	EditText mySearch;
	/**
	 * Assigned in LoadData on each start and used by onTextChanged for filtering.
	 */
	BusStopsAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_bus_stops);
		setupActionBar();

		// Get search control
		mySearch = (EditText) findViewById(R.id.input_search_query);
		mySearch.addTextChangedListener(this);

		// Setup ad
		if (CBBApplication.IsLite(this)) {
			CreateAd((LinearLayout) findViewById(R.id.mainLayout));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		LoadData();
	}

	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		// When user changed the Text
		dataAdapter.getFilter().filter(cs);
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public void afterTextChanged(Editable arg0) {
	}

	private void LoadData() {
		// Get bus stops
		List<BusStop> stops = BusStops.GetSavedBusStops(getDatabaseHelper());
		// Sorted in place by name, case-sensitively through String.compareTo, before the adapter
		// is built, so the list shows that order.
		Collections.sort(stops, new Comparator<BusStop>() {
			@Override
			public int compare(BusStop o1, BusStop o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		ListView lvStops = (ListView) findViewById(R.id.lBusStops);

		// Create data source for the ListView
		dataAdapter = new BusStopsAdapter(this, R.layout.l_stop_details, stops);
		lvStops.setAdapter(dataAdapter);
		// The empty view is registered whatever the count, so with no stops the ListView hides
		// itself and the empty text shows instead.
		lvStops.setEmptyView((TextView) findViewById(android.R.id.empty));

		if (stops.size() == 0) {
			findViewById(android.R.id.empty).requestFocus();
		} else {
			// Assign action when selecting item
			lvStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
					BusStop stop = (BusStop) parent.getItemAtPosition(pos);
					showToast(stop.getName().trim());

					CBBApplication.getInstance().setBusStop(stop);
					NavigateTo(BusStopDetails.class);
				}

				public void onNothingSelected(AdapterView parent) {
					// Do nothing.
				}
			});
			lvStops.requestFocus();
		}
	}
}
