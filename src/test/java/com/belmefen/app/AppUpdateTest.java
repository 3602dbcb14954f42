/*
 * Checks that startup replaces a database older than the app's own while carrying the user's saved
 * stops, routes and journeys across. The test frees the database file, rewrites it as an earlier
 * install would have left it, then reruns the application's onCreate and inspects the result.
 */
package com.belmefen.app;

import static com.belmefen.app.StopsTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import GartaRia.BusRoute;
import GartaRia.FavoriteJourney;
import GartaRia.Setups;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppUpdateTest extends AppTestBase {

    @Test
    public void anOlderDatabaseIsReplacedAndTheUsersSavedItemsKept() throws Exception {
        CBBApplication application = (CBBApplication) RuntimeEnvironment.getApplication();
        File path = application.getDatabasePath("cbb.db");
        // The open helper is closed and the static reference cleared, so the file can be opened
        // directly and onCreate builds a fresh helper that sees version 104.
        app().getDatabaseHelper().close();
        Field helper = CBBApplication.class.getDeclaredField("_DataBaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);

        // The database an earlier version left: older data, user_version 104, the user's saves.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The changed title marks the old data: reading "City lines" afterwards proves the tables
        // were replaced rather than kept.
        old.execSQL("UPDATE SetupDetail SET Title='Old lines' WHERE SetupDetailID=1");
        // Type 1 with item 5 and type 2 with item 3 come back as the saved stop 5 and route 3
        // asserted below.
        old.execSQL("INSERT INTO FavouriteItem (FavouriteItemTypeID, ItemID, Comment) VALUES (1, 5, 'Harbour Gate'), (2, 3, 'Route 30')");
        old.execSQL("INSERT INTO FavoriteJourney (Reference, Comment, Origin, Destination) VALUES ('', 'Kept', 1, 4)");
        old.setVersion(104);
        old.close();

        application.onCreate();
        start(MainActivity.class);
        // The version rises from 104 to 105 once the replacement is done.
        assertEquals(105, app().getDatabaseHelper().getDatabase().getVersion());
        assertEquals("City lines", Setups.GetAll(app().getDatabaseHelper()).get(0).getTitle());
        assertTrue(stop(5).IsSavedToFavorites());
        assertTrue(BusRoute.GetByID(app().getDatabaseHelper(), 3).IsSavedToFavorites());
        assertEquals("Kept", FavoriteJourney.GetByOriginAndDestination(app().getDatabaseHelper(), 1, 4).Comment);
    }
}
