package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The home timeline (statuses/home_timeline). The first load is bounded by the id saved when the
 * timeline was last left, so it opens where the user stopped reading; later loads page freely.
 */
public class HomeTimeline extends com.twitter.sdk.android.tweetui.BaseTimeline implements Timeline<Tweet> {
    private final Boolean showReplies;
    /** Null after the first load. */
    private Long initialMaxId;

    HomeTimeline(Boolean showReplies, Long initialMaxId) {
        this.showReplies = showReplies;
        this.initialMaxId = initialMaxId;
    }

    @Override
    String getType() {
        return "home";
    }

    /** Newer tweets than sinceId; the first call is bounded by the saved id. */
    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        request(sinceId, initialMaxId).enqueue(new TweetsCallback(cb));
        initialMaxId = null;
    }

    /** Tweets older than maxId. */
    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        request(null, decrementMaxId(maxId)).enqueue(new TweetsCallback(cb));
    }

    private retrofit2.Call<List<Tweet>> request(Long sinceId, Long maxId) {
        // Replies are left out only when the "show replies" setting is off.
        return TwitterCore.getInstance().getApiClient().getStatusesService().homeTimeline(200, sinceId, maxId, false, Boolean.FALSE.equals(showReplies), null, true);
    }

    /** Builder: b(showReplies), c(initial max id), a() builds. */
    public static class Builder {
        private Boolean showReplies;
        private Long maxId;

        public Builder b(Boolean showReplies) {
            this.showReplies = showReplies;
            return this;
        }

        public Builder c(Long maxId) {
            this.maxId = maxId;
            return this;
        }

        public HomeTimeline a() {
            return new HomeTimeline(showReplies, maxId);
        }
    }
}
