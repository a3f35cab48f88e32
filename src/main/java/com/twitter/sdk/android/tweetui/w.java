package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The tweets a user liked (favorites/list). The first load is bounded by the id saved when the
 * timeline was last left.
 */
public class w extends com.twitter.sdk.android.tweetui.b implements Timeline<u> {
    private final String screenName;
    /** Null after the first load. */
    private Long initialMaxId;

    w(String screenName, Long initialMaxId) {
        this.screenName = screenName;
        this.initialMaxId = initialMaxId;
    }

    @Override
    String d() {
        return "favorites";
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        request(sinceId, initialMaxId).enqueue(new com.twitter.sdk.android.tweetui.b.a(cb));
        initialMaxId = null;
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<u>> cb) {
        request(null, c(maxId)).enqueue(new com.twitter.sdk.android.tweetui.b.a(cb));
    }

    /** The page older than ref. */
    public void g(Long ref, Callback<TimelineResult<u>> cb) {
        previous(ref, cb);
    }

    private retrofit2.Call<List<u>> request(Long sinceId, Long maxId) {
        return TwitterCore.getInstance().getApiClient().e().list(null, screenName, 200, sinceId, maxId, true);
    }

    /** Builder: c(screen name), b(initial max id), a() builds. */
    public static class a {
        private String screenName;
        private Long initialMaxId;

        public a c(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public a b(Long initialMaxId) {
            this.initialMaxId = initialMaxId;
            return this;
        }

        public w a() {
            return new w(screenName, initialMaxId);
        }
    }
}
