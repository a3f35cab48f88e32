// Stand-in for Twitter Kit's tweetui Timeline interface: next(sinceId, cb) loads the newer page,
// previous(maxId, cb) the older one.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface Timeline<T> {
    void next(Long sinceId, Callback<TimelineResult<T>> cb);

    void previous(Long maxId, Callback<TimelineResult<T>> cb);
}
