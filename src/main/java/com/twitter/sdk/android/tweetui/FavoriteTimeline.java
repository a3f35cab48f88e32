package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The tweets a user liked (favorites/list). The first load is bounded by the id saved when the
 * timeline was last left.
 */
public class FavoriteTimeline extends com.twitter.sdk.android.tweetui.BaseTimeline implements Timeline<Tweet> {
    private final String screenName;
    /** Null after the first load. */
    private Long initialMaxId;

    FavoriteTimeline(String screenName, Long initialMaxId) {
        this.screenName = screenName;
        this.initialMaxId = initialMaxId;
    }

    @Override
    String getType() {
        return "favorites";
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        request(sinceId, initialMaxId).enqueue(new com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback(cb));
        initialMaxId = null;
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        request(null, decrementMaxId(maxId)).enqueue(new com.twitter.sdk.android.tweetui.BaseTimeline.TweetsCallback(cb));
    }

    /** The page older than ref. */
    public void loadPage(Long ref, Callback<TimelineResult<Tweet>> cb) {
        previous(ref, cb);
    }

    private retrofit2.Call<List<Tweet>> request(Long sinceId, Long maxId) {
        return TwitterCore.getInstance().getApiClient().getFavoriteService().list(null, screenName, 200, sinceId, maxId, true);
    }

    /** Builder: c(screen name), b(initial max id), a() builds. */
    public static class Builder {
        private String screenName;
        private Long initialMaxId;

        public Builder c(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public Builder b(Long initialMaxId) {
            this.initialMaxId = initialMaxId;
            return this;
        }

        public FavoriteTimeline a() {
            return new FavoriteTimeline(screenName, initialMaxId);
        }
    }
}
