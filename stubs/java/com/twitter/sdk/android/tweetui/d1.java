// Stand-in for Twitter Kit's tweetui Timeline interface: a(sinceId, cb) loads the newer page,
// b(maxId, cb) the older one.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;

public interface d1<T> {
    void a(Long sinceId, Callback<i1<T>> cb);

    void b(Long maxId, Callback<i1<T>> cb);
}
