/*
 * Robolectric tests of starting the app and moving between screens. The first start copies the
 * database, the lite home shows its download button and ad banner, and each home button, menu item
 * and back press must lead to the expected place. The rating tests preset the apprater shared
 * preferences with a first-launch time and sometimes a launch count. They then start the home
 * screen again and read the latest dialog, resetting the dialog record so that an earlier prompt
 * is not seen again.
 */
package com.belmefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartAndNavigationTest extends AppTestBase {

    @Test
    public void firstStartCopiesDatabaseAndHomeButtonsOpenTheirScreens() {
        MainActivity home = start(MainActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        // The screens share the running application.
        assertSame(context, app());
        // After the first start, the database file cbb.db exists with schema version 105.
        assertTrue(context.getDatabasePath("cbb.db").exists());
        assertEquals(105, app().getDatabaseHelper().getDatabase().getVersion());
        // Lite: the download button and an ad banner at the foot of the home screen.
        assertTrue(shown(home, R.id.downloadFullVersion));
        LinearLayout main = home.findViewById(R.id.mainLayout);
        // The banner must be the last child of the main layout.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof AdView);

        // The buttons and screens arrays are paired by index, so they must stay in the same order.
        // Each click is checked by the class of the next started activity.
        int[] buttons = {R.id.planMyJourney, R.id.btBusRoutes, R.id.btStopsSearch, R.id.btBusStopsMap, R.id.btSavedJourneys,
                R.id.btSavedBusRoutes, R.id.btSavedBusStops, R.id.btFares, R.id.btHelp, R.id.myaccount_button, R.id.downloadFullVersion};
        Class<?>[] screens = {SearchActivity.class, BusRouteSetups.class, BusStopSearch.class, BusStopsMap.class, SavedJourneys.class,
                SavedBusRoutes.class, SavedBusStops.class, Fares.class, HelpActivity.class, MyAccount.class, PurchaseFullVersion.class};
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), nextIntent(home).getComponent().getClassName());
        }
    }

    @Test
    public void ratingPromptAfterEnoughLaunchesOpensStorePageOrStopsAsking() {
        Context context = RuntimeEnvironment.getApplication();
        // The first launch is set four days back. With no count stored, four starts bring no
        // prompt and the fifth shows it.
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        context.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", fourDaysAgo).commit();
        for (int i = 0; i < 4; i++) {
            start(MainActivity.class);
            assertNull(ShadowDialog.getLatestDialog());
        }
        MainActivity home = start(MainActivity.class);
        AlertDialog prompt = latestAlert();
        assertEquals(context.getString(R.string.rate_title), shadowOf(prompt).getTitle().toString());
        // The positive button opens this version's store page, and after it no further start shows
        // the prompt.
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals(CBBApplication.GetThisVersionURL(home), nextIntent(home).getDataString());

        // Rated: never asked again.
        ShadowDialog.reset();
        start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingPromptLaterWaitsForTheNextThresholdAndNoThanksStopsIt() {
        Context context = RuntimeEnvironment.getApplication();
        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        // A stored count of 4 makes this single start show the prompt.
        context.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", fourDaysAgo).putLong("launch_count", 4).commit();
        start(MainActivity.class);
        // Later (the neutral button) does not ask again on the very next start.
        press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
        ShadowDialog.reset();
        start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        context.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", fourDaysAgo).putLong("launch_count", 4).commit();
        start(MainActivity.class);
        // No thanks (the negative button) stops the prompt even after the launch count is raised
        // to 10.
        press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        context.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 10).commit();
        ShadowDialog.reset();
        start(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Fills a fresh popup menu through the activity's own onCreateOptionsMenu, which gives a real
     * Menu to pick items from without an action bar.
     */
    private static Menu optionsMenu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void menuItemsDoWhatTheyName() {
        MainActivity home = start(MainActivity.class);
        Menu menu = optionsMenu(home);
        // The lite build shows the upgrade item. Rate and upgrade open the store pages of this
        // version and of the full version.
        assertTrue(menu.findItem(R.id.action_upgrade).isVisible());

        home.onOptionsItemSelected(menu.findItem(R.id.action_rate_app));
        assertEquals(CBBApplication.GetThisVersionURL(home), nextIntent(home).getDataString());
        home.onOptionsItemSelected(menu.findItem(R.id.action_upgrade));
        assertEquals(CBBApplication.GetFULLVersionURL(), nextIntent(home).getDataString());
        home.onOptionsItemSelected(menu.findItem(R.id.action_myaccount));
        assertEquals(MyAccount.class.getName(), nextIntent(home).getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(R.id.action_share));
        // Share wraps its text intent in a chooser, and the text contains this version's web
        // address.
        Intent chooser = nextIntent(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(CBBApplication.GetThisVersionWebURL(home)));

        About about = start(About.class);
        menu = optionsMenu(about);
        about.onOptionsItemSelected(menu.findItem(R.id.action_about));
        assertEquals(About.class.getName(), nextIntent(about).getComponent().getClassName());
        about.onOptionsItemSelected(menu.findItem(R.id.action_home));
        // Home returns to the main screen with FLAG_ACTIVITY_CLEAR_TOP, which closes any screens
        // above it in the task.
        Intent homeIntent = nextIntent(about);
        assertEquals(MainActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertTrue((homeIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backClosesAScreenAndOnTheLastScreenAsksBeforeExiting() {
        MainActivity home = start(MainActivity.class);
        // A screen other than home finishes on back and is then destroyed.
        ActivityController<Fares> fares = Robolectric.buildActivity(Fares.class).setup();
        fares.get().onBackPressed();
        assertTrue(fares.get().isFinishing());
        fares.destroy();

        // On home, back only shows the exit question, and the screen finishes once the positive
        // button is pressed.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        AlertDialog ask = latestAlert();
        assertEquals(home.getString(R.string.are_you_sure_exit), shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
