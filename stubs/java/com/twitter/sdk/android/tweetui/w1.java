// Stand-in for Twitter Kit's tweetui UserTimeline under its obfuscated name (the project's
// UserTimeline extends it): a user's tweets from statuses/user_timeline, paged by since_id/max_id.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;

public class w1 extends BaseTimeline implements Timeline<Tweet> {
    final TwitterCore a;
    final Long b_3;
    final String c;
    final Integer d;
    final Boolean e;
    final Boolean f;

    w1(TwitterCore core, Long userId, String screenName, Integer count, Boolean includeReplies,
       Boolean includeRetweets) {
        a = core;
        b_3 = userId;
        c = screenName;
        d = count;
        e = includeReplies;
        f = includeRetweets;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        e(sinceId, null).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        e(null, BaseTimeline.decrementMaxId(maxId)).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    String getType() {
        return "user";
    }

    Call<List<Tweet>> e(Long sinceId, Long maxId) {
        return a.getApiClient().getStatusesService().userTimeline(b_3, c, d, sinceId, maxId, false,
                e == null ? null : !e, null, f);
    }
}
