/*
 * Pages through Twitter search results for one query and hands each page on as a TimelineResult of
 * Tweets. The Builder fixes the query, result type, count and since ID, then build creates the
 * timeline. next and previous each build a search call through searchTweets and enqueue it with a
 * SearchCallback. That callback wraps the returned tweets with a TimelineCursor before passing
 * them to the caller's callback. The maxId given at construction is used only by the first next
 * call and is then cleared.
 */
package com.twitter.sdk.android.tweetui;

import android.util.Log;

import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SearchTimeline2 extends BaseTimeline implements Timeline<Tweet> {
    final com.twitter.sdk.android.core.TwitterCore apiClient;
    com.twitter.sdk.android.core.services.params.Geocode searchService;
    final String username;
    final String query;
    final String resultType;
    final String locale;
    /**
     * Defaults to 30 when the Builder's setCount is not called.
     */
    final Integer count;
    final String until;
    final Long sinceId;
    /**
     * Not final because next clears it after its first request.
     */
    private Long maxId;
    
    private static final SimpleDateFormat DATE_FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    SearchTimeline2(final com.twitter.sdk.android.core.TwitterCore apiClient, final String username,
                   final String query, final com.twitter.sdk.android.core.services.params.Geocode searchService, final String resultType,
                   final String locale, final Integer count, final String until,
                   final Long sinceId, final Long maxId) {
        this.apiClient = apiClient;
        this.username = username;
        this.query = query;
        this.resultType = resultType;
        this.locale = locale;
        this.count = count;
        this.until = until;
        this.sinceId = sinceId;
        this.maxId = maxId;
        Log.d("ReplyTimeline", "constructor:sinceId:" + sinceId );
    }

    @Override
    public void next(Long sinceId, com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> callback) {
        // Searches from the sinceId fixed at build time rather than the argument. The stored maxId
        // bounds only this first request, because it is set to null right after enqueueing, so
        // later next calls have no upper bound.
        Log.d("ReplyTimeline", "next:sinceId:" + this.sinceId );
        searchTweets(this.sinceId, maxId).enqueue(new SearchCallback(callback));
        maxId = null;
    }

    @Override
    public void previous(Long maxId, com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> callback) {
        Log.d("ReplyTimeline", "previous:sinceId:" + this.sinceId + " maxId:" + maxId);
        // Keeps the build-time sinceId as the lower bound and takes the upper bound from the
        // caller's maxId, passed through BaseTimeline.decrementMaxId.
        searchTweets(this.sinceId, BaseTimeline.decrementMaxId(maxId))
                .enqueue(new SearchCallback(callback));
    }


    @Override
    String getType() {
        return "search";
    }

    class SearchCallback extends com.twitter.sdk.android.core.Callback<Search> {
        final com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> callback;

        SearchCallback(com.twitter.sdk.android.core.Callback<TimelineResult<Tweet>> callback) {
            this.callback = callback;
        }

        @Override
        public void failure(TwitterException exception) {
            // A null caller callback is tolerated here and in success; the result is then dropped.
            if (callback != null) {
                callback.failure(exception);
            }
        }

        @Override
        public void success(Result<Search> result) {
            // The same tweet list feeds both the cursor and the page items, so the cursor always
            // describes exactly what the caller receives.
            final List<Tweet> tweets = result.data.tweets;
            final TimelineCursor timelineCursor = new TimelineCursor(tweets);
            final TimelineResult<Tweet> timelineResult = new TimelineResult<Tweet>(
                    timelineCursor, tweets);
            if (callback != null)
                callback.success(new Result<TimelineResult<Tweet>>(timelineResult,
                        result.response));
        }
    }

    retrofit2.Call<Search> searchTweets(final Long sinceId, final Long maxId) {
        // Passes the stored searchService as the Geocode argument, the locale in the third slot
        // and null in the fourth; only sinceId and maxId change between calls.
        return apiClient.getApiClient().getSearchService().tweets(query, searchService, locale, null,
                resultType, count, until, sinceId,
                maxId, true);
    }

    public static enum ResultType {
        /**
         * apiValue is the string sent to the search service as the result type.
         */
        RECENT("recent"), POPULAR("popular"), MIXED("mixed"), FILTERED("filtered");

        final String apiValue;

        ResultType(final String value) {
            apiValue = value;
        }
    }

    public static class Builder {
        /**
         * The TwitterCore singleton is read when the Builder is created, not when build runs.
         */
        private final com.twitter.sdk.android.core.TwitterCore apiClient = com.twitter.sdk.android.core.TwitterCore.getInstance();
        private com.twitter.sdk.android.core.services.params.Geocode searchService;
        private String username;
        private String query;
        private String resultType = ResultType.FILTERED.apiValue;
        private String locale;
        private Integer count = 30;
        private String until;
        private Long sinceId;
        private Long maxId;

        public SearchTimeline2 build() {
            // setUsername is the only Builder method that sets query, so build throws unless
            // setUsername was called first.
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }

            return new SearchTimeline2(apiClient, username, query,
                    searchService, resultType, locale, count, until, sinceId, maxId);
        }

        public Builder setCount(final Integer count) {
            this.count = count;
            return this;
        }

        public Builder setResultType(final ResultType resultType) {
            // Stores only the API string; a null argument fails with a NullPointerException.
            this.resultType = resultType.apiValue;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            // Replaces any earlier query with a reply search, e.g. setUsername("example") gives
            // the query "to:example".
            query = "to:" + username;
            return this;
        }

        public Builder setSinceId(Long sinceId) {
            Log.d("ReplyTimeline", "Builder:sinceId:" + sinceId );
            this.sinceId = sinceId;
            return this;
        }
    }
}
