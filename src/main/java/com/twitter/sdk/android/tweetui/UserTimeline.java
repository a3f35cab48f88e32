/*
 * Loads a user's tweets through TwitterCore's statuses service and adds an optional initial id on
 * top of w1. next passes sinceId and initialId to createUserTimelineRequest and then clears
 * initialId, so only the first next call is bounded by it. previous and loadPage send the same
 * request: no since id, and a max id passed through BaseTimeline.decrementMaxId. Each request is
 * enqueued with BaseTimeline.TweetsCallback, which delivers the results to the caller's callback.
 * The Builder takes its session from the TwitterCore singleton when it is created.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

/**
 * Timeline of a user's tweets, optionally loaded up to an initial tweet id first.
 */
public class UserTimeline extends w1 {
    /**
     * Null once next has run, and null from the start when the builder never sets it.
     */
    private Long initialId;

    UserTimeline(TwitterCore session, Long userId, String screenName, Integer maxTweetId,
                 Boolean exclContainReplies, Boolean containRetweets, Long initialId) {
        super(session, userId, screenName, maxTweetId, exclContainReplies, containRetweets);
        this.initialId = initialId;
    }

    /**
     * Loads tweets since {@code sinceId}, bounded by the initial id, which is used only once.
     */
    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        // The request is built before initialId is cleared below, so the first call still uses the
        // initial id.
        final retrofit2.Call<List<Tweet>> call = createUserTimelineRequest(sinceId, initialId);
        call.enqueue(new BaseTimeline.TweetsCallback(cb));
        initialId = null; // clear the initial Id so we only use it once
    }

    retrofit2.Call<List<Tweet>> createUserTimelineCall(Long sinceId, Long maxId){
        // Requests 200 tweets with the given since and max ids. Replies are excluded when
        // includeReplies is false, and includeRetweets is passed on unchanged.
        return twitterCore.getApiClient().getStatusesService().userTimeline(userId, screenName, 200, sinceId, maxId, Boolean.FALSE, !includeReplies, null, includeRetweets);
    }

    /**
     * Returns null after the first next call, because next clears the field.
     */
    public Long getInitialId() {
        return initialId;
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        // The max id goes through BaseTimeline.decrementMaxId before the request; a null maxId is
        // passed to that helper unchanged.
        final retrofit2.Call<List<Tweet>> call = createUserTimelineCall(null, BaseTimeline.decrementMaxId(maxId));
        call.enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    /**
     * Sends exactly the same request as previous, but is public.
     */
    public void loadPage(Long maxTweetId, Callback<TimelineResult<Tweet>> cb) {
        final retrofit2.Call<List<Tweet>> call = createUserTimelineCall(null, BaseTimeline.decrementMaxId(maxTweetId));
        call.enqueue(new BaseTimeline.TweetsCallback(cb));
    }


    /**
     * Builder for {@link UserTimeline} objects.
     */
    public static class Builder {
        private final TwitterCore session;
        private Long userId;
        private String screenName;
        /**
         * Defaults to 30 and has no setter here, so every built timeline receives 30.
         */
        private Integer maxTweetId = 30;
        private Long initialId;
        private Boolean excludeReplies;
        private Boolean includeRetweets;

        public Builder() {
            // The session is taken once, when the builder is created, and shared by every timeline
            // it builds.
            this.session = com.twitter.sdk.android.core.TwitterCore.getInstance();        }

        /**
         * Fields that were never set are passed as null.
         */
        public UserTimeline build() {
            return new UserTimeline(session, userId, screenName, maxTweetId, excludeReplies, includeRetweets, initialId);
        }

        /**
         * The value goes into the constructor's exclContainReplies parameter.
         */
        public Builder setExcludeReplies(Boolean excludeReplies) {
            this.excludeReplies = excludeReplies;
            return this;
        }

        public Builder setIncludeRetweets(Boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public Builder setInitialId(Long initalId) {
            this.initialId = initalId;
            return this;
        }

        public Builder setScreenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

    }

}
