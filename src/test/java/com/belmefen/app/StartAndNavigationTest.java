package com.belmefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartAndNavigationTest extends AppTestBase {

    @Test
    public void firstStartCopiesDatabaseAndShowsHome() {
        MainActivity home = start(MainActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getDatabasePath("cbb.db").exists());
        assertEquals(105, app().getDatabaseHelper().getDatabase().getVersion());
        assertTrue(shown(home, R.id.downloadFullVersion));
    }
}
