/*
 * Plans a bus journey between the origin and destination stops held on the shared CBBApplication
 * instance. onCreate first checks that both stops are set, are not the same object and that a
 * network is available, and navigates straight back if any check fails; otherwise it fills the
 * header and starts the search. PerformSearch sends a GET request with the stop IDs, date, hour
 * and minute, and blinks a waiting message until the listener gets an answer. A parsed answer goes
 * through LoadResults, which stores a RoutePlannerResult on the application and lists its paths;
 * tapping a path stores it too and opens PlanMyJourneyPath.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;
import GartaRia.RoutePlannerResult;
import GartaRia.RoutePlannerResultPath;
import GartaRia.RoutePlannerResultPathAdapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class Search extends CBBActivity {

    private RestServiceCall _Call;
    /**
     * Status line: it shows the blinking wait text during the request, then either the result
     * code's text or nothing once the results are listed.
     */
    private TextView _Message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_my_journey);
		setupActionBar();

        _Message = (TextView) findViewById(R.id.tvMessage);
        // Any failed check sends the user back without a request, since PerformSearch reads the ID
        // of both stops.
        boolean errorOccurred = false;

        // final checks before proceeding
        if (CBBApplication.getInstance().getFromBusStop() == null) {
            errorOccurred = true;
        }
        if (CBBApplication.getInstance().getToBusStop() == null) {
            errorOccurred = true;
        }
        // This compares references, so it catches both fields pointing to the same BusStop object.
        if (CBBApplication.getInstance().getToBusStop() == CBBApplication.getInstance().getFromBusStop()) {
            errorOccurred = true;
        }
        if (!CBBApplication.getInstance().isNetworkAvailable(this)) {
            errorOccurred = true;
        }

        if (errorOccurred) {
            NavigateBack();
        } else {
            LoadSearchDetails();
            PerformSearch();
        }
	}

    /**
     * The from_to_format string gets the two stop names and is rendered as HTML; the time line
     * joins search_time_format, the stored plan date and the stored plan time with spaces.
     */
    private void LoadSearchDetails() {
        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        TextView tvSearchTime = (TextView) findViewById(R.id.tvSearchTime);
        // from - to
        String from = "";
        String to = "";
        if (CBBApplication.getInstance().getFromBusStop() != null) {
            from = CBBApplication.getInstance().getFromBusStop().getName();
        }
        if (CBBApplication.getInstance().getToBusStop() != null) {
            to = CBBApplication.getInstance().getToBusStop().getName();
        }
        String Description = String.format(getString(R.string.from_to_format), from, to);
        tvDescription.setText(Html.fromHtml(Description));

        // search time
        String SearchTime = getString(R.string.search_time_format) + " " +
                CBBApplication.getInstance().getPlanDate() + " " +
                CBBApplication.getInstance().getPlanTime();
        tvSearchTime.setText(Html.fromHtml(SearchTime));
    }

    /**
     * Makes the status text blink: alpha goes from 0 to 1 in 200 ms and then back in reverse,
     * repeating forever, so one full blink takes 400 ms after a 20 ms start delay. It runs until
     * ClearMessageAnimation is called.
     */
    private void AddMessageAnimation() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(200); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        _Message.startAnimation(anim);
    }

    private void ClearMessageAnimation() {
        _Message.clearAnimation();
    }

    private void PerformSearch() {

        // init
        _Call = new RestServiceCall(this, RestServiceCall.GET_TASK);
        // Turns off the call's dialog, so the blinking _Message is the only sign of waiting.
        _Call.setDisableDialog(true);
        // add parameters
        _Call.addNameValuePair("from", String.valueOf(CBBApplication.getInstance().getFromBusStop().ID));
        _Call.addNameValuePair("to", String.valueOf(CBBApplication.getInstance().getToBusStop().ID));
        _Call.addNameValuePair("dd", String.valueOf(CBBApplication.getInstance().getPlanDate()));
        _Call.addNameValuePair("h", String.valueOf(CBBApplication.getInstance().getPlanTimeHours()));
        _Call.addNameValuePair("m", String.valueOf(CBBApplication.getInstance().getPlanTimeMinutes()));
        // set URL
        String url = "http://service.routes.example/RoutePlannerService.svc/PlanJourney";
        _Call.addListener(new RestServiceCall.RestServiceCallEventListener() {

            @Override
            public void onPostExecute(String result) {

                if (!result.isEmpty()) {
                    // process results
                    try
                    {
                        JSONObject json = new JSONObject(result);
                        LoadResults(json);
                    } catch (JSONException e) {
                        ErrorLogger.LogError("Search.PerformSearch.onPostExecute", e);
                        // an unreadable answer is handled as no answer: alert and go back
                        onPostExecute("");
                    } catch (Exception e) {
                        ErrorLogger.LogError("Search.PerformSearch.onPostExecute", e);
                        // an unreadable answer is handled as no answer: alert and go back
                        onPostExecute("");
                    }
                } else {
                    // Stops the blink before the alert; the alert's button runs NavigateBack,
                    // which returns to the search form.
                    ClearMessageAnimation();
                    AlertUser(getString(R.string.plan_journey_error), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            NavigateBack();
                        }
                    });
                }
            }
        });
        // The wait text and the blink are set after execute is called; every path through the
        // listener clears the blink.
        _Call.execute(url);
        // notify the user for possible delays
        _Message.setText(getString(R.string.plan_journey_wait));
        // add some animation
        AddMessageAnimation();
    }

    /**
     * Builds a RoutePlannerResult from the JSON using the database helper and stores it on the
     * application before checking it, so it is kept even when the code reports a failure. A result
     * code other than 0 leaves the status line showing that code's text; 0 hides the line and
     * lists the paths.
     */
    private void LoadResults(JSONObject result)
    {
        RoutePlannerResult plannerResult = new RoutePlannerResult(result, getDatabaseHelper());

        CBBApplication.getInstance().setPlannerResults(plannerResult);

        if (plannerResult.getResultCode() != 0) {
            ClearMessageAnimation();
            _Message.setText(plannerResult.ResultCodeAsString());
        } else {
            ClearMessageAnimation();
            // bind the results
            _Message.setVisibility(View.GONE);
            ListView lvPaths = (ListView)findViewById(R.id.lPaths);

            RoutePlannerResultPathAdapter dataAdapter = new RoutePlannerResultPathAdapter(this,
                    R.layout.l_planner_results, plannerResult.getPaths(), CBBApplication.getInstance().getPlanDate());
            lvPaths.setAdapter(dataAdapter);

            lvPaths.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The tapped row's path is stored on the application so PlanMyJourneyPath can
                    // read it after the navigation.
                    RoutePlannerResultPath selectedPath = (RoutePlannerResultPath)parent.getItemAtPosition(pos);
                    CBBApplication.getInstance().setSelectedPlannerResult(selectedPath);
                    NavigateTo(PlanMyJourneyPath.class);
                }

                public void onNothingSelected(AdapterView parent) {

                }
            });

            lvPaths.setScrollContainer(false);
            lvPaths.requestFocus();
        }

    }
}
