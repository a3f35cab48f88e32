// Stand-in for Twitter Kit's tweetui BaseTimeline: the timeline type, the max_id just below
// a given id, and TweetsCallback, which wraps a page of tweets as a TimelineResult.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTimeline {
    abstract String getType();

    static Long decrementMaxId(Long maxId) {
        return maxId == null ? null : maxId - 1;
    }

    static class TweetsCallback extends Callback<List<Tweet>> {
        final Callback<TimelineResult<Tweet>> cb;

        TweetsCallback(Callback<TimelineResult<Tweet>> cb) {
            this.cb = cb;
        }

        @Override
        public void success(Result<List<Tweet>> result) {
            List<Tweet> items = result.data == null ? new ArrayList<Tweet>() : result.data;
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
