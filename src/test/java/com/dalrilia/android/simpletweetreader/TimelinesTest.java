/*
 * Drives the main screen's timelines against the test API server: mentions and their unread badge,
 * likes of the own account and of another user, user timelines opened from avatars or retweeter
 * lines, reopening where a list was left, pull to refresh, poll icons and a rate-limit toast.
 * Static helpers read the shown fragment's title and the rows' tweet texts, scroll a row into
 * view, tap avatars and restart the server on edited sample data. Tests check the screen and also
 * the keys the app writes to the preferences from dataSave, most of them suffixed with the account
 * id in ALICE.
 */
package com.dalrilia.android.simpletweetreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.timeline.FavoriteTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.MentionsTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import twitterapi.TwitterApiServer;

/** Mentions, likes, user timelines and polls, driven from the rows and toolbars of the main screen. */
public class TimelinesTest extends AppTestBase {
    /**
     * Account id of the signed-in user, appended to the per-user preference keys the tests seed
     * before sign-in and read afterwards.
     */
    static final String ALICE = "1200000000000000101";

    /**
     * Looks inside the view of whichever fragment shown(a) returns, so it follows the fragment
     * switches caused by taps and back presses.
     */
    static TextView titleView(SwipeRefreshTimelineActivity a) {
        return shown(a).getView().findViewById(R.id.titleTextView);
    }

    static String title(SwipeRefreshTimelineActivity a) {
        return titleView(a).getText().toString();
    }

