// Stand-in for Twitter Kit's tweetui Timeline interface: a(sinceId, cb) loads the newer page,
// b(maxId, cb) the older one.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.c;

public interface d1<T> {
    void a(Long sinceId, c<i1<T>> cb);

    void b(Long maxId, c<i1<T>> cb);
}
