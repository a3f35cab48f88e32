/*
 * Runs alice's home timeline against server data that each test can change: extra tweets, a rate
 * limit, a revoked token, or posts made meanwhile by other accounts. serve restarts the server on
 * the same port with an edited copy of the sample data, and postAs and retweetAs change the server
 * behind the app's back before a refresh. Tests then check row counts, ids, order and the first
 * visible row of the list, plus what the app saves to DataSave and Firestore.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrilia.android.hometimeline.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

public class HomeTimelineTest extends AppTestBase {
    static final long ALICE_ID = 1200000000000000101L;
    /** Tweets in alice's home timeline in the sample data. */
    static final int HOME_COUNT = 19;

    /** A copy of the sample data, changed by edit. */
    static Path data(Consumer<JsonObject> edit) throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(Paths.get("stubs/data/sample.json"))).getAsJsonObject();
        edit.accept(d);
        Path file = Files.createTempFile("data", ".json");
        // The temporary copy is removed when the JVM exits, so each edited data set lives only for
        // the run.
        file.toFile().deleteOnExit();
        Files.writeString(file, d.toString());
        return file;
    }

    /** Adds count tweets by bob, "text 1" to "text count", with ids rising from above base. */
    static Consumer<JsonObject> bobTweets(int count, long base, String text) {
        return d -> {
            for (int i = 1; i <= count; i++) {
                JsonObject t = new JsonObject();
                // For base b the ids are b + 1e9, b + 2e9, … b + count·1e9, so "text 1" has the
                // lowest id and sorts as the oldest.
                t.addProperty("id", base + i * 1000000000L);
                t.addProperty("user", "bob");
                t.addProperty("text", text + " " + i);
                d.getAsJsonArray("tweets").add(t);
            }
        };
    }

    /** Serves the data file instead of the sample, on the same port. */
    void serve(Path file) throws IOException {
        // Keeps the port, so the base URL the app already holds still reaches the restarted
        // server.
        int port = server.port();
        server.stop();
        server = TwitterApiServer.start(port, file);
    }

    /** Another account acts on the server meanwhile (POST of the path); returns the answer's tweet id. */
    long postAs(String token, String path) throws IOException {
        // api returns null on a non-200 answer, so a refused post ends in a NullPointerException
        // here.
        return api(server, "POST", path, token).getAsJsonObject().get("id").getAsLong();
    }

    long retweetAs(String token, long id) throws IOException {
        return postAs(token, "1.1/statuses/retweet/" + id + ".json");
    }

    /** The text shown in the row at the position, which must be on screen. */
    static String rowText(ListView list, int position) {
        // Children are numbered from the first visible row; a position off screen gives null and a
        // NullPointerException.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tw__tweet_text)).getText().toString();
    }

    @Test
    public void homeLoadsOlderTweetsAtTheBottomOncePerPageAlsoWhileFiltered() throws Exception {
        serve(data(bobTweets(210, 1785000000000000000L, "Older note")));
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        // The 19 home tweets plus 210 notes make 229, but the first page holds only 200 rows.
        assertEquals(200, list.getCount());
        assertEquals("@alice Thanks for the kind words!", rowText(list, 0));
        MenuItem item = menu(home).findItem(R.id.search_o);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery("older", false);
        // The home tweets are newer than the notes, so the first 200 rows are 19 home tweets and
        // 200 − 19 = 181 notes, all of which match "older".
        waitFor(() -> list.getCount() == 181);
        // The last row is reached again and again before the older page comes in.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(list.getCount() - 1, null, list);
            list.setSelection(list.getCount() - 1);
        }
        // Waits until every older-page request logged by the timeline has ended, in success or
        // failure.
        waitFor(AppTestBase::olderPagesSettled);
        // All 210 notes now match, so the missing 29 came in as one older page.
        assertEquals(210, list.getCount());
        search.setQuery("", false);
        waitFor(() -> list.getCount() != 210);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(list.getItemIdAtPosition(i));
        }
        assertEquals(HOME_COUNT + 210, list.getCount());
        // As many distinct ids as rows, so the repeated bottom reaches added no duplicates.
        assertEquals(HOME_COUNT + 210, ids.size());
        list.setSelection(list.getCount() - 1);
        waitFor(() -> true);
        assertEquals("Older note 1", rowText(list, list.getCount() - 1));
    }

    @Test
    public void pullToRefreshShowsNewTweetsAboveWhereTheReaderWas() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        long oldTop = list.getItemIdAtPosition(0);
        retweetAs("bob-token", 1785607845442486272L);
        retweetAs("bob-token", 1785663713571766272L);
        // Three retweets by bob go to the top of alice's home; the last one's id is the newest.
        long newest = retweetAs("bob-token", 1785673024926646272L);
        pullToRefresh(home);
        waitForRefresh(home);
        assertEquals(HOME_COUNT + 3, list.getCount());
        assertEquals(newest, list.getItemIdAtPosition(0));
        // The three new rows push the old top row from 0 to 3.
        assertEquals(oldTop, list.getItemIdAtPosition(3));
        // Kept in place: the row just above the one read last is at the top of the screen.
        assertEquals(2, list.getFirstVisiblePosition());
        assertTrue(rowText(list, 2).startsWith("Markets today: $AAPL up"));
    }

    @Test
    public void pullToRefreshReadsOlderPagesUntilItFindsWhereTheReaderWas() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        long oldTop = list.getItemIdAtPosition(0);
        // 250 notes newer than every home tweet, more than one page of 200, so the refresh has to
        // read further pages before it meets the old top.
        serve(data(bobTweets(250, 1785775449830326272L, "New note")));
        pullToRefresh(home);
        waitForRefresh(home);
        assertEquals(HOME_COUNT + 250, list.getCount());
        assertEquals(oldTop, list.getItemIdAtPosition(250));
        // 249 is the row just above the old top at 250, which is the oldest new note.
        assertEquals(249, list.getFirstVisiblePosition());
        assertEquals("New note 1", rowText(list, 249));
    }

    @Test
    public void aRefreshWhoseLastReadTweetsAreGoneStopsAtTheEndOfTheTimeline() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        // Each of the top three rows is deleted with its author's token, so the tweets the refresh
        // would look for are gone.
        postAs("dev-token", "1.1/statuses/destroy/" + list.getItemIdAtPosition(0) + ".json");
        postAs("bob-token", "1.1/statuses/destroy/" + list.getItemIdAtPosition(1) + ".json");
        postAs("alice-token", "1.1/statuses/destroy/" + list.getItemIdAtPosition(2) + ".json");
        pullToRefresh(home);
        waitForRefresh(home);
        // 19 − 3 = 16: the refresh ends at the end of the timeline with the deleted rows removed.
        assertEquals(HOME_COUNT - 3, list.getCount());
    }

    @Test
    public void readingPositionIsKeptAcrossARestart() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        list.setSelection(5);
        waitFor(() -> list.getFirstVisiblePosition() == 5);
        long reading = list.getItemIdAtPosition(5);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Pausing saves the id of the first visible row under a key ending in alice's id.
        assertEquals(reading, dataSave().getLong("HomeTweetId" + ALICE_ID, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Already signed in, the login screen starts the timeline directly.
        ListView again = list(startNext(main, SwipeRefreshTimelineActivity.class));
        assertEquals(reading, again.getItemIdAtPosition(0));
        // The list starts at the saved tweet, so the 5 rows above it are not shown: 19 − 5 = 14.
        assertEquals(HOME_COUNT - 5, again.getCount());
    }

    @Test
    public void aRefreshInFlightIsNotSentTwiceAndARateLimitIsToasted() throws Exception {
        // With a limit of 2, the first load and one refresh use it up, and the next refresh gets a
        // 429.
        serve(data(d -> d.addProperty("rate_limit", 2)));
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        retweetAs("bob-token", 1785607845442486272L);
        pullToRefresh(home);
        // Sent while the first refresh is still in flight; had it gone out too, the limit would
        // already be reached and a toast would show here.
        pullToRefresh(home);
        waitFor(() -> list.getCount() == HOME_COUNT + 1);
        assertNull(ShadowToast.getLatestToast());
        pullToRefresh(home);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("429 : " + home.getString(R.string.RateLimitExceeded), ShadowToast.getTextOfLatestToast());
        waitForRefresh(home);
        // The failed refresh leaves the earlier rows in place.
        assertEquals(HOME_COUNT + 1, list.getCount());
    }

    @Test
    public void aRevokedTokenStopsTheRefreshWithoutAToast() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        // Changes the token of the first user in the data, so the token the app holds is refused
        // on the next refresh.
        serve(data(d -> d.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "revoked")));
        pullToRefresh(home);
        waitForRefresh(home);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(HOME_COUNT, list.getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void withSyncOnARefreshReadsAndWritesThePositionInFirestore() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        SettingsDrawerTest.openDrawer(home);
        // Turns on the sync setting in the settings drawer before the refresh.
        home.findViewById(R.id.syncTimelineSwitch).performClick();
        SettingsDrawerTest.closeDrawer(home);
        retweetAs("bob-token", 1785607845442486272L);
        retweetAs("bob-token", 1785663713571766272L);
        long newest = retweetAs("bob-token", 1785673024926646272L);
        // Another device has read up to the newest tweet already.
        DocumentReference doc = FirebaseFirestore.e().a("top3Id").a(String.valueOf(ALICE_ID));
        Map<String, Object> other = new HashMap<>();
        // A mutable list holding only the newest id, written to the document for alice's id under
        // the "top3Id" collection.
        other.put("top3ItemIdArr", new ArrayList<>(List.of(String.valueOf(newest))));
        doc.m(other);

        pullToRefresh(home);
        waitForRefresh(home);
        // The refresh takes the position from the other device's write and lands on the newest
        // row.
        assertEquals(0, list.getFirstVisiblePosition());
        List<String> top3 = List.of(String.valueOf(newest), String.valueOf(list.getItemIdAtPosition(1)), String.valueOf(list.getItemIdAtPosition(2)));
        // Reads from the server, not the local cache, until the document holds the ids of the top
        // three rows, newest first.
        waitFor(() -> top3.equals(doc.get(Source.SERVER).getResult().d().get("top3ItemIdArr")));
    }
}
