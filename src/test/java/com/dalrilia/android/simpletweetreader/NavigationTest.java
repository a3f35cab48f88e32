/*
 * Covers moving between timelines: the back stack, horizontal swipes on the list that step through
 * a history or through pinned lists, the drawer's home buttons, and the keyword filter. swipe
 * sends a synthetic down, move and up sequence to the list. The tests then read the shown
 * fragment, the latest toast and the first row's author to see where each gesture landed.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.timeline.FavoriteTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.HomeTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.ListTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.MentionsTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;
import com.twitter.sdk.android.core.models.Tweet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestBase {
    /** A finger drags across the timeline's list from one point to another and lifts. */
    static void swipe(SwipeRefreshTimelineActivity activity, float fromX, float fromY, float toX, float toY) {
        ListView list = list(activity);
        // All three events share one down time and are 50 ms apart, so the list sees them as a
        // single gesture. The metaState is 0.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        waitFor(() -> true);
    }

    static void swipeBack(SwipeRefreshTimelineActivity activity) {
        // A 250 px leftward drag with 20 px of vertical drift, the gesture that steps back.
        swipe(activity, 300, 200, 50, 220);
    }

    static String screenNameOfFirstRow(SwipeRefreshTimelineActivity activity) {
        // Casts row 0 to a Tweet. Its author's screen name tells which user's timeline is on
        // screen.
        return ((Tweet) list(activity).getAdapter().getItem(0)).user.screenName;
    }

    @Test
    public void historyMenuSwipesHomeButtonAndBack() {
        SwipeRefreshTimelineActivity app = signIn("alice");
        ListView homeList = list(app);
        pick(app, "ExampleDev☕");
        assertTrue(shown(app) instanceof UserTimelineFragment);
        assertEquals("ExampleDevTeam", screenNameOfFirstRow(app));
        app.onBackPressed();
        waitFor(() -> shown(app) instanceof HomeTimelineFragment);
        // A list rebuilt from the back stack gets a fresh ad wrapper: the old one went with its view.
        assertNotSame(homeList.getAdapter(), list(app).getAdapter());

        // From Home, the first back swipe reaches Mentions, announced by a toast.
        swipeBack(app);
        assertEquals("Mentions", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(app) instanceof MentionsTimelineFragment);
        ListView mentionsList = list(app);
        assertTrue(menu(app).findItem(R.id.favorite_ico).isVisible());
        menu(app).performIdentifierAction(R.id.favorite_ico, 0);
        assertTrue(shown(app) instanceof FavoriteTimelineFragment);
        app.onBackPressed();
        assertNotSame(mentionsList.getAdapter(), list(app).getAdapter());
        // Swipe history keeps entries the back button popped. From Mentions, back swipes reach the
        // likes and then the signed-in user's own timeline, and a rightward swipe returns to the
        // likes.
        swipeBack(app);
        assertTrue(shown(app) instanceof FavoriteTimelineFragment);
        ListView likesList = list(app);
        swipeBack(app);
        assertTrue(shown(app) instanceof UserTimelineFragment);
        assertEquals("alice", screenNameOfFirstRow(app));
        swipe(app, 50, 200, 300, 220);
        assertEquals("Back", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(app) instanceof FavoriteTimelineFragment);
        assertNotSame(likesList.getAdapter(), list(app).getAdapter());

        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Away from Home, homeFab1 is the drawer's home button. The last test shows that homeFab
        // is the one on Home itself.
        assertTrue(app.findViewById(R.id.homeFab1).isShown());
        app.findViewById(R.id.homeFab1).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        waitFor(() -> true);
        assertTrue(shown(app) instanceof HomeTimelineFragment);
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipeRulesAndTheEndOfTheHistory() {
        SwipeRefreshTimelineActivity app = signIn("alice");
        // Below a row's buttons, where a tap does nothing: too steep, then too short.
        swipe(app, 300, 283, 50, 413);
        swipe(app, 300, 283, 110, 283);
        assertTrue(shown(app) instanceof HomeTimelineFragment);
        // A flat 250 px rightward drag on Home, with nothing ahead, only shows "Home" and stays
        // put.
        swipe(app, 50, 283, 300, 283);
        assertEquals("Home", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(app) instanceof HomeTimelineFragment);

        pick(app, "@alice", "Alice Example");
        swipeBack(app);
        assertEquals("ExampleDev☕", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "ExampleDevTeam".equals(screenNameOfFirstRow(app)));
        swipeBack(app);
        // At the oldest history entry a back swipe shows "End" and leaves the timeline as it was.
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        assertEquals("ExampleDevTeam", screenNameOfFirstRow(app));
    }

    @Test
    public void keywordSearchFiltersTheLoadedRowsAndAnEmptySearchShowsThemAll() {
        SwipeRefreshTimelineActivity app = signIn("alice");
        ListView list = list(app);
        int all = list.getAdapter().getCount();
        MenuItem item = menu(app).findItem(R.id.search_o);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Two spaces separate the words, and exactly one loaded row matches the query.
        search.setQuery("Coffee  Morning", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1785598534087606272L, ((Tweet) list.getAdapter().getItem(0)).id);
        // While a filter is active, pull-to-refresh is off and the drawer shows the gray, disabled
        // home button in place of the normal one.
        assertFalse(app.findViewById(R.id.swipe_layout).isEnabled());
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, app.findViewById(R.id.homeFab).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.homeFabGray).getVisibility());
        assertFalse(app.findViewById(R.id.homeFabGray).isEnabled());
        drawer.closeDrawer(GravityCompat.START, false);
        search.setQuery("2024", false);
        // A query that no loaded row matches empties the list.
        waitFor(() -> list.getAdapter().getCount() == 0);
        // An all-blank query counts as empty: every loaded row comes back and refresh is enabled
        // again.
        search.setQuery("  ", false);
        waitFor(() -> list.getAdapter().getCount() == all);
        assertTrue(app.findViewById(R.id.swipe_layout).isEnabled());
    }

    @Test
    public void keywordsMatchAuthorsOnHomeButOnlyTextsOnAUserTimeline() {
        SwipeRefreshTimelineActivity app = signIn("alice");
        ListView list = list(app);
        MenuItem item = menu(app).findItem(R.id.search_o);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("alice", false);
        // On Home, the query keeps that tweet while dropping some of the rows. On the account's
        // own timeline the same word leaves nothing, so there only tweet texts are matched.
        waitFor(() -> TweetActionsTest.position(list, 1785607845442486272L) >= 0 && list.getAdapter().getCount() < 19);
        pick(app, "@alice", "Alice Example");
        ListView own = list(app);
        item = menu(app).findItem(R.id.search_o);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("alice", false);
        waitFor(() -> own.getAdapter().getCount() == 0);
    }

    @Test
    public void forwardSwipesPageThroughThePinnedListsToTheEnd() {
        // The key is "showLists" followed by the account id, so pinned lists are reachable by
        // swiping.
        dataSave().edit().putBoolean("showLists1200000000000000101", true).commit();
        SwipeRefreshTimelineActivity app = signIn("alice");
        // Forward swipes from Home walk the pinned lists in order and then report "End". Two back
        // swipes return to Home.
        swipe(app, 50, 283, 300, 283);
        assertEquals("Friends", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(app) instanceof ListTimelineFragment);
        swipe(app, 50, 283, 300, 283);
        assertEquals("Dev news", ShadowToast.getTextOfLatestToast());
        swipe(app, 50, 283, 300, 283);
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        swipeBack(app);
        swipeBack(app);
        assertTrue(shown(app) instanceof HomeTimelineFragment);
    }

    @Test
    public void homeButtonOnHomeJumpsToTheTopAndLoadsNewTweets() throws Exception {
        SwipeRefreshTimelineActivity app = signIn("alice");
        ListView list = list(app);
        TweetActionsTest.row(list, 1785589222732726272L);
        // Another account retweets on the test server, so a new tweet is waiting for the home
        // button to load.
        api(server, "POST", "1.1/statuses/retweet/1785617156797366272.json", "carol-token");
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(app.findViewById(R.id.homeFab).isShown());
        assertFalse(app.findViewById(R.id.homeFab1).isShown());
        app.findViewById(R.id.homeFab).performClick();
        // The new tweet comes in above the row that was on top, which stays in view.
        waitFor(() -> ((Tweet) list.getAdapter().getItem(0)).retweetedStatus != null && ((Tweet) list.getAdapter().getItem(0)).retweetedStatus.id == 1785617156797366272L);
        assertEquals(1, list.getFirstVisiblePosition());
    }
}
