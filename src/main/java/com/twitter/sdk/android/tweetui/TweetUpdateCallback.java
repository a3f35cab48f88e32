package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.z;

/**
 * Hands the loaded Tweet to the store and the view, then to the delegate.
 */
class TweetUpdateCallback extends c<u> {
    final d_2 tweetView;
    final n1 tweetStore;
    final c<u> delegate;

    TweetUpdateCallback(final d_2 tweetView, final n1 tweetStore,
            final c<u> delegate) {
        this.tweetView = tweetView;
        this.tweetStore = tweetStore;
        this.delegate = delegate;
    }

    @Override
    public void d(p<u> result) {
        // The store is updated before the view, and both before the delegate, so the delegate sees
        // them already refreshed.
        tweetStore.h(result.a);
        tweetView.setTweet(result.a);
        if (delegate != null) {
            delegate.d(result);
        }
    }

    @Override
    public void c(z exception) {
        // On failure the store and view stay as they were; only the delegate is told.
        if (delegate != null) {
            delegate.c(exception);
        }
    }
}
