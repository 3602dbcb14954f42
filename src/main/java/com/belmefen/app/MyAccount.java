/*
 * Shows the signed-in user's account screen, with links to the saved routes, stops and journeys
 * screens. On every start it checks the session token kept on the CBBApplication singleton. With
 * no token it opens UserLogin for a result; otherwise it fills the labels from details already
 * cached on the singleton, or fetches them from the user service, and then starts a favourites
 * sync. The singleton is the shared state: GetUserDetails writes the details and the loaded flag
 * there, LoadUserDetails only reads them, and logout clears them.
 */
package com.belmefen.app;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;
import GartaRia.FavoriteJourneys;
import GartaRia.FavouriteItems;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount extends CBBActivity {

	/**
	 * Label views looked up once in onCreate; onStart, the service callback and LoadUserDetails
	 * write into them.
	 */
	protected TextView LoggedInAs;
	protected TextView UserFullName;
	protected TextView Email;

	/**
	 * Holds the most recent user-details request; each GetUserDetails call replaces it with a new
	 * one.
	 */
	private RestServiceCall _Call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		setupActionBar();

		LoggedInAs = (TextView) findViewById(R.id.tvLoggedInAs);
		UserFullName = (TextView) findViewById(R.id.tvName);
		Email = (TextView) findViewById(R.id.tvEmail);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A null token means there is no session, so the login screen is opened with request code
		// 1 and its answer comes back through onActivityResult.
		if (CBBApplication.getInstance().getUserToken() == null) {
			Intent i = new Intent(this, UserLogin.class);
			startActivityForResult(i, 1);
		} else {
			// Details already cached on the singleton are shown at once; otherwise they are
			// fetched and shown when the reply arrives.
			if (!CBBApplication.getInstance().getUserDetailsLoaded()) {
				GetUserDetails();
			} else {
				LoadUserDetails();
			}

			// The sync needs only the token, so it runs whether the details were cached or are
			// still being fetched.
			SynchWithServer();
		}
	}

	/*
	 * Try to synch with server
	 */
	public void SynchWithServer() {
		// Both syncs share one try block, so an exception in the item sync skips the journey sync;
		// either failure is only logged and the screen stays open.
		try {
			new FavouriteItems().SynchWithServer(this, getDatabaseHelper(),
					CBBApplication.getInstance().getUserToken());
			new FavoriteJourneys().SynchWithServer(this, getDatabaseHelper(),
					CBBApplication.getInstance().getUserToken());
		} catch (Exception ex) {
			ErrorLogger.LogError("MyAccount->SynchWithServer", ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the user login screen
		if (requestCode == 1) {
			// After a successful login the details are always fetched fresh; any other result, or
			// any other request code, leaves the screen, because it cannot be shown without a
			// session.
			if (resultCode == RESULT_OK) {
				GetUserDetails();
			} else {
				NavigateBack();
			}
		} else {
			NavigateBack();
		}
	}

	private void GetUserDetails() {
		// Set info while server asks for details
		LoggedInAs.setText(getString(R.string.login_in_wait));

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The token is the only parameter of the GET request, under the name t.
		nameValuePairs.add(new BasicNameValuePair("t", CBBApplication.getInstance().getUserToken()));

		_Call = new RestServiceCall(this, RestServiceCall.GET_TASK, nameValuePairs);
		_Call.addListener(new RestServiceCall.RestServiceCallEventListener() {
			@Override
			public void onPostExecute(String result) {
				// An empty reply skips parsing and leaves the loaded flag as it was.
				if (!result.isEmpty()) {
					try {
						// Parse json and setup data
						JSONObject resultObject = new JSONObject(result);
						// getString throws JSONException on a missing key, so the loaded flag is
						// set only when all four keys are present; fields stored before the
						// failing key stay updated on the singleton.
						CBBApplication.getInstance().setUserFullName(resultObject.getString("FullName"));
						CBBApplication.getInstance().setUserEmail(resultObject.getString("Email"));
						CBBApplication.getInstance().setLastLogin(resultObject.getString("LastLogin"));
						CBBApplication.getInstance().setUserName(resultObject.getString("UserName"));

						// Set users details loaded
						CBBApplication.getInstance().setUserDetailsLoaded(true);
					} catch (JSONException ex) {
						ErrorLogger.LogError("MyAccount->GetUserDetails", ex);
					} catch (Exception ex) {
						ErrorLogger.LogError("MyAccount->GetUserDetails", ex);
					}
				}
				// The flag decides the outcome: while it is still false, after an empty reply or a
				// parse failure, the user is sent home instead of seeing blank labels.
				if (!CBBApplication.getInstance().getUserDetailsLoaded()) {
					NavigateToHome();
				} else {
					LoadUserDetails();
				}
			}
		});
		_Call.execute("https://service.transit-app.example/UserService.svc/GetUserDetails");
	}

	private void LoadUserDetails() {
		// Reads only from the singleton, so it shows whatever the last successful fetch stored.
		LoggedInAs.setText(String.format(getString(R.string.logged_in_as), CBBApplication.getInstance()
				.getUserName()));
		// Name and email are HTML-escaped before they go into the format string, so text such as
		// <b> in them shows literally instead of being parsed by Html.fromHtml.
		UserFullName.setText(Html.fromHtml(String.format(getString(R.string.login_name), htmlText(CBBApplication
				.getInstance().getUserFullName()))));
		Email.setText(Html.fromHtml(String.format(getString(R.string.login_email), htmlText(CBBApplication
				.getInstance().getUserEmail()))));
	}

	private static String htmlText(String value) {
		// Null passes through unchanged instead of reaching htmlEncode.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	public void btSavedBusRoutes_Click(View view) {
		NavigateTo(SavedBusRoutes.class);
	}

	public void btSavedBusStops_Click(View view) {
		NavigateTo(SavedBusStops.class);
	}

	public void btSavedJourneys_Click(View view) {
		NavigateTo(SavedJourneys.class);
	}

	public void btLogout_Click(View view) {
		// Logout clears the token and cached details and resets the loaded flag, so the next visit
		// to this screen goes to the login screen again.
		CBBApplication.getInstance().setUserToken(null);
		CBBApplication.getInstance().setUserName(null);
		CBBApplication.getInstance().setUserFullName(null);
		CBBApplication.getInstance().setUserEmail(null);
		CBBApplication.getInstance().setUserDetailsLoaded(false);

		NavigateToHome();
	}
}
