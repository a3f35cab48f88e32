// Stand-in for Twitter Kit's tweetui SearchTimeline: tweets matching a query (retweets left out)
// from search/tweets, paged by since_id/max_id; built with its Builder, result type ResultType.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public class SearchTimeline extends com.twitter.sdk.android.tweetui.BaseTimeline implements Timeline<Tweet> {
    final String query;
    final String resultType;
    final Integer count;

    SearchTimeline(String query, String resultType, Integer count) {
        this.query = query;
        this.resultType = resultType;
        this.count = count;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        search(sinceId, null, cb);
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        search(null, com.twitter.sdk.android.tweetui.BaseTimeline.decrementMaxId(maxId), cb);
    }

    @Override
    String getType() {
        return "search";
    }

    private void search(Long sinceId, Long maxId, final Callback<TimelineResult<Tweet>> cb) {
        TwitterCore.getInstance().getApiClient().getSearchService().tweets(query + " -filter:retweets", null, null, null, resultType, count,
                null, sinceId, maxId, true).enqueue(new Callback<Search>() {
            @Override
            public void success(Result<Search> result) {
                List<Tweet> items = result.data == null || result.data.tweets == null ? new ArrayList<Tweet>() : result.data.tweets;
                cb.success(new Result<>(new TimelineResult<>(new TimelineCursor(items), items), result.response));
            }

            @Override
            public void failure(TwitterException exception) {
                cb.failure(exception);
            }
        });
    }

    public enum ResultType {
        RECENT("recent"), POPULAR("popular"), MIXED("mixed");

        final String apiValue;

        ResultType(String apiValue) {
            this.apiValue = apiValue;
        }
    }

    public static class Builder {
        private String query;
        private Integer count = 30;
        private SearchTimeline.ResultType resultType = SearchTimeline.ResultType.MIXED;

        public Builder b(String query) {
            this.query = query;
            return this;
        }

        public Builder c(Integer count) {
            this.count = count;
            return this;
        }

        public Builder d(SearchTimeline.ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public SearchTimeline a() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new SearchTimeline(query, resultType.apiValue, count);
        }
    }
}
