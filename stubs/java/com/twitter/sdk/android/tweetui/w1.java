// Stand-in for Twitter Kit's tweetui UserTimeline under its obfuscated name (the project's
// UserTimeline extends it): a user's tweets from statuses/user_timeline, paged by since_id/max_id.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;

public class w1 extends b implements Timeline<u> {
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
    public void next(Long sinceId, Callback<TimelineResult<u>> cb) {
        e(sinceId, null).enqueue(new b.a(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<u>> cb) {
        e(null, b.c(maxId)).enqueue(new b.a(cb));
    }

    @Override
    String d() {
        return "user";
    }

    Call<List<u>> e(Long sinceId, Long maxId) {
        return a.getApiClient().j().userTimeline(b_3, c, d, sinceId, maxId, false,
                e == null ? null : !e, null, f);
    }
}
