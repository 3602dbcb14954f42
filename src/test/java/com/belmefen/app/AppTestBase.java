package com.belmefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import GartaRia.CBBHelpers.ErrorLogger;
import GartaRia.CBBWeb.RestServiceCall;
import GartaRia.Languages;
import GartaRia.Locations;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Each test starts from a fresh application and database: the app's static state is cleared
 * after every test, before the next application is created.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected static CBBApplication app() {
        return CBBApplication.getInstance();
    }

    @Before
    public void startServices() throws Exception {
        StandInServer.start();
    }

    /**
     * CBBApplication.finalize closes the shared database helper, whichever test it belongs to by
     * then: the applications of finished tests are kept reachable so that no finalizer runs.
     */
    private static final List<Object> RETIRED = new ArrayList<Object>();

    @After
    public void resetStaticState() throws Exception {
        RETIRED.add(app());
        RETIRED.add(RuntimeEnvironment.getApplication());
        // A web call or error report still on its way would be answered into the next test's application.
        waitFor(AppTestBase::backgroundCallsDone);
        app().getDatabaseHelper().close();
        setStatic(CBBApplication.class, "_DataBaseHelper", null);
        setStatic(CBBApplication.class, "instance", null);
        setStatic(ErrorLogger.class, "_ErrorLogger", null);
        setStatic(CBBActivity.class, "ActiveActivities", 0);
        Locations._locations = null;
        Languages._Languages = null;
    }

    protected static Object getField(Class<?> cls, String staticName, String name) {
        Object owner = member(cls, null, staticName);
        return owner == null ? null : member(cls, owner, name);
    }

    private static Object member(Class<?> cls, Object owner, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** AsyncTask.execute runs the app's background calls one at a time on its serial executor. */
    protected static boolean backgroundCallsDone() {
        Object executor = AsyncTask.SERIAL_EXECUTOR;
        synchronized (executor) {
            return member(executor.getClass(), executor, "mActive") == null
                    && ((Collection<?>) member(executor.getClass(), executor, "mTasks")).isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    /** Hands a reply to the listeners of the owner's web call, as if its server had sent it. */
    protected static void answer(Object owner, String reply) {
        Object call = member(owner.getClass(), owner, "_Call");
        for (Object listener : (List<?>) member(RestServiceCall.class, call, "_Listeners")) {
            ((RestServiceCall.RestServiceCallEventListener) listener).onPostExecute(reply);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Asserts that the activity started the given screen, and starts it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs what the main looper has due within the next few frames. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets background work (AsyncTask, the stand-in server) finish and post its results. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
