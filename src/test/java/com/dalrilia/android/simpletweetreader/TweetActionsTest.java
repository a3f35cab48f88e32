/*
 * Exercises per-row actions against the test API server: like and unlike, retweet and undo, delete
 * after confirming, actions on tweets already removed, failures with the server stopped, and the
 * protected-author rules. Helpers find a tweet's adapter position by id, scroll its row into view
 * and read a toggle's checked state from its drawable state. Another helper fetches the server's
 * copy of a tweet with the signed-in token, so each test checks both the button and the server.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dalrilia.android.hometimeline.R;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TweetActionsTest extends AppTestBase {
    /**
     * Sample tweet ids. SUNSET_RT is the own retweet of SUNSET, so undoing it clears SUNSET's
     * retweeted flag on the server.
     */
    static final long GARDEN = 1785617156797366272L, MORNING = 1785598534087606272L, TRIP = 1785747515765686272L,
            SUNSET = 1785626468152246272L, SUNSET_RT = 1785756827120566272L, WELCOME = 1785589222732726272L;

    /**
     * Linear scan by tweet id over the adapter items. It returns -1 when absent, which the tests
     * use to tell that a row was removed.
     */
    static int position(ListView list, long id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Tweet) list.getAdapter().getItem(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls the row of the tweet into view and returns it. */
    static View row(ListView list, long id) {
        // Fails at once if the tweet is not listed. It then waits until the position lies within
        // the visible range, so getChildAt gets the right child: position 9 with 6 first visible
        // is child 3.
        int pos = position(list, id);
        assertTrue("row " + id, pos >= 0);
        list.setSelection(pos);
        waitFor(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /**
     * Reads what the button draws rather than a model field. It returns true only if state_checked
     * is among the drawable states.
     */
    static boolean on(View toggle) {
        for (int state : toggle.getDrawableState()) {
            if (state == android.R.attr.state_checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server as the signed-in token. The delete test expects null back for a tweet that
     * no longer exists.
     */
    JsonObject shown(long id) throws IOException {
        return (JsonObject) api(server, "GET", "1.1/statuses/show.json?id=" + id, "alice-token");
    }

    @Test
    public void likeAndUnlikeChangeTheServerAndTheButtonAlsoWhenDoneElsewhereFirst() throws IOException {
        ListView list = list(signIn("alice"));
        // carol is protected: others can neither retweet nor quote her tweets.
        assertFalse(row(list, GARDEN).findViewById(R.id.tw__tweet_retweet_button).isEnabled());
        assertFalse(row(list, GARDEN).findViewById(R.id.tw__tweet_quote_button).isEnabled());
        // The same like and unlike cycle runs twice: plainly, then with the server changed through
        // the API before each tap.
        for (boolean elsewhere : new boolean[] {false, true}) {
            // Liked elsewhere first, the like is answered "already liked" (139) and taken as done.
            if (elsewhere) {
                api(server, "POST", "1.1/favorites/create.json?id=" + GARDEN, "alice-token");
            }
            row(list, GARDEN).findViewById(R.id.tw__tweet_like_button).performClick();
            // Waits on the adapter item's favorited flag, then reads the button from a freshly
            // found row.
            waitFor(() -> ((Tweet) list.getAdapter().getItem(position(list, GARDEN))).favorited);
            assertTrue(on(row(list, GARDEN).findViewById(R.id.tw__tweet_like_button)));
            assertTrue(shown(GARDEN).get("favorited").getAsBoolean());
            // Unliked elsewhere first, the unlike is answered "not liked" (144, HTTP 404): the row stays.
            if (elsewhere) {
                api(server, "POST", "1.1/favorites/destroy.json?id=" + GARDEN, "alice-token");
            }
            row(list, GARDEN).findViewById(R.id.tw__tweet_like_button).performClick();
            // The wait ends when the tweet leaves the list or its item is no longer favorited. The
            // row() call after it still requires the tweet to be listed.
            waitFor(() -> position(list, GARDEN) < 0 || !((Tweet) list.getAdapter().getItem(position(list, GARDEN))).favorited);
            assertFalse(on(row(list, GARDEN).findViewById(R.id.tw__tweet_like_button)));
            assertFalse(shown(GARDEN).get("favorited").getAsBoolean());
        }
    }

    @Test
    public void retweetAndUndoOnHome() throws IOException {
        ListView list = list(signIn("alice"));
        View retweet = row(list, MORNING).findViewById(R.id.tw__tweet_retweet_button);
        retweet.performClick();
        // Each step is confirmed first by its toast text, then by the toggle and the server's
        // retweeted flag.
        waitFor(() -> "Retweeted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(on(retweet));
        assertTrue(shown(MORNING).get("retweeted").getAsBoolean());
        row(list, MORNING).findViewById(R.id.tw__tweet_retweet_button).performClick();
        waitFor(() -> "Retweet undone".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(on(row(list, MORNING).findViewById(R.id.tw__tweet_retweet_button)));
        assertFalse(shown(MORNING).get("retweeted").getAsBoolean());
    }

    @Test
    public void undoRetweetOnOwnTimelineAsksFirstAndRemovesTheRow() throws IOException {
        SwipeRefreshTimelineActivity activity = signIn("alice");
        pick(activity, "@alice", "Alice Example");
        ListView list = list(activity);
        View retweet = row(list, SUNSET_RT).findViewById(R.id.tw__tweet_retweet_button);
        assertTrue(on(retweet));
        retweet.performClick();
        // On the own timeline, undo asks first. The negative button leaves the retweet checked and
        // on the server; the positive one undoes it and removes the row.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> on(retweet));
        assertTrue(shown(SUNSET).get("retweeted").getAsBoolean());
        retweet.performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> position(list, SUNSET_RT) < 0);
        assertEquals("Retweet undone", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(SUNSET).get("retweeted").getAsBoolean());
    }

    @Test
    public void deleteOwnTweetAfterConfirming() throws IOException {
        ListView list = list(signIn("alice"));
        // The delete button keeps its place but is INVISIBLE on another author's tweet, and
        // VISIBLE on an own tweet.
        assertEquals(View.INVISIBLE, row(list, GARDEN).findViewById(R.id.tw__tweet_delete_button).getVisibility());
        View delete = row(list, TRIP).findViewById(R.id.tw__tweet_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> position(list, TRIP) < 0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shown(TRIP));
    }

    @Test
    public void actionsOnTweetsGoneFromTheServer() throws IOException {
        ListView list = list(signIn("alice"));
        // Both tweets are removed on the server with their authors' tokens, so the app still lists
        // them when tapped.
        long crypto = 1785766138475446272L;
        api(server, "POST", "1.1/statuses/destroy/" + crypto + ".json", "bob-token");
        api(server, "POST", "1.1/statuses/destroy/" + TRIP + ".json", "alice-token");
        // Retweeting a tweet gone from the server drops its row. Deleting an own tweet already
        // gone shows the already-deleted toast.
        row(list, crypto).findViewById(R.id.tw__tweet_retweet_button).performClick();
        waitFor(() -> position(list, crypto) < 0);
        row(list, TRIP).findViewById(R.id.tw__tweet_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "This Tweet has already been deleted".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void retweetUndoAndDeleteThatFailLeaveTheButtonsAsTheyWereAndTellNothing() {
        ListView list = list(signIn("alice"));
        // With the server stopped, every request fails; each button must end in its prior state
        // and no toast may appear.
        server.stop();
        View retweet = row(list, MORNING).findViewById(R.id.tw__tweet_retweet_button);
        retweet.performClick();
        waitFor(() -> !on(retweet));
        View undo = row(list, SUNSET_RT).findViewById(R.id.tw__tweet_retweet_button);
        undo.performClick();
        waitFor(() -> on(undo));
        row(list, TRIP).findViewById(R.id.tw__tweet_delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Waits until the SDK's shared HTTP client has no running calls, so the toast check runs
        // after every failed request has finished.
        waitFor(() -> TwitterApiClient.HTTP.dispatcher().runningCallsCount() == 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void protectedTweetsAreRetweetedAndQuotedOnlyByTheirAuthor() {
        // Signed in as the protected author, retweet and quote are enabled on the author's own
        // tweet, unlike the disabled buttons others see.
        View row = row(list(signIn("carol")), GARDEN);
        assertTrue(row.findViewById(R.id.tw__tweet_retweet_button).isEnabled());
        assertTrue(row.findViewById(R.id.tw__tweet_quote_button).isEnabled());
    }
}
