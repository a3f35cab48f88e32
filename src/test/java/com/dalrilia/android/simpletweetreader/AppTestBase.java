package com.dalrilia.android.simpletweetreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.identity.AuthorizeActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import twitterapi.TwitterApiServer;

/** Runs the app against the stand-in API server, started on a free port with the sample data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected TwitterApiServer server;

    @Before
    public void startServer() throws Exception {
        server = TwitterApiServer.start(0, Paths.get("stubs/data/sample.json"));
        // The app's in-memory state starts afresh, as in a new process.
        TimelineSettings.setInstance(null);
        TimelineSettings.tweetUi = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the network answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the login screen as a user would and returns the main screen that opens. */
    protected SwipeRefreshTimelineActivity signIn(String screenName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        ShadowActivity.IntentForResult request = shadowMain.getNextStartedActivityForResult();
        ActivityController<AuthorizeActivity> authorize = Robolectric.buildActivity(AuthorizeActivity.class, request.intent).setup();
        ((EditText) authorize.get().findViewById(android.R.id.edit)).setText(screenName);
        authorize.get().findViewById(android.R.id.button1).performClick();
        waitFor(() -> authorize.get().isFinishing());
        ShadowActivity shadowAuth = shadowOf(authorize.get());
        shadowMain.receiveResult(request.intent, shadowAuth.getResultCode(), shadowAuth.getResultIntent());
        waitFor(() -> shadowMain.peekNextStartedActivity() != null);
        return startNext(main, SwipeRefreshTimelineActivity.class);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
