/*
 * Checks when the full-screen ad is requested and that a failed request leaves the timeline
 * usable. onDate swaps every GregorianCalendar built during an action for a mock answering get
 * from a fixed day, and reopenOn uses it to rebuild the main screen on that day. The stored
 * CanShowAdMillis time in DataSave marks the end of the grace period, and tests set it to 1 to put
 * that end in the past.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.when;

import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.mopub.nativeads.MoPubAdAdapter;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.GregorianCalendar;
import java.util.function.Supplier;

import org.junit.Test;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {
    /** Runs the action with the date the code reads through new GregorianCalendar() set to the given day, at noon. */
    static <T> T onDate(int year, int month, int day, Supplier<T> action) {
        // Built before the mocking starts, so this one is a real calendar; one built inside the
        // try block would itself be a mock. Months count from 0, so (2030, 5, 15) is 15 June 2030.
        GregorianCalendar date = new GregorianCalendar(year, month, day, 12, 0);
        try (MockedConstruction<GregorianCalendar> now = Mockito.mockConstruction(GregorianCalendar.class,
                (calendar, context) -> when(calendar.get(anyInt())).thenAnswer(call -> date.get(call.getArgument(0))))) {
            // Construction is only intercepted until the try block closes, so just the work done
            // inside action sees the fixed day.
            return action.get();
        }
    }

    /** The main screen opened again (the app brought back) on the given day. */
    static SwipeRefreshTimelineActivity reopenOn(int year, int month, int day) {
        SwipeRefreshTimelineActivity home = onDate(year, month, day,
                () -> Robolectric.buildActivity(SwipeRefreshTimelineActivity.class).setup().get());
        // Runs the posted work of the new screen, such as the ad request and the list load, after
        // the date mocking has ended.
        waitFor(() -> true);
        return home;
    }

    private static boolean adRequestFailed() {
        return ShadowLog.getLogsForTag("FullScreenAd").stream().anyMatch(log -> log.msg.startsWith("Google.onAdFailedToLoad"));
    }

    @Test
    public void failedInterstitialLeavesTheTimelineRunningWithTheServersRowsThroughTheAdAdapter() throws Exception {
        // A time of 1 ms lies long before the current time, so the grace period is already over
        // when the app reads it.
        dataSave().edit().putLong("CanShowAdMillis", 1).commit();
        signIn("alice");
        // Clears the sign-in's logs, so adRequestFailed only sees lines from the reopen.
        ShadowLog.clear();
        SwipeRefreshTimelineActivity home = reopenOn(2030, 5, 15);
        assertTrue(adRequestFailed());
        assertFalse(home.adLoading);
        assertFalse(home.isFinishing());

        ListAdapter rows = list(home).getAdapter();
        assertTrue(rows instanceof MoPubAdAdapter);
        // Asks the server for exactly as many rows as the adapter holds; equal sizes and ids in
        // the same order show that no ad rows sit between the tweets.
        JsonArray served = api(server, "GET", "1.1/statuses/home_timeline.json?count=" + rows.getCount(), "alice-token").getAsJsonArray();
        assertEquals(served.size(), rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            assertEquals(served.get(i).getAsJsonObject().get("id").getAsLong(), ((Tweet) rows.getItem(i)).id);
        }
    }

    @Test
    public void noAdIsRequestedInTheFirstFiveDaysNorOnTheFirstOfAMonth() {
        signIn("alice");
        long graceEnd = dataSave().getLong("CanShowAdMillis", 0) - System.currentTimeMillis();
        // Five days are 5 × 86,400,000 = 432,000,000 ms; the lower bound leaves up to 1,000 ms
        // between storing the time and reading it here.
        assertTrue(graceEnd > 431_000_000L && graceEnd <= 432_000_000L);
        ShadowLog.clear();
        reopenOn(2030, 5, 15);
        assertFalse(adRequestFailed());

        // Ends the grace period, so the next check only covers the first-of-the-month rule.
        dataSave().edit().putLong("CanShowAdMillis", 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.clear();
        // Month 5, day 1 is 1 June 2030, a first of the month, so no request is expected even with
        // the grace period over.
        reopenOn(2030, 5, 1);
        assertFalse(adRequestFailed());
    }
}
