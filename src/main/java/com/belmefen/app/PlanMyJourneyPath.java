/*
 * Shows one planned journey from the route planner, with its departure and arrival lines at the
 * top and the list of its connections below. Both loading steps read the selected result from the
 * CBBApplication singleton. When there is none, LoadSearchDetails sends the user to SearchActivity
 * and finishes, and LoadData then returns early. Tapping a connection opens the details screen for
 * its bus route.
 */
package com.belmefen.app;

import GartaRia.BusRoute;
import GartaRia.CBBHelpers.DateHelper;
import GartaRia.RoutePlannerResultPath;
import GartaRia.RoutePlannerResultPathConnection;
import GartaRia.RoutePlannerResultPathConnectionAdapter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

public class PlanMyJourneyPath extends CBBActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_my_journey_path);
		setupActionBar();

		LoadSearchDetails();
		LoadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void LoadSearchDetails() {
		RoutePlannerResultPath plannerResult = CBBApplication.getInstance().getSelectedPlannerResult();

		// Without a selected result there is nothing to show, so the user goes back to the search
		// screen and this activity finishes.
		if (plannerResult == null) {
			NavigateTo(SearchActivity.class);
			finish();
		} else {
			TextView tvFrom = (TextView) findViewById(R.id.tvFrom);
			TextView tvTo = (TextView) findViewById(R.id.tvTo);

			// Builds markup of the form <b>time</b> name, which Html.fromHtml renders with the
			// time in bold ahead of the stop name.
			String From = String.format("<b>%s</b> %s", DateHelper.GetTime(plannerResult.DepartingTime),
					plannerResult.OriginName);
			tvFrom.setText(Html.fromHtml(From));

			String To = String.format("<b>%s</b> %s", DateHelper.GetTime(plannerResult.ArrivalTime),
					plannerResult.DestinationName);
			tvTo.setText(Html.fromHtml(To));
		}
	}

	private void LoadData() {
		RoutePlannerResultPath plannerResult = CBBApplication.getInstance().getSelectedPlannerResult();

		// Nothing to show; the activity is already finishing
		if (plannerResult == null) {
			return;
		}

		ListView lvPaths = (ListView) findViewById(R.id.lConnections);

		// Create data source for the ListView
		RoutePlannerResultPathConnectionAdapter dataAdapter = new RoutePlannerResultPathConnectionAdapter(
				this, R.layout.l_planner_result_detail, plannerResult.Changes);
		lvPaths.setAdapter(dataAdapter);

		// Assign action when selecting item
		lvPaths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
				RoutePlannerResultPathConnection current = (RoutePlannerResultPathConnection) parent
						.getItemAtPosition(pos);

				// Display route details
				int RouteID = current.RouteID;

				// A negative RouteID is made positive before the lookup, so for example -42 and 42
				// both look up route 42.
				if (RouteID < 0) {
					RouteID = RouteID * -1;
				}

				BusRoute route = BusRoute.GetByID(getDatabaseHelper(), RouteID);

				// A route missing from the database leaves the tap with no effect; a found route
				// is handed to the next screen through the singleton.
				if (route != null) {
					CBBApplication.getInstance().setBusRoute(route);
					NavigateTo(BusRouteDetails.class);
				}
			}

			public void onNothingSelected(AdapterView parent) {
				// Do nothing.
			}
		});
		lvPaths.setScrollContainer(false);
		lvPaths.requestFocus();
	}
}
