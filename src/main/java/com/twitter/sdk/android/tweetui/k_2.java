package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.d0.u;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's data store with a filter (k). Every page passes the filter in an a: h gets the page's
 * tweets (q adds them to the full list g), the list shows those matching the search words in
 * k.h(); an empty page marks the end of the timeline. D(cb) loads the next older page for the
 * keep-position search. An older page loads one at a time: i is set while it loads and cleared by
 * its callback.
 */
public class k_2 extends q<u> {
    final g1 k;

    k_2(Timeline<u> timeline, g1 filter, Context context) {
        super(timeline);
        this.k = filter;
    }

    @Override
    void m(Long maxId, com.twitter.sdk.android.core.Callback<TimelineResult<u>> cb) {
        super.m(maxId, new a(cb));
    }

    @Override
    void n(Long minId, com.twitter.sdk.android.core.Callback<TimelineResult<u>> cb) {
        super.n(minId, new a(cb));
    }

    /** Whether q leaves the tweet out of a search timeline (blocked or muted author, or not the reply). */
    private boolean dropped(u tweet) {
        TimelineSettings settings = TimelineSettings.getInstance();
        return (c instanceof SearchTimeline2 || c instanceof x0 || c instanceof e0)
                && (settings.getTweetIds().contains(tweet.S.q) || settings.getHiddenTweetIds().contains(tweet.S.q)
                || c instanceof SearchTimeline2 && tweet.B != ((SearchTimeline2) c).sinceId.longValue());
    }

    /** Loads the next older page, unless one is loading already. */
    @Override
    public void p() {
        if (!i) {
            i = true;
            super.p();
        }
    }

    /** Loads the page older than the oldest loaded tweet; cb gets the result once it is added. */
    public void D(com.twitter.sdk.android.core.Callback<TimelineResult<u>> cb) {
        i = true;
        o(e.c(), new a(new c(cb, e)));
    }

    class a extends com.twitter.sdk.android.core.Callback<TimelineResult<u>> {
        private final com.twitter.sdk.android.core.Callback<TimelineResult<u>> previous;

        a(com.twitter.sdk.android.core.Callback<TimelineResult<u>> cb) {
            previous = cb;
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<u>> result) {
            h.clear();
            if (result.data.items.isEmpty()) {
                // The end of the timeline: the keep-position search stops here (reset when a
                // refresh starts).
                TimelineSettings.getInstance().setLiveUpdates(true);
            }
            for (u tweet : k.b(result.data.items)) {
                if (!dropped(tweet)) {
                    h.add(tweet);
                }
            }
            List<u> shown = new ArrayList<>();
            synchronized (TimelineHelper.getInstance()) {
                for (u tweet : h) {
                    if (((h_2) k).h().isEmpty() || (c instanceof UserTimeline
                            ? TimelineHelper.getInstance().shouldHideReply(((h_2) k).h(), tweet)
                            : TimelineHelper.getInstance().shouldHideTweet(((h_2) k).h(), tweet))) {
                        shown.add(tweet);
                    }
                }
            }
            // The cursor stays the unfiltered page's, so paging goes on past filtered tweets.
            previous.success(new com.twitter.sdk.android.core.Result<>(new TimelineResult<>(result.data.cursor, shown), result.response));
        }

        @Override
        public void failure(com.twitter.sdk.android.core.TwitterException exception) {
            previous.failure(exception);
        }
    }
}
