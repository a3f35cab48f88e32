/*
 * Pages the signed-in user's mentions through the statuses service. next asks for tweets newer
 * than sinceId with no upper bound, and previous asks for those at or below the id that
 * decrementMaxId gives for maxId. Both wrap the caller's callback in BaseTimeline's
 * TweetsCallback. No field is kept between calls, so pages can be asked for in any order.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The mentions timeline of the signed-in user (statuses/mentions_timeline).
 */
public class MentionsTimeline extends com.twitter.sdk.android.tweetui.BaseTimeline implements Timeline<Tweet> {

    @Override
    String getType() {
        return "mentions";
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        // There is no saved id to start from here, unlike the home and favorites timelines, so the
        // first load is the newest page.
        request(sinceId, null).enqueue(new com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        request(null, decrementMaxId(maxId)).enqueue(new com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback(cb));
    }

    /** The page older than ref. */
    public void loadPage(Long ref, Callback<TimelineResult<Tweet>> cb) {
        // The same call as previous, so ref is the oldest id already shown.
        previous(ref, cb);
    }

    private retrofit2.Call<List<Tweet>> request(Long sinceId, Long maxId) {
        return TwitterCore.getInstance().getApiClient().getStatusesService().mentionsTimeline(200, sinceId, maxId, false, null, true);
    }

    public static class Builder {
        /** mentions_timeline always reads the signed-in user, so the name is not needed. */
        public Builder b(String atScreenName) {
            return this;
        }

        public MentionsTimeline a() {
            // The builder keeps nothing, so any b call has no effect.
            return new MentionsTimeline();
        }
    }
}
