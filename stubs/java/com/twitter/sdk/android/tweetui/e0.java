// Stand-in for Twitter Kit's tweetui SearchTimeline: tweets matching a query (retweets left out)
// from search/tweets, paged by since_id/max_id; built with e0.a, result type e0.b.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.r;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class e0 extends com.twitter.sdk.android.tweetui.b implements Timeline<u> {
    final String query;
    final String resultType;
    final Integer count;

    e0(String query, String resultType, Integer count) {
        this.query = query;
        this.resultType = resultType;
        this.count = count;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        search(sinceId, null, cb);
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<u>> cb) {
        search(null, com.twitter.sdk.android.tweetui.b.c(maxId), cb);
    }

    @Override
    String d() {
        return "search";
    }

    private void search(Long sinceId, Long maxId, final Callback<TimelineResult<u>> cb) {
        TwitterCore.getInstance().getApiClient().h().tweets(query + " -filter:retweets", null, null, null, resultType, count,
                null, sinceId, maxId, true).enqueue(new Callback<r>() {
            @Override
            public void success(Result<r> result) {
                List<u> items = result.data == null || result.data.a == null ? new ArrayList<u>() : result.data.a;
                cb.success(new Result<>(new TimelineResult<>(new TimelineCursor(items), items), result.response));
            }

            @Override
            public void failure(TwitterException exception) {
                cb.failure(exception);
            }
        });
    }

    public enum b {
        RECENT("recent"), POPULAR("popular"), MIXED("mixed");

        final String apiValue;

        b(String apiValue) {
            this.apiValue = apiValue;
        }
    }

    public static class a {
        private String query;
        private Integer count = 30;
        private e0.b resultType = e0.b.MIXED;

        public a b(String query) {
            this.query = query;
            return this;
        }

        public a c(Integer count) {
            this.count = count;
            return this;
        }

        public a d(e0.b resultType) {
            this.resultType = resultType;
            return this;
        }

        public e0 a() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new e0(query, resultType.apiValue, count);
        }
    }
}
