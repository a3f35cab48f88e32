package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The home timeline (statuses/home_timeline). The first load is bounded by the id saved when the
 * timeline was last left, so it opens where the user stopped reading; later loads page freely.
 */
public class f0 extends com.twitter.sdk.android.tweetui.b implements Timeline<u> {
    private final Boolean showReplies;
    /** Null after the first load. */
    private Long initialMaxId;

    f0(Boolean showReplies, Long initialMaxId) {
        this.showReplies = showReplies;
        this.initialMaxId = initialMaxId;
    }

    @Override
    String d() {
        return "home";
    }

    /** Newer tweets than sinceId; the first call is bounded by the saved id. */
    @Override
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        request(sinceId, initialMaxId).enqueue(new a(cb));
        initialMaxId = null;
    }

    /** Tweets older than maxId. */
    @Override
    public void previous(Long maxId, Callback<TimelineResult<u>> cb) {
        request(null, c(maxId)).enqueue(new a(cb));
    }

    private retrofit2.Call<List<u>> request(Long sinceId, Long maxId) {
        // Replies are left out only when the "show replies" setting is off.
        return TwitterCore.getInstance().getApiClient().j().homeTimeline(200, sinceId, maxId, false, Boolean.FALSE.equals(showReplies), null, true);
    }

    /** Builder: b(showReplies), c(initial max id), a() builds. */
    public static class b {
        private Boolean showReplies;
        private Long maxId;

        public b b(Boolean showReplies) {
            this.showReplies = showReplies;
            return this;
        }

        public b c(Long maxId) {
            this.maxId = maxId;
            return this;
        }

        public f0 a() {
            return new f0(showReplies, maxId);
        }
    }
}
