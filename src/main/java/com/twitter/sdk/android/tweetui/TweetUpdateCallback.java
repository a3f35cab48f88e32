package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Hands the loaded Tweet to the store and the view, then to the delegate.
 */
class TweetUpdateCallback extends Callback<u> {
    final d_2 tweetView;
    final n1 tweetStore;
    final Callback<u> delegate;

    TweetUpdateCallback(final d_2 tweetView, final n1 tweetStore,
            final Callback<u> delegate) {
        this.tweetView = tweetView;
        this.tweetStore = tweetStore;
        this.delegate = delegate;
    }

    @Override
    public void success(Result<u> result) {
        // The store is updated before the view, and both before the delegate, so the delegate sees
        // them already refreshed.
        tweetStore.h(result.data);
        tweetView.setTweet(result.data);
        if (delegate != null) {
            delegate.success(result);
        }
    }

    @Override
    public void failure(TwitterException exception) {
        // On failure the store and view stay as they were; only the delegate is told.
        if (delegate != null) {
            delegate.failure(exception);
        }
    }
}
