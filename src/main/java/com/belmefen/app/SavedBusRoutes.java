/*
 * Lists the bus routes the user has saved, sorted by name, with a search box that filters the list
 * as the user types. The list is rebuilt from the database on every start. The adapter field is
 * shared with the text watcher, which filters through it. When CBBApplication.IsLite is true, an
 * ad is added to the main layout.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedBusRoutes extends CBBActivity implements TextWatcher {
	EditText mySearch;
	/**
	 * Null until the first LoadData; onTextChanged checks for that before filtering.
	 */
	RoutesAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_bus_routes);
		setupActionBar();

		// Get search control
		mySearch = (EditText) findViewById(R.id.input_search_query);
		// The activity is its own TextWatcher, and only onTextChanged acts on the changes.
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

	/**
	 * Filters on the whole current text rather than on the changed range, so the position
	 * arguments are ignored.
	 */
	public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		// When user changed the Text
		if (dataAdapter != null) {
			dataAdapter.getFilter().filter(cs);
		}
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public void afterTextChanged(Editable arg0) {
	}

	private void LoadData() {
		// Get Bus Routes
		List<BusRoute> routes = GartaRia.BusRoutes.GetSavedBusRoutes(getDatabaseHelper());

		// With no routes, the list gets an empty adapter, so that it shows its empty view, and only
		// the empty view gets focus.
		if (routes.size() == 0) {
			findViewById(android.R.id.empty).requestFocus();
			dataAdapter = new RoutesAdapter(this, R.layout.l_route_details, routes);
			((ListView) findViewById(R.id.lRoutes)).setAdapter(dataAdapter);
		} else {
			// Sorts in place by name using String.compareTo, which is case-sensitive, so for
			// example a name starting with Z comes before one starting with a.
			Collections.sort(routes, new Comparator<BusRoute>() {
				@Override
				public int compare(BusRoute o1, BusRoute o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});

			ListView lvRoutes = (ListView) findViewById(R.id.lRoutes);

			// Create data source for the ListView
			dataAdapter = new RoutesAdapter(this, R.layout.l_route_details, routes);
			lvRoutes.setAdapter(dataAdapter);
			// The empty view and the click listener are set up only in this branch, where there
			// are routes to show and tap.
			lvRoutes.setEmptyView((TextView) findViewById(android.R.id.empty));

			// Assign action when selecting item
			lvRoutes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
					BusRoute route = (BusRoute) parent.getItemAtPosition(pos);
					// The tapped route's name is shown as a toast, and the route is then handed to
					// BusRouteDetails through the singleton.
					showToast(route.getName().trim());

					CBBApplication.getInstance().setBusRoute(route);
					NavigateTo(BusRouteDetails.class);
				}

				public void onNothingSelected(AdapterView parent) {
					// Do nothing.
				}
			});
			lvRoutes.requestFocus();
		}
	}
}
