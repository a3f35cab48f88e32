// Stand-in for Twitter Kit's tweetui TwitterListTimeline: a list's tweets from lists/statuses,
// paged by since_id/max_id; built with m.a (b list id, c include retweets).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;

public class m extends b implements Timeline<u> {
    final Long listId;
    final Boolean includeRetweets;
    final Integer count;

    m(Long listId, Boolean includeRetweets, Integer count) {
        this.listId = listId;
        this.includeRetweets = includeRetweets;
        this.count = count;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        statuses(sinceId, null).enqueue(new b.a(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<u>> cb) {
        statuses(null, b.c(maxId)).enqueue(new b.a(cb));
    }

    @Override
    String d() {
        return "list";
    }

    private Call<List<u>> statuses(Long sinceId, Long maxId) {
        return TwitterCore.getInstance().getApiClient().getListService().statuses(listId, null, null, null, sinceId, maxId,
                count, true, includeRetweets);
    }

    public static class a {
        private Long listId;
        private Boolean includeRetweets;
        private Integer count = 30;

        public a b(Long listId) {
            this.listId = listId;
            return this;
        }

        public a c(Boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public m a() {
            if (listId == null) {
                throw new IllegalStateException("list id must not be null");
            }
            return new m(listId, includeRetweets, count);
        }
    }
}