    /** The rows' tweet texts, one a line. */
    static String texts(ListView list) {
        // Builds every row afresh with a null convertView, so rows off screen are read too. A row
        // without a tweet text view is written as "-". Two rows give "first\nsecond\n", trailing
        // newline included, which is the form the expected strings take.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tw__tweet_text);
            b.append(t == null ? "-" : t.getText()).append('\n');
        }
        return b.toString();
    }

    /** The row whose text contains the given text, scrolled into view as a user would. */
    static View row(ListView list, String text) {
        // Matches by substring on freshly built rows, then selects the position so the list
        // scrolls there. The returned child is indexed relative to the first visible position,
        // because ListView children cover only rows on screen: position 7 with position 5 first
        // visible is child 2.
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            TextView t = list.getAdapter().getView(pos, null, list).findViewById(R.id.tw__tweet_text);
            if (t != null && t.getText().toString().contains(text)) {
                list.setSelection(pos);
                waitFor(() -> true);
                return list.getChildAt(pos - list.getFirstVisiblePosition());
            }
        }
        // Lists every row's text so a failed lookup shows what the list held.
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    static void tapAvatar(SwipeRefreshTimelineActivity a, String text) {
        // Clicks the author avatar inside the first row containing the text, which opens that
        // author's timeline.
        row(list(a), text).findViewById(R.id.tw__tweet_author_avatar).performClick();
    }

    /** Taps the link (hashtag, cashtag, mention) in the row's text. */
    static void tapLink(View row, String link) {
        TextView t = row.findViewById(R.id.tw__tweet_text);
        Spanned text = (Spanned) t.getText();
        int at = text.toString().indexOf(link);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(t);
    }

    /** Restarts the server on a copy of the sample data with one text replaced. */
    static TwitterApiServer serverWith(TwitterApiServer old, String from, String to) throws Exception {
        // The old server is stopped before the new one starts. String.replace changes every
        // occurrence of from, not only the first. The copy lives in a temp file removed at JVM
        // exit. The sample path is relative, so tests must run from the project directory. Callers
        // must keep the returned server, as the rate-limit test does by reassigning server.
        old.stop();
        Path copy = Files.createTempFile("sample", ".json");
        copy.toFile().deleteOnExit();
        Files.writeString(copy, Files.readString(Paths.get("stubs/data/sample.json")).replace(from, to));
        return TwitterApiServer.start(0, copy);
    }

    @Test
    public void mentionsBadgeOpensMentionsWhichMarksThemRead() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        View mentions = menu(home).findItem(R.id.metions).getActionView();
        // The badge lives in the mentions item's action view; the test waits for it to show before
        // clicking, since the click opens Mentions only once the check has answered.
        View badge = mentions.findViewById(R.id.mentions_badge);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        mentions.performClick();
        assertTrue(shown(home) instanceof MentionsTimelineFragment);
        ListView list = list(home);
        assertEquals("@alice Thanks for the kind words!\nHello @alice, #coffee lovers unite\n@alice nice chart, $AAPL looks strong\n"
                + "@alice Thanks! More tomorrow\nGood morning @alice! Coffee first ☕ #coffee\n", texts(list));
        // Opening Mentions records the newest mention's created-at string under FMT plus the
        // account id, which is what later sign-ins compare against.
        assertEquals("Wed May 01 20:57:00 +0000 2024", dataSave().getString("FMT" + ALICE, "")); // the newest mention's
        home.onBackPressed();
        // After back, the menu is read again. The wait for a click listener means the check for
        // new mentions has answered, so the badge is expected GONE now that the newest mention is
        // recorded.
        View again = menu(home).findItem(R.id.metions).getActionView();
        waitFor(again::hasOnClickListeners);
        assertEquals(View.GONE, again.findViewById(R.id.mentions_badge).getVisibility());
    }

    @Test
    public void noBadgeWhenTheNewestMentionWasRead() {
        // Seeding FMT with the newest mention's timestamp before sign-in leaves nothing unread, so
        // the badge must stay hidden once the check has answered.
        dataSave().edit().putString("FMT" + ALICE, "Wed May 01 20:57:00 +0000 2024").commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        View mentions = menu(home).findItem(R.id.metions).getActionView();
        waitFor(mentions::hasOnClickListeners);
        assertEquals(View.GONE, mentions.findViewById(R.id.mentions_badge).getVisibility());
    }

    @Test
    public void likesOfTheOwnAccountAndOfAnotherUser() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // Runs the menu item's action as a tap would; from home it lists the own account's likes
        // under the plain title Favorites.
        menu(home).performIdentifierAction(R.id.favorite_ico, 0);
        assertTrue(shown(home) instanceof FavoriteTimelineFragment);
        assertEquals("Favorites", title(home));
        assertEquals("Short demo of the new player\nSunset from the pier #sunset\nGood morning @alice! Coffee first ☕ #coffee\n",
                texts(list(home)));
        home.onBackPressed();
        // After opening another user's timeline from an avatar, the same menu item lists that
        // user's likes, and the title appends "@" and that user's full name.
        tapAvatar(home, "Reading about $BTC");
        menu(home).performIdentifierAction(R.id.favorite_ico, 0);
        assertEquals("Favorites@Bob Builder", title(home));
        assertEquals("#poll Old question: tabs or spaces?\nLooks great, can't wait! #update\n"
                + "Markets today: $AAPL up, $TSLA down. Chart at example.org/markets/2024/0… #stocks\n", texts(list(home)));
    }

    @Test
    public void avatarOrRetweeterOpensTheUserTimelineAtTheTappedTweetAndPinsTheUser() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // The user timeline starts at the tapped tweet, which is why the tapped mention is first
        // in the expected texts.
        tapAvatar(home, "kind words");
        assertTrue(shown(home) instanceof UserTimelineFragment);
        assertEquals("ExampleDev☕", title(home));
        // Index 2 of the relative compound drawables is the end drawable. It is present here; the
        // own-account test expects it null.
        assertNotNull(titleView(home).getCompoundDrawablesRelative()[2]);
        assertEquals("@alice Thanks for the kind words!\n#poll Old question: tabs or spaces?\nShort demo of the new player\n"
                + "Welcome to the reader! Tips and the FAQ: example.com/faq #welcome\n", texts(list(home)));
        home.onBackPressed();
        // Tapping the retweeted-by line opens the retweeter's timeline, not the original author's.
        row(list(home), "Welcome to the reader").findViewById(R.id.tw__tweet_retweeted_by).performClick();
        assertEquals("Bob Builder", title(home));
        assertEquals("Welcome to the reader! Tips and the FAQ: example.com/faq #welcome\nYou have to watch this youtube.com/watch?v=dQw4w9… @carol\n"
                + "@alice Thanks! More tomorrow\nSunset from the pier #sunset\nGood morning @alice! Coffee first ☕ #coffee\n", texts(list(home)));
        // Tapping the pin stores the handle in a JSON array under FavoriteHistory plus the account
        // id. FullNameHistory maps each handle opened so far, and the own one, to its full name.
        shown(home).getView().findViewById(R.id.checkBoxFavorite).performClick();
        assertEquals("[\"@bob\"]", dataSave().getString("FavoriteHistory" + ALICE, ""));
        assertEquals("{\"@ExampleDevTeam\":\"ExampleDev☕\",\"@bob\":\"Bob Builder\",\"@alice\":\"Alice Example\"}",
                dataSave().getString("FullNameHistory" + ALICE, ""));
    }

    @Test
    public void userTimelinesAndLikesReopenWhereTheyWereLeft() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        tapAvatar(home, "Reading about $BTC");
        row(list(home), "Sunset from");
        home.onBackPressed();
        // Reopened through pick after scrolling to a row, the list holds only the tweets from that
        // row onward, as the expected texts show.
        pick(home, "Bob Builder");
        assertEquals("Sunset from the pier #sunset\nGood morning @alice! Coffee first ☕ #coffee\n", texts(list(home)));
        home.onBackPressed();
        menu(home).performIdentifierAction(R.id.favorite_ico, 0);
        row(list(home), "Sunset from");
        home.onBackPressed();
        menu(home).performIdentifierAction(R.id.favorite_ico, 0);
        assertEquals("Sunset from the pier #sunset\nGood morning @alice! Coffee first ☕ #coffee\n", texts(list(home)));
    }

    @Test
    public void pullToRefreshAddsNewerTweetsAboveTheOnesBeingRead() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        tapAvatar(home, "Sunset from the pier");
        ListView list = list(home);
        waitFor(() -> true); // the rows are laid out: the last one asks for the older page
        // Lets the older-page load finish first, so the refresh below adds rows to a settled list.
        waitFor(AppTestBase::olderPagesSettled);
        pullToRefresh(home);
        waitForRefresh(home);
        assertEquals("Reading about $BTC and #crypto with @ExampleDevTeam\nDancing cat\n"
                + "Welcome to the reader! Tips and the FAQ: example.com/faq #welcome\nYou have to watch this youtube.com/watch?v=dQw4w9… @carol\n"
                + "@alice Thanks! More tomorrow\nSunset from the pier #sunset\nGood morning @alice! Coffee first ☕ #coffee\n", texts(list));
        // The view stays past the rows the refresh added. First visible position 4 means the four
        // rows above it are out of sight.
        assertEquals(4, list.getFirstVisiblePosition());
    }

    @Test
    public void ownTimelineOffersNoPinAndAnUnverifiedUserNoBadge() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // Opened from an own tweet: the title has no end drawable and the pin checkbox is GONE, so
        // an account is never offered to pin itself.
        tapAvatar(home, "Two photos from the trip");
        assertNull(titleView(home).getCompoundDrawablesRelative()[2]);
        assertEquals(View.GONE, shown(home).getView().findViewById(R.id.checkBoxFavorite).getVisibility());
    }

    @Test
    public void userTimelineShowsTheTappedTweetAloneWhenItsPageIsEmpty() {
        // With showReplies off for the account before sign-in, the tapped mention's own page comes
        // back empty, and the list shows that one tweet alone.
        dataSave().edit().putBoolean("showReplies" + ALICE, false).commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        View mentions = menu(home).findItem(R.id.metions).getActionView();
        // The mentions button opens Mentions once the check for new mentions has answered.
        waitFor(() -> mentions.findViewById(R.id.mentions_badge).getVisibility() == View.VISIBLE);
        mentions.performClick();
        tapAvatar(home, "nice chart");
        assertEquals("@alice nice chart, $AAPL looks strong\n", texts(list(home)));
    }

    @Test
    public void pollIconsAreTintedWhileThePollIsOpenAndOpenThePermalink() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        row(list, "Which theme");
        // The polls are looked up as their rows show; their icons show from the next refresh.
        waitFor(() -> dataSave().getString("TweetIdPollMap", "").contains("1785691647636406272")
                && dataSave().getString("TweetIdPollMap", "").contains("1785719581701046272"));
        assertTrue(titleView(home).isShown());
        assertEquals("Home", title(home));
        // Both poll ids must be saved before this refresh, because icons appear only from the next
        // refresh. The isShown check makes sure the title can take the click.
        titleView(home).performClick();
        waitFor(() -> row(list, "Which theme").findViewById(R.id.poll_view).getVisibility() == View.VISIBLE);
        ImageView ended = row(list, "tabs or spaces").findViewById(R.id.poll_view);
        assertEquals(View.VISIBLE, ended.getVisibility());
        // An ended poll shows an untinted icon, an open poll a tinted one, and a tweet without a
        // poll hides the icon.
        assertNull(ended.getColorFilter());
        ImageView open = row(list, "Which theme").findViewById(R.id.poll_view);
        assertNotNull(open.getColorFilter());
        assertEquals(View.GONE, row(list, "Quiet day").findViewById(R.id.poll_view).getVisibility());
        // The poll icon starts a view intent whose data ends in the tweet's permalink.
        open.performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("twitter.com/carol/status/1785691647636406272"));
    }

    @Test
    public void rateLimitOnARefreshIsShownAsAToast() throws Exception {
        // Restarts the server with the sample's rate_limit values set to 1, so a request soon runs
        // out and the refresh gets HTTP 429.
        server = serverWith(server, "\"rate_limit\": 900", "\"rate_limit\": 1");
        SwipeRefreshTimelineActivity home = signIn("alice");
        menu(home).performIdentifierAction(R.id.favorite_ico, 0);
        list(home);
        // Clearing earlier toasts makes the wait end only on a toast from the title-click refresh.
        // The expected text is "429 : " followed by the RateLimitExceeded string.
        ShadowToast.reset();
        titleView(home).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("429 : " + home.getString(R.string.RateLimitExceeded), ShadowToast.getTextOfLatestToast());
        // The rows loaded before the failed refresh stay in the list.
        assertFalse(texts(list(home)).isEmpty());
    }
}
