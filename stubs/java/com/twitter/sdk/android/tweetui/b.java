// Stand-in for Twitter Kit's tweetui BaseTimeline: d() the timeline type, c() the max_id just below
// a given id, and a, the callback that wraps a page of tweets as a TimelineResult.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public abstract class b {
    abstract String d();

    static Long c(Long maxId) {
        return maxId == null ? null : maxId - 1;
    }

    static class a extends Callback<List<u>> {
        final Callback<TimelineResult<u>> cb;

        a(Callback<TimelineResult<u>> cb) {
            this.cb = cb;
        }

        @Override
        public void success(Result<List<u>> result) {
            List<u> items = result.data == null ? new ArrayList<u>() : result.data;
            if (cb != null) {
                cb.success(new Result<>(new TimelineResult<>(new TimelineCursor(items), items), result.response));
            }
        }

        @Override
        public void failure(TwitterException exception) {
            if (cb != null) {
                cb.failure(exception);
            }
        }
    }
}
