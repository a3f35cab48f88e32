package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

/**
 * The list's data store with a filter (timelineFilter). Every page passes the filter in a
 * TimelineFilterCallback: h gets the page's tweets (CustomTimelineDelegate adds them to the full
 * list g), the list shows those matching the search words in timelineFilter.getWords(); an empty
 * page marks the end of the timeline. previous(cb) loads the next older page for the keep-position
 * search. An older page loads one at a time: i is set while it loads and cleared by its callback.
 */
public class FilterTimelineDelegate extends CustomTimelineDelegate<Tweet> {
    final TimelineFilter timelineFilter;

    FilterTimelineDelegate(Timeline<Tweet> timeline, TimelineFilter filter, Context context) {
        super(timeline);
        this.timelineFilter = filter;
    }

    @Override
    void loadNext(Long maxId, com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> cb) {
        super.loadNext(maxId, new TimelineFilterCallback(cb));
    }

    @Override
    void loadPrevious(Long minId, com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> cb) {
        super.loadPrevious(minId, new TimelineFilterCallback(cb));
    }

    /** Whether q leaves the tweet out of a search timeline (blocked or muted author, or not the reply). */
    private boolean dropped(Tweet tweet) {
        TimelineSettings settings = TimelineSettings.getInstance();
        return (c instanceof SearchTimeline2 || c instanceof ReplyTimeline || c instanceof SearchTimeline)
                && (settings.getTweetIds().contains(tweet.user.id) || settings.getHiddenTweetIds().contains(tweet.user.id)
                || c instanceof SearchTimeline2 && tweet.inReplyToStatusId != ((SearchTimeline2) c).sinceId.longValue());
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
    public void previous(com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> cb) {
        i = true;
        loadPage(timelineStateHolder.positionForPrevious(), new TimelineFilterCallback(new PreviousCallback(cb, timelineStateHolder)));
    }

    class TimelineFilterCallback extends com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> {
        private final com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> previous;

        TimelineFilterCallback(com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> cb) {
            previous = cb;
        }

        @Override
        public void success(com.twitter.sdk.android.core.Result<TimelineResult<Tweet>> result) {
            h.clear();
            if (result.data.items.isEmpty()) {
                // The end of the timeline: the keep-position search stops here (reset when a
                // refresh starts).
                TimelineSettings.getInstance().setLiveUpdates(true);
            }
            for (Tweet tweet : timelineFilter.filter(result.data.items)) {
                if (!dropped(tweet)) {
                    h.add(tweet);
                }
            }
            List<Tweet> shown = new ArrayList<>();
            synchronized (TimelineHelper.getInstance()) {
                for (Tweet tweet : h) {
                    if (((BasicTimelineFilter) timelineFilter).getWords().isEmpty() || (c instanceof UserTimeline
                            ? TimelineHelper.getInstance().shouldHideReply(((BasicTimelineFilter) timelineFilter).getWords(), tweet)
                            : TimelineHelper.getInstance().shouldHideTweet(((BasicTimelineFilter) timelineFilter).getWords(), tweet))) {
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
