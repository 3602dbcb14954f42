/*
 * Opens the app's text screens (About, help, fares and purchase) and checks the HTML each loads
 * into its web view. One case runs under a device language that has no text, to see the fallback
 * message.
 */
package com.belmefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class InfoScreensTest extends AppTestBase {

    /**
     * Reads the HTML last handed to loadDataWithBaseURL through the Robolectric shadow, so the
     * assertions see the page source rather than anything rendered.
     */
    private static String page(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aboutShowsItsTextAndTheDatabaseVersion() {
        About about = start(About.class);
        assertTrue(page(about, R.id.webView).contains("Bus routes, stops and timetables"));
        assertEquals("Database version: 105", text(about, R.id.tvDatabaseVersion));
    }

    @Test
    @Config(qualifiers = "el")
    public void aboutWithoutTextInTheDeviceLanguageShowsTheFailText() {
        About about = start(About.class);
        assertEquals(about.getString(R.string.fail_to_load_data), page(about, R.id.webView));
    }

    @Test
    public void helpFaresAndPurchaseShowTheirTextsAndGetItOpensTheFullVersion() {
        assertTrue(page(start(HelpActivity.class), R.id.tvHelp).contains("Contact us"));
        assertTrue(page(start(Fares.class), R.id.webView).contains("Single ticket"));
        PurchaseFullVersion purchase = start(PurchaseFullVersion.class);
        assertTrue(page(purchase, R.id.webView).contains("full version adds maps"));
        click(purchase, R.id.btGetIt);
        // The button's intent carries the full version's URL as its data.
        assertEquals(CBBApplication.GetFULLVersionURL(), nextIntent(purchase).getDataString());
    }
}
