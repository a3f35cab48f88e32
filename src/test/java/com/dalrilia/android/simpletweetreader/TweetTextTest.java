/*
 * Checks how a tweet row hands its content to other apps and screens: reply, quote, share and
 * compose intents, text selection and copy, links, mentions, hashtags and permalinks, and keyword
 * filtering in a hashtag search. tap finds a clickable span by its exact shown text and clicks it.
 * opened takes the next started activity from the Robolectric shadow, checks it is a view action
 * and returns its data, so each call uses up one start and must follow the click that made it.
 */
package com.dalrilia.android.simpletweetreader;

import static com.dalrilia.android.simpletweetreader.TweetActionsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.timeline.HashtagTimelineFragment;
import com.dalrilia.android.simpletweetreader.timeline.UserTimelineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TweetTextTest extends AppTestBase {
    static final long CRYPTO = 1785766138475446272L, MARKETS = 1785607845442486272L, QUOTE = 1785673024926646272L;

    /** Taps the link shown as this text in the row's tweet text. */
    static void tap(View row, String shown) {
        TextView text = row.findViewById(R.id.tw__tweet_text);
        Spanned spanned = (Spanned) text.getText();
        // Matches the exact text a span covers, so a shortened link must be passed as shown,
        // ellipsis included, not as its full address.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(shown)) {
                span.onClick(text);
                waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no link " + shown + " in " + spanned);
    }

    static String opened(SwipeRefreshTimelineActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void replyQuoteShareAndComposeHandOffTheTweet() {
        // Set before sign-in so the compose button tapped at the end is present.
        dataSave().edit().putBoolean("showTweetButton", true).commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        View row = row(list(home), CRYPTO);
        row.findViewById(R.id.tw__tweet_reply_button).performClick();
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=" + CRYPTO, opened(home));
        row.findViewById(R.id.tw__tweet_quote_button).performClick();
        // The quote intent carries the tweet's permalink URL-encoded as the url parameter.
        assertEquals("https://twitter.com/intent/tweet?url=https%3A%2F%2Ftwitter.com%2Fbob%2Fstatus%2F" + CRYPTO, opened(home));
        row.findViewById(R.id.tw__tweet_share_button).performClick();
        // Share wraps the send intent in EXTRA_INTENT, with the author's name and handle as
        // subject and the permalink as text.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tweet from Bob Builder (@bob)", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://twitter.com/bob/status/" + CRYPTO, send.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.tweetButton).performClick();
        assertEquals("https://twitter.com/intent/tweet", opened(home));
    }

    @Test
    public void selectAllAndCopyTheText() {
        // Selection and copy go through the TextView's own context-menu actions, and the clipboard
        // gets the plain tweet text.
        TextView text = row(list(signIn("alice")), CRYPTO).findViewById(R.id.tw__tweet_text);
        assertTrue(text.isTextSelectable());
        text.onTextContextMenuItem(android.R.id.selectAll);
        text.onTextContextMenuItem(android.R.id.copy);
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("Reading about $BTC and #crypto with @ExampleDevTeam", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void linksMentionsHashtagsAndPermalinksOpenTheirPages() {
        // The key's suffix is the same account id as ALICE; it is set before sign-in so the logo
        // tapped below is there.
        dataSave().edit().putBoolean("showTwitterLink1200000000000000101", true).commit();
        SwipeRefreshTimelineActivity home = signIn("alice");
        ListView list = list(home);
        tap(row(list, MARKETS), "example.org/markets/2024/0…");
        assertEquals("https://example.org/markets/2024/05/01/today-chart", opened(home));
        row(list, MARKETS).findViewById(R.id.tw__twitter_logo).performClick();
        assertEquals("https://mobile.twitter.com/alice/status/" + MARKETS, opened(home));
        // The open icon in the quote holder opens the quoted tweet's permalink, not the outer
        // tweet's.
        row(list, QUOTE).findViewById(R.id.quote_tweet_holder).findViewById(R.id.action_open_img).performClick();
        assertEquals("https://mobile.twitter.com/ExampleDevTeam/status/1785663713571766272", opened(home));
        // A mention opens that user's timeline inside the app, checked by the first item's screen
        // name.
        tap(row(list, CRYPTO), "@ExampleDevTeam");
        assertTrue(shown(home) instanceof UserTimelineFragment);
        assertEquals("ExampleDevTeam", ((com.twitter.sdk.android.core.models.Tweet) list(home).getAdapter().getItem(0)).user.screenName);
    }

    @Test
    public void hashtagOpensItsSearchWhoseRowsAreOpenedBeforeActing() throws Exception {
        SwipeRefreshTimelineActivity home = signIn("alice");
        tap(row(list(home), CRYPTO), "#crypto");
        assertTrue(shown(home) instanceof HashtagTimelineFragment);
        View row = row(list(home), CRYPTO);
        assertEquals(View.VISIBLE, row.findViewById(R.id.action_open_img).getVisibility());
        // Search rows show an open icon first; after tapping it the icon goes GONE and the like
        // button acts on the server.
        row.findViewById(R.id.action_open_img).performClick();
        waitFor(() -> row(list(home), CRYPTO).findViewById(R.id.action_open_img).getVisibility() == View.GONE);
        row(list(home), CRYPTO).findViewById(R.id.tw__tweet_like_button).performClick();
        waitFor(() -> ((com.twitter.sdk.android.core.models.Tweet) list(home).getAdapter().getItem(0)).favorited);
        // The server confirms the like for the signed-in token.
        assertTrue(api(server, "GET", "1.1/statuses/show.json?id=" + CRYPTO, "alice-token").getAsJsonObject().get("favorited").getAsBoolean());
    }

    @Test
    public void mentionOfTheRepliedToUserOpensTheirTimelineAtThatTweet() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        // A mention of the user being replied to opens that user's timeline starting at the
        // replied-to tweet. The second tap checks the same for another reply.
        tap(row(list(home), 1785645090862006272L), "@alice");
        assertTrue(shown(home) instanceof UserTimelineFragment);
        waitFor(() -> ((com.twitter.sdk.android.core.models.Tweet) list(home).getAdapter().getItem(0)).id == 1785635779507126272L);
        home.onBackPressed();
        waitFor(() -> true);
        tap(row(list(home), 1785682336281526272L), "@carol");
        waitFor(() -> shown(home) instanceof UserTimelineFragment);
        assertEquals(1785700958991286272L, ((com.twitter.sdk.android.core.models.Tweet) list(home).getAdapter().getItem(0)).id);
    }

    @Test
    public void keywordFilterOnAHashtagSearchLeavesBlockedUsersOut() {
        SwipeRefreshTimelineActivity home = signIn("alice");
        tap(row(list(home), 1785598534087606272L), "#coffee");
        ListView list = list(home);
        MenuItem item = TweetActionsTest.menu(home).findItem(R.id.search_o);
        // setQuery with submit false only changes the text, so filtering follows the typed text.
        // "unite" is in a #coffee tweet seen among the mentions, yet no row is left, and "coffee"
        // leaves only the tapped tweet.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("unite", false);
        waitFor(() -> list.getAdapter().getCount() == 0);
        ((SearchView) item.getActionView()).setQuery("coffee", false);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1785598534087606272L, ((com.twitter.sdk.android.core.models.Tweet) list.getAdapter().getItem(0)).id);
    }
}
