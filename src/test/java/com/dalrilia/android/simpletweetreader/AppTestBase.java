package com.dalrilia.android.simpletweetreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.twitter.sdk.android.core.identity.AuthorizeActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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
        // So do AppCompat's night mode and its list of live screens, so that a night mode set
        // later recreates none of the last test's screens.
        Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        nightMode.setAccessible(true);
        nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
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

    static int logged(String message) {
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(message)).count();
    }

    /** Whether every older page the timelines asked for has come in or was turned away, as the app logs them. */
    static boolean olderPagesSettled() {
        return logged("Delegate:previous") == logged("synchronized:end:PreviousCb") + logged("nowLoading:end:fail");
    }

    /** Signs in on the login screen as a user would and returns the main screen that opens. */
    protected SwipeRefreshTimelineActivity signIn(String screenName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        ShadowActivity shadowMain = shadowOf(main);
        ShadowActivity.IntentForResult request = shadowMain.getNextStartedActivityForResult();
        shadowMain.getNextStartedActivity(); // the same start, logged as a plain one too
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

    /** The timeline fragment on screen. */
    static Fragment shown(SwipeRefreshTimelineActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list of the timeline on screen, once it shows rows. */
    static ListView list(SwipeRefreshTimelineActivity activity) {
        ListView list = shown(activity).getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static Menu menu(SwipeRefreshTimelineActivity activity) {
        return ((Toolbar) shown(activity).getView().findViewById(R.id.toolbar)).getMenu();
    }

    /** Clicks the menu item with one of these titles, as a user picks it from the toolbar's menu. */
    static void pick(SwipeRefreshTimelineActivity activity, String... title) {
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            if (Arrays.asList(title).contains(menu.getItem(i).getTitle().toString())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no menu item " + title[0]);
    }

    /** Pulls the timeline on screen down: its swipe layout shows its spinner and calls its own refresh listener. */
    static void pullToRefresh(SwipeRefreshTimelineActivity activity) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = shown(activity).getView().findViewById(R.id.swipe_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static void waitForRefresh(SwipeRefreshTimelineActivity activity) {
        SwipeRefreshLayout swipe = shown(activity).getView().findViewById(R.id.swipe_layout);
        waitFor(() -> !swipe.isRefreshing());
    }

    static SharedPreferences dataSave() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
    }

    /** The server's answer to a plain request of the user with the token, or null on an error status. */
    static JsonElement api(TwitterApiServer server, String method, String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "OAuth oauth_token=\"" + token + "\"");
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }
}
