package com.belmefen.app;

import GartaRia.BusStop;
import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneys;

import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends CBBActivity {

	Spinner sDate, sTime;
    FavoriteJourney favoriteJourney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Show the Up button in the action bar.
		setupActionBar();

		// prepare the page
		InitializeDateTime();

		// request focus for the search button
        findViewById(R.id.btSearch).requestFocus();

        if (CBBApplication.IsLite(this)) {
            showToast(getString(R.string.plan_not_available_in_lite));
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
        LoadDetails();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // reset the bus stop source selector
        CBBApplication.getInstance().resetOnBusStopSelect();
    }

    private void LoadDetails() {
        DisableFavJourneyButtons();
        LoadStops();
    }

    private void DisableFavJourneyButtons() {
        findViewById(R.id.btSaveJourney).setVisibility(View.GONE);
        findViewById(R.id.lFavDetails).setVisibility(View.GONE);
    }

    private void LoadStops() {
        BusStop fromBusStop = CBBApplication.getInstance().getFromBusStop();
        BusStop toBusStop = CBBApplication.getInstance().getToBusStop();

        if (fromBusStop != null)
            ((Button)findViewById(R.id.tbFrom)).setText(fromBusStop.getName() + " (" + fromBusStop.Location().Name + ")");
        else
            ((Button)findViewById(R.id.tbFrom)).setText(R.string.click_to_select_bus_stop_from);

        if (toBusStop != null)
            ((Button)findViewById(R.id.tbTo)).setText(toBusStop.getName() + " (" + toBusStop.Location().Name + ")");
        else
            ((Button)findViewById(R.id.tbTo)).setText(R.string.click_to_select_bus_stop_to);

        // check if we have a favorite journey
        if (fromBusStop != null && toBusStop != null && fromBusStop != toBusStop) {
            // first try to check if we have set a journey using the favorite journey view
            favoriteJourney = CBBApplication.getInstance().getFavoriteJourney();
            // else try to get it from the database
            if (favoriteJourney == null) {
                favoriteJourney = FavoriteJourney.GetByOriginAndDestination(getDatabaseHelper(), fromBusStop.ID, toBusStop.ID);
            }

            if (favoriteJourney != null) {
                findViewById(R.id.lFavDetails).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvMemmo)).setText(favoriteJourney.Comment);
                ((TextView) findViewById(R.id.tvDescription)).setText(Html.fromHtml(favoriteJourney.getDescription(getString(R.string.from_to_format))));
            } else {
                findViewById(R.id.btSaveJourney).setVisibility(View.VISIBLE);
            }
        }
    }

	private void InitializeDateTime() {
		sDate = (Spinner)findViewById(R.id.sDate);
		sTime = (Spinner)findViewById(R.id.sTime);
		Calendar c = Calendar.getInstance();

		// DATES
		// prepare the dates array
		final List<String> datesList = new ArrayList<String>();
		final List<String> timesList = new ArrayList<String>();

		// add today and the next 10 dates
		for (int i = 0; i <= 10; i++) {
			datesList.add(GetDate(c));
			c.add(Calendar.DATE, 1);
		}

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, datesList);
		
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sDate.setAdapter(dataAdapter);

		// setup handlers
		sDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// store this value
				CBBApplication.getInstance().setPlanDate(parent.getItemAtPosition(pos).toString());
                SetDateAndTime(sDate, sTime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// TIMES
		// add times as well with a 15' slot
		// prepare the times we will use
		for (int h = 0; h <= 23; h++) {
			String hour = String.format("%02d", h);
			// minutes
			for (int m = 0; m <= 3; m++) {
				String minutes = String.format("%02d", (m * 15));
				timesList.add(hour + ":" + minutes);
			}
		}
		ArrayAdapter<String> dataTimesAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, timesList);
		
		// Drop down layout style - list view with radio button
		dataTimesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sTime.setAdapter(dataTimesAdapter);

		// setup handlers
		sTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// store this value
				CBBApplication.getInstance().setPlanTime(parent.getItemAtPosition(pos).toString());
                SetDateAndTime(sDate, sTime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		SetDateAndTime(sDate, sTime);
	}

    /*
     * Will set the date and time if not already set. Will always set it if the saved date has expired
     */
    private void SetDateAndTime(Spinner sDate, Spinner sTime) {

        CBBApplication myApplication = CBBApplication.getInstance();
        Date savedDate = new Date(System.currentTimeMillis());

        // reload saved details
        try {
            // check if we have already saved date and time
            if (myApplication.getPlanDate() != null && myApplication.getPlanTime() != null) {
                // check if the saved time has expired
                Date localeDate = DateFormat.getDateFormat(this).parse(myApplication.getPlanDate());
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date localeTime = sdf.parse(myApplication.getPlanTime());

                // prepare a calendar for saved date and adjust it with saved time
                Calendar c = Calendar.getInstance();
                Calendar cTime = Calendar.getInstance();

                c.setTime(localeDate);
                cTime.setTime(localeTime);

                // add time
                c.add(Calendar.HOUR_OF_DAY, cTime.get(Calendar.HOUR_OF_DAY));
                c.add(Calendar.MINUTE, cTime.get(Calendar.MINUTE));

                // now if the saved date is after "now" select it and do not proceed
                if (c.getTime().after(savedDate)) {
                    CBBApplication.SelectSpinnerItemByValue(sDate, myApplication.getPlanDate());
                    CBBApplication.SelectSpinnerItemByValue(sTime, myApplication.getPlanTime());
                    return;
                }
            }
        } catch (ParseException e) {
            // continue
            ErrorLogger.LogError("SearchActivity.SetDateAndTime", e);
        }

        // else just set the new time
        // set time now. round the time to the nearest 15' slot
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(savedDate);
        int remainder = calendar.get(Calendar.MINUTE) % 15;
        // it the remainder is less than 8 then go back.
        // ex 9:07 then the remainder is 7 therefore < 8 and will round to 9:00
        // else we will scroll to the next schedule time. ex 9:11 will round to 9:15
        calendar.add(Calendar.MINUTE, (remainder < 8 ? (-remainder) : (15 - remainder)));

        if (sDate != null) {
            // use the same format as the spinner items; the rounded time may fall on the next day
            String date = DateFormat.getDateFormat(this).format(calendar.getTime());
            // spinner of date was available otherwise do not do anything
            CBBApplication.SelectSpinnerItemByValue(sDate, date);
        }

        if (sTime != null) {
            // spinner of time was available otherwise do not do anything. we have to match it to make it selected
            String time = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", calendar.get(Calendar.MINUTE));
            CBBApplication.SelectSpinnerItemByValue(sTime, time);
        }
    }

	private String GetDate(Calendar c) {
		// will return the date format
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);
		return dateFormat.format(c.getTime());
	}
	
	public void tbTo_Click(View view) {
        CBBApplication.getInstance().setOnToBusStopSelect(true);
        NavigateTo(BusStopSource.class);
	}

	public void tbFrom_Click(View view) {
        CBBApplication.getInstance().setOnFromBusStopSelect(true);
		NavigateTo(BusStopSource.class);
	}

	public void btSearch_Click(View view) {
        // if lite package then enable the purchase button
        if (CBBApplication.IsLite(this)) {
            ShowPurchaseFullVersion();
        } else {
            final String title = "Plan my Journey ...";
            // perform more checks before continuing
            if (CBBApplication.getInstance().getFromBusStop() == null) {
                AlertUser(title, getString(R.string.select_origin), null);
            } else if (CBBApplication.getInstance().getToBusStop() == null) {
                AlertUser(title, getString(R.string.select_destination), null);
            } else if (CBBApplication.getInstance().getToBusStop() == CBBApplication.getInstance().getFromBusStop()) {
                AlertUser(title, getString(R.string.same_origin_and_destination), null);
            } else if (!CBBApplication.getInstance().isNetworkAvailable(this)) {
                AlertUser(title, getString(R.string.no_network_route_planner), null);
            } else {
                // navigate to the new activity
                NavigateTo(Search.class);
            }
        }
	}

    // saves the selected journey as a favorite journey
    public void btSaveJourney_Click(View view) {
        // create a new favorite journey and navigate to the saver
        if (favoriteJourney == null) {
            favoriteJourney = new FavoriteJourney(getDatabaseHelper());
            // set the stops and then navigate
            favoriteJourney.setOrigin(CBBApplication.getInstance().getFromBusStop());
            favoriteJourney.setDestination(CBBApplication.getInstance().getToBusStop());

            CBBApplication.getInstance().setFavoriteJourney(favoriteJourney, getDatabaseHelper());
        }

        NavigateTo(SaveJourney.class);
    }

    // updates the memo of the selected favorite journey
    public void btUpdateMemo_Click(View view) {
        // pass this journey to the saver
        CBBApplication.getInstance().setFavoriteJourney(favoriteJourney, getDatabaseHelper());
        NavigateTo(SaveJourney.class);
    }

    // removes the selected favorite journey
    public void btRemoveJourney_Click(View view) {
        // remove the journey from the database
        if (favoriteJourney != null) {
            FavoriteJourneys.Delete(getDatabaseHelper(), favoriteJourney.FavoriteJourneyID);
            CBBApplication.getInstance().setFavoriteJourney(null, null);
            favoriteJourney = null;
            // synch with server
            if (CBBApplication.getInstance().getUserToken() != null)
                new FavoriteJourneys().SynchWithServer(this, getDatabaseHelper(), CBBApplication.getInstance().getUserToken());
        }

        LoadDetails();
    }

}
