package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * The mentions timeline of the signed-in user (statuses/mentions_timeline).
 */
public class j0 extends com.twitter.sdk.android.tweetui.b implements Timeline<u> {

    @Override
    String d() {
        return "mentions";
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        request(sinceId, null).enqueue(new com.twitter.sdk.android.tweetui.b.a(cb));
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
        return TwitterCore.getInstance().getApiClient().j().mentionsTimeline(200, sinceId, maxId, false, null, true);
    }

    public static class a {
        /** mentions_timeline always reads the signed-in user, so the name is not needed. */
        public a b(String atScreenName) {
            return this;
        }

        public j0 a() {
            return new j0();
        }
    }
}
