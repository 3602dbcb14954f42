/*
 * Lists the saved favourite journeys with a search box that filters them, and opens the search
 * screen set up with a journey when one is tapped. Journeys are reloaded from the database on each
 * start. With none, the list is hidden, the empty view gets focus, and the adapter field is
 * cleared so that onTextChanged skips filtering.
 */
package com.belmefen.app;

import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneyAdapter;
import GartaRia.FavoriteJourneys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SavedJourneys extends CBBActivity implements TextWatcher {
	EditText mySearch;
	FavoriteJourneyAdapter dataAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_journeys);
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
		if (dataAdapter != null) {
			dataAdapter.getFilter().filter(cs);
		}
	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	public void afterTextChanged(Editable arg0) {
	}

	private void LoadData() {
		// Get saved journeys
		List<FavoriteJourney> favoriteJourneys = FavoriteJourneys.GetAll(getDatabaseHelper());

		if (favoriteJourneys.size() == 0) {
			findViewById(R.id.lJourneys).setVisibility(View.GONE);
			findViewById(android.R.id.empty).requestFocus();
			dataAdapter = null;
		} else {
			ListView lvFavoriteJourneys = (ListView) findViewById(R.id.lJourneys);
			// Made visible again because an earlier start with no journeys may have hidden the
			// list.
			lvFavoriteJourneys.setVisibility(ListView.VISIBLE);

			// Lazy load stops
			for (int i = 0; i < favoriteJourneys.size(); i++) {
				// The return value is unused; the call makes each journey load its destination
				// stop before the adapter receives the list.
				favoriteJourneys.get(i).getDestinationStop(getDatabaseHelper());
			}

			// Create data source for the ListView
			dataAdapter = new FavoriteJourneyAdapter(this, R.layout.l_journey_details, favoriteJourneys);
			lvFavoriteJourneys.setAdapter(dataAdapter);
			lvFavoriteJourneys.setEmptyView((TextView) findViewById(android.R.id.empty));

			// Assign action when selecting item
			lvFavoriteJourneys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
					FavoriteJourney journey = (FavoriteJourney) parent.getItemAtPosition(pos);
					// The journey's memo is shown as a toast, and the journey is then placed on
					// the singleton together with the database helper before the search screen
					// opens.
					showToast(journey.Comment.trim());

					CBBApplication.getInstance().setFavoriteJourney(journey, getDatabaseHelper());
					NavigateTo(SearchActivity.class);
				}

				public void onNothingSelected(AdapterView parent) {
					// Do nothing.
				}
			});
			lvFavoriteJourneys.requestFocus();
		}
	}
}
