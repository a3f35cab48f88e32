// Stand-in for Twitter Kit's tweetui UserTimeline under its obfuscated name (the project's
// UserTimeline extends it): a user's tweets from statuses/user_timeline, paged by since_id/max_id.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;

public class w1 extends BaseTimeline implements Timeline<Tweet> {
    final TwitterCore twitterCore;
    final Long userId;
    final String screenName;
    final Integer maxItemsPerRequest;
    final Boolean includeReplies;
    final Boolean includeRetweets;

    w1(TwitterCore core, Long userId, String screenName, Integer count, Boolean includeReplies,
       Boolean includeRetweets) {
        this.twitterCore = core;
        this.userId = userId;
        this.screenName = screenName;
        this.maxItemsPerRequest = count;
        this.includeReplies = includeReplies;
        this.includeRetweets = includeRetweets;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        createUserTimelineRequest(sinceId, null).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        createUserTimelineRequest(null, BaseTimeline.decrementMaxId(maxId)).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    String getType() {
        return "user";
    }

    Call<List<Tweet>> createUserTimelineRequest(Long sinceId, Long maxId) {
        return twitterCore.getApiClient().getStatusesService().userTimeline(userId, screenName, maxItemsPerRequest, sinceId, maxId, false,
                includeReplies == null ? null : !includeReplies, null, includeRetweets);
    }
}
