/*
 * Checks hashtag and cashtag searches and reply timelines against the test server. One test sets
 * up blocks and mutes, seeds the name history with a blocked account, and follows #coffee from a
 * tweet and again from the history. The other opens reply timelines from avatars.
 * openTheAuthorAndComeBack confirms that returning from a user timeline rebuilds the list under a
 * new adapter.
 */
package com.dalrilia.android.simpletweetreader;

import static com.dalrilia.android.simpletweetreader.TimelinesTest.row;
import static com.dalrilia.android.simpletweetreader.TimelinesTest.tapAvatar;
import static com.dalrilia.android.simpletweetreader.TimelinesTest.tapLink;
import static com.dalrilia.android.simpletweetreader.TimelinesTest.texts;
import static com.dalrilia.android.simpletweetreader.TimelinesTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalrilia.android.simpletweetreader.timeline.HashtagTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ReplyTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

import org.junit.Test;

/** Hashtag searches without blocked and muted users, and the replies of a tweet. */
public class SearchTimelineTest extends AppTestBase {
    /** Opens the author of the row and comes back: the rebuilt list gets a fresh ad wrapper, as the old one went with its view. */
    private static void openTheAuthorAndComeBack(SwipeRefreshTimelineActivity home, String text) {
        ListView left = list(home);
        tapAvatar(home, text);
        assertTrue(shown(home) instanceof UserTimelineFragment);
        home.onBackPressed();
        assertNotSame(left.getAdapter(), list(home).getAdapter());
    }

    @Test
    public void searchesFromATweetAndFromTheHistoryLeaveBlockedUsersOfEveryPageAndMutedUsersOut() throws Exception {
        // alice blocks carol and eve (two pages of blocks) and only mutes dave; eve was in her history.
        server = TimelinesTest.serverWith(server, "\"alice\": [\"eve\", \"dave\"]", "\"alice\": [\"carol\", \"eve\"]");
        dataSave().edit().putString("FullNameHistory" + TimelinesTest.ALICE, "{\"@eve\":\"Eve\",\"@alice\":\"Alice Example\"}").commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        AppTestBase.waitFor(() -> TimelineSettings.getInstance().getTweetIds().size() == 2);
        // The blocked account's entry has been removed from the saved history. Only the signed-in
        // user's entry remains.
        assertEquals("{\"@alice\":\"Alice Example\"}", dataSave().getString("FullNameHistory" + TimelinesTest.ALICE, ""));
        tapLink(row(list(home), "Coffee first"), "#coffee");
        assertTrue(shown(home) instanceof HashtagTimelineFragment);
        assertEquals("Good morning @alice! Coffee first ☕ #coffee\n", texts(list(home)));
        openTheAuthorAndComeBack(home, "Coffee first");
        home.onBackPressed();
        // Reopening the tag from the history gives the tag as title and the same single row.
        pick(home, "#coffee");
        assertEquals("#coffee", title(home));
        assertEquals("Good morning @alice! Coffee first ☕ #coffee\n", texts(list(home)));
        home.onBackPressed();
        // A cashtag link opens a search as well, and it returns only the tweet that mentions it.
        tapLink(row(list(home), "Markets today"), "$AAPL");
        assertEquals("Markets today: $AAPL up, $TSLA down. Chart at example.org/markets/2024/0… #stocks\n", texts(list(home)));
    }

    @Test
    public void repliesComeFromTheConversationSearchOrElseFromTheReplySearch() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // The first avatar tap opens the author's timeline. Tapping the same text there opens the
        // replies.
        tapAvatar(home, "Looks great");
        ListView usersList = list(home);
        tapAvatar(home, "Looks great");
        assertTrue(shown(home) instanceof ReplyTimelineFragment);
        assertEquals("@alice Thanks for the kind words!\nLooks great, can't wait! #update\n", texts(list(home)));
        openTheAuthorAndComeBack(home, "kind words");
        home.onBackPressed();
        // Coming back to the user timeline rebuilds its list too.
        assertNotSame(usersList.getAdapter(), list(home).getAdapter());
        tapAvatar(home, "Beautiful shot");
        // The tap does not push the replies screen immediately, so the test waits for three back
        // stack entries before reading rows.
        AppTestBase.waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 3);
        assertEquals("@alice Thanks! More tomorrow\n", texts(list(home)));
        home.onBackPressed();
        assertTrue(shown(home) instanceof UserTimelineFragment);
    }
}
