/*
 * Tests the screens that depend on remote services: journey-planner results, login, registration,
 * My account, syncing saved stops and journeys, and error reports. Everything runs against
 * StandInServer, which the base class starts before each test and which tests stop and restart to
 * make calls fail. Users are created and logged in by posting to the user service directly over
 * HTTP, so only the step under test goes through the screens. The app's calls run as background
 * tasks, so results are awaited with waitFor, which keeps polling and idling the main looper until
 * a condition holds or the wait times out.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.FavoriteJourney;
import GartaRia.FavoriteJourneys;
import GartaRia.FavouriteItem;
import GartaRia.FavouriteItems;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class OnlineTest extends AppTestBase {
    /**
     * Every user-service operation is posted to this base URL followed by the operation name.
     */
    private static final String USER_SERVICE = "https://service.routes.example/UserService.svc/";
    /**
     * The counter and the nanosecond clock together keep each registered e-mail unique, since a
     * user registered by one test would still be known to the server in the next.
     */
    private static int users;

    /** Plans stop 'from' to stop 'to' today at the given time on the journey-results screen. */
    private static Search search(int from, int to, String time) {
        // MainActivity is started first so the application is set up before stops are read and the
        // plan is stored on it.
        start(MainActivity.class);
        app().setFromBusStop(stop(from));
        app().setToBusStop(stop(to));
        // The date is formatted with the same DateFormat the form uses, so the results screen
        // reads it as today.
        app().setPlanDate(DateFormat.getDateFormat(RuntimeEnvironment.getApplication()).format(new Date()));
        app().setPlanTime(time);
        return start(Search.class);
    }

    @Test
    public void journeyResultsListThePathsFromThePlanner() throws Exception {
        Search results = search(1, 4, "08:30");
        ListView paths = results.findViewById(R.id.lPaths);
        // The adapter is set only once the planner's answer has been handled, so its presence
        // marks the end of the call.
        waitFor(() -> paths.getAdapter() != null);
        assertFalse(shown(results, R.id.tvMessage));
        assertEquals(1, paths.getAdapter().getCount());
        assertEquals("08:30", row(paths, 0, R.id.tvStartTime));
        assertEquals("08:42", row(paths, 0, R.id.tvEndTime));
        assertEquals("Central Station", row(paths, 0, R.id.tvOrigin));
        assertEquals("00:12", row(paths, 0, R.id.tvDuration));
        assertEquals("Changes: 1", row(paths, 0, R.id.tvChanges));
        // A path on the searched day hides its date row; the late search below shows the opposite
        // case.
        assertEquals(View.GONE, paths.getAdapter().getView(0, null, paths).findViewById(R.id.tableRowDate).getVisibility());

        // J18: a path's connections, and a connection opens its route.
        tap(paths, 0);
        PlanMyJourneyPath path = next(results, PlanMyJourneyPath.class);
        assertEquals("08:30 Central Station", text(path, R.id.tvFrom));
        assertEquals("08:42 Hospital", text(path, R.id.tvTo));
        ListView connections = path.findViewById(R.id.lConnections);
        assertEquals("Route 1", row(connections, 0, R.id.tvBusRouteName));
        tap(connections, 0);
        next(path, BusRouteDetails.class);
        assertEquals(1, app().getBusRoute().ID);

        // After the day's last departure: the timetable's first one of the next day, with its date.
        Search late = search(1, 4, "23:00");
        ListView latePaths = late.findViewById(R.id.lPaths);
        waitFor(() -> latePaths.getAdapter() != null);
        assertEquals("06:30", row(latePaths, 0, R.id.tvStartTime));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(DateFormat.getDateFormat(late).format(tomorrow.getTime()), row(latePaths, 0, R.id.tvDate));
        assertEquals(View.VISIBLE, latePaths.getAdapter().getView(0, null, latePaths).findViewById(R.id.tableRowDate).getVisibility());
    }

    @Test
    public void journeyResultsShowThePlannersTextForAnotherResultCode() throws Exception {
        Search results = search(4, 5, "08:30");
        // The message starts as the wait text, so a change means the answer has arrived and its
        // text is now shown.
        waitFor(() -> !text(results, R.id.tvMessage).equals(results.getString(R.string.plan_journey_wait)));
        assertEquals("No Possible Paths", text(results, R.id.tvMessage));
    }

    @Test
    public void journeyResultsWithoutAnAnswerAlertAndGoBack() throws Exception {
        // With the server stopped the call gets no answer, and the error alert's positive button
        // closes the results screen.
        StandInServer.stop();
        Search results = search(1, 4, "08:30");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = latestAlert();
        assertEquals(results.getString(R.string.plan_journey_error), shadowOf(alert).getMessage().toString());
        press(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(results.isFinishing());
        StandInServer.start();

        // An answer that is not the planner's: the same alert.
        ShadowDialog.reset();
        Search unreadable = search(1, 4, "08:30");
        // answer feeds the reply straight to the call's listeners, so a non-planner body can be
        // tried without the server sending it.
        answer(unreadable, "<html>Service unavailable</html>");
        assertEquals(unreadable.getString(R.string.plan_journey_error), alertMessage());
    }

    /**
     * A blocking POST on the test thread; it returns the response body as UTF-8 text, and
     * getInputStream throws if the server answers with an error status.
     */
    private static String post(String operation, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(USER_SERVICE + operation).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A new user on the stand-in, registered through its service: returns the e-mail. */
    private static String newUser() throws Exception {
        String email = "user" + (++users) + "." + System.nanoTime() + "@example.com";
        // Registers through the service with a fixed name, user name and password, which later
        // tests read back on My account.
        post("RegisterUserPost", new JSONObject().put("Email", email).put("Name", "Jane Doe")
                .put("UserName", "jane").put("Password", "secret"));
        return email;
    }

    private static void logIn(String email) throws Exception {
        // Authenticates directly and stores the returned token on the application, so the test
        // continues as logged in without using the login screen.
        String token = new JSONObject(post("AuthenticateCredentials", new JSONObject().put("Email", email)
                .put("Password", "e53e230f35ee1f058832fec639bce320e95a6ebf"))).getJSONObject("AuthenticateCredentialsResult").getString("Data");
        app().setUserToken(token);
    }

    private static UserLogin loginScreen() {
        // next asserts that My account, opened without a logged-in user, started the login screen.
        ActivityController<MyAccount> account = Robolectric.buildActivity(MyAccount.class).setup();
        return next(account.get(), UserLogin.class);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The progress dialog shows while a call runs; the alert comes with its answer. */
    private static void waitForAlert() throws InterruptedException {
        // A ProgressDialog is itself the latest dialog while the call runs, so it is skipped until
        // the alert that carries the answer replaces it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    private static String alertMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    @Test
    public void loginChecksItsFieldsAndTheNetwork() throws Exception {
        start(MainActivity.class);
        String email = newUser();
        UserLogin login = loginScreen();
        click(login, R.id.btLogin);
        // Fields are checked in order and stop at the first gap: a missing e-mail is reported
        // before the password is looked at.
        assertEquals(login.getString(R.string.no_email), alertMessage());
        fill(login, R.id.tbEmail, email);
        click(login, R.id.btLogin);
        assertEquals(login.getString(R.string.no_password), alertMessage());

        fill(login, R.id.tbPassword, "wrong");
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected, so the network check, run only after both fields
        // are filled, fails and no request is sent.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        click(login, R.id.btLogin);
        assertEquals(login.getString(R.string.no_network_available), alertMessage());
    }

    @Test
    public void loginRefusedShowsTheServersMessageAndAcceptedReturnsToMyAccount() throws Exception {
        start(MainActivity.class);
        String email = newUser();
        ActivityController<MyAccount> account = Robolectric.buildActivity(MyAccount.class).setup();
        UserLogin login = next(account.get(), UserLogin.class);
        fill(login, R.id.tbEmail, email);
        fill(login, R.id.tbPassword, "wrong");
        click(login, R.id.btLogin);
        waitForAlert();
        // The alert shows the server's own text for a refused login, and no token is stored.
        assertEquals("Wrong email or password.", alertMessage());
        assertNull(app().getUserToken());

        fill(login, R.id.tbPassword, "secret");
        click(login, R.id.btLogin);
        // An accepted login finishes the screen with RESULT_OK once the background call returns.
        waitFor(login::isFinishing);
        assertTrue(app().getUserToken() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // J20: back on My account, the user's details from the server.
        shadowOf(account.get()).receiveResult(shadowOf(account.get()).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The details are fetched after the result reaches My account, so the test waits for the
        // application's loaded flag.
        waitFor(() -> app().getUserDetailsLoaded());
        assertEquals("Logged in as jane", text(account.get(), R.id.tvLoggedInAs));
        assertEquals("Name: Jane Doe", text(account.get(), R.id.tvName));
        assertEquals("Email: " + email, text(account.get(), R.id.tvEmail));

        // Logging out clears the token and user name and returns to the main screen, whose account
        // button goes back to the key icon.
        click(account.get(), R.id.btLogout);
        assertNull(app().getUserToken());
        assertNull(app().getUserName());
        MainActivity home = next(account.get(), MainActivity.class);
        Button myAccount = home.findViewById(R.id.myaccount_button);
        assertEquals(R.drawable.key, shadowOf(myAccount.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void registerShowsTheSuccessPanelOrTheServersMessage() throws Exception {
        start(MainActivity.class);
        // A fresh address lets the first registration succeed; the second attempt below reuses it.
        String email = "new." + System.nanoTime() + "@example.com";
        UserLogin login = loginScreen();
        click(login, R.id.btRegister);
        UserRegister register = next(login, UserRegister.class);
        fill(register, R.id.tbFullName, "Jo Bloggs");
        fill(register, R.id.tbUserName, "jo");
        fill(register, R.id.tbEmail, email);
        fill(register, R.id.tbPassword, "pw");
        click(register, R.id.btRegister);
        // Success swaps the form for the success panel.
        waitFor(() -> shown(register, R.id.SuccessDetails));
        assertFalse(shown(register, R.id.FromRegister));

        UserRegister again = start(UserRegister.class);
        fill(again, R.id.tbFullName, "Jo Bloggs");
        fill(again, R.id.tbUserName, "jo2");
        fill(again, R.id.tbEmail, email);
        fill(again, R.id.tbPassword, "pw");
        click(again, R.id.btRegister);
        waitForAlert();
        // A second registration with the same address shows the server's message and leaves the
        // form visible for another try.
        assertEquals("This email is already registered.", alertMessage());
        assertTrue(shown(again, R.id.FromRegister));
    }

    @Test
    public void savedItemsAndRemovalsSyncWithTheServerWhileLoggedIn() throws Exception {
        start(MainActivity.class);
        logIn(newUser());
        String token = app().getUserToken();
        BusStopDetails details = StopsTest.stopDetails(2);
        // Saving a stop while logged in also sends it to the server; the local unsent list empties
        // once the server has confirmed.
        click(details, R.id.btSaveBusStop);
        waitFor(() -> StandInServer.USERS.itemsOfToken(false, token).contains("\"ItemID\":2"));
        waitFor(() -> FavouriteItems.GetAllNotSavedToServer(app().getDatabaseHelper()).isEmpty());
        JSONArray items = new JSONArray(StandInServer.USERS.itemsOfToken(false, token));
        FavouriteItem local = FavouriteItem.GetByItemID(app().getDatabaseHelper(), 2, FavouriteItem.ItemType.Stops);
        // The server's FavouriteItemID is stored on the local item as its ExternalID.
        assertEquals(items.getJSONObject(0).getInt("FavouriteItemID"), local.ExternalID);

        app().setFromBusStop(stop(1));
        app().setToBusStop(stop(4));
        start(SearchActivity.class);
        FavoriteJourney journey = new FavoriteJourney(app().getDatabaseHelper());
        journey.setOrigin(stop(1));
        journey.setDestination(stop(4));
        // The journey is placed on the application, which is where SaveJourney reads the journey
        // to save.
        app().setFavoriteJourney(journey, app().getDatabaseHelper());
        SaveJourney memo = start(SaveJourney.class);
        fill(memo, R.id.tbMemo, "Checkup");
        click(memo, R.id.btSave);
        waitFor(() -> StandInServer.USERS.itemsOfToken(true, token).contains("Checkup"));
        // A non-zero ExternalID shows the server's confirmation has reached the local row.
        waitFor(() -> FavoriteJourney.GetByOriginAndDestination(app().getDatabaseHelper(), 1, 4).ExternalID != 0);

        click(details, R.id.btRemoveSavedBusStop);
        waitFor(() -> StandInServer.USERS.itemsOfToken(false, token).equals("[]"));
        // Only once no row is left locally, not even one counted among the deleted, is the
        // removal's sync over.
        waitFor(() -> FavouriteItems.GetAllIncludingDeleted(app().getDatabaseHelper()).isEmpty());

        SavedJourneys saved = start(SavedJourneys.class);
        tap((ListView) saved.findViewById(R.id.lJourneys), 0);
        SearchActivity form = next(saved, SearchActivity.class);
        click(form, R.id.btRemoveJourney);
        waitFor(() -> StandInServer.USERS.itemsOfToken(true, token).equals("[]"));
        waitFor(() -> FavoriteJourneys.GetAllIncludingDeleted(app().getDatabaseHelper()).isEmpty());
    }

    @Test
    public void myAccountDownloadsTheUsersSavedItems() throws Exception {
        start(MainActivity.class);
        logIn(newUser());
        String token = app().getUserToken();
        // The item is placed on the server directly; the ID -1 and type 1 for stop 7 mirror what
        // the app sends for a new stop.
        post("SaveUserFavoriteItems", new JSONObject().put("token", token).put("data", new JSONArray()
                .put(new JSONObject().put("FavouriteItemID", -1).put("ItemID", 7).put("FavouriteItemTypeID", 1).put("CreatedBy", 0).put("Comment", "Stadium"))));
        start(MyAccount.class);
        // Opening My account downloads the user's items, which marks stop 7 as saved locally.
        waitFor(() -> stop(7).IsSavedToFavorites());
    }

    @Test
    public void loggedErrorsReachTheServerAndLeaveTheQueue() throws Exception {
        String sent = "error report " + System.nanoTime();
        ErrorLogger.LogError(sent);
        // A confirmed report is removed from the logger's queue, so both the server's copy and the
        // empty queue are awaited.
        waitFor(() -> StandInServer.ERROR_REPORTS.stream().anyMatch(r -> r.contains(sent)) && queue().isEmpty());

        // Unconfirmed: the report, and the failed call's own, wait for the next report.
        StandInServer.stop();
        String unsent = "unsent report " + System.nanoTime();
        ErrorLogger.LogError(unsent);
        // Waiting for all background calls to end lets the queue size be read after the failed
        // call has added its own report.
        waitFor(AppTestBase::backgroundCallsDone);
        assertEquals(2, queue().size());
        StandInServer.start();
        // The next report also sends what is still queued, which is how the unsent one reaches the
        // server.
        ErrorLogger.LogError("next report");
        waitFor(() -> StandInServer.ERROR_REPORTS.stream().anyMatch(r -> r.contains(unsent)) && queue().isEmpty());
    }

    private static List<?> queue() {
        // Reads ColErrors from the ErrorLogger singleton through reflection.
        return (List<?>) getField(ErrorLogger.class, "_ErrorLogger", "ColErrors");
    }
}
