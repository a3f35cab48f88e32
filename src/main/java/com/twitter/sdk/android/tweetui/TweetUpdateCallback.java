/*
 * Wraps a caller's Tweet callback so that a successful load first refreshes the repository cache
 * and the view, and only then reaches the delegate. Failures go straight to the delegate without
 * touching the store or the view, and a null delegate is allowed.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Hands the loaded Tweet to the store and the view, then to the delegate.
 */
class TweetUpdateCallback extends Callback<Tweet> {
    final BaseTweetView tweetView;
    final TweetRepository tweetStore;
    final Callback<Tweet> delegate;

    TweetUpdateCallback(final BaseTweetView tweetView, final TweetRepository tweetStore,
            final Callback<Tweet> delegate) {
        this.tweetView = tweetView;
        this.tweetStore = tweetStore;
        this.delegate = delegate;
    }

    @Override
    public void success(Result<Tweet> result) {
        // The cache is updated before the view, so the stored Tweet and the shown one already
        // match when the delegate runs; tweetStore and tweetView must be non-null.
        tweetStore.updateCache(result.data);
        tweetView.setTweet(result.data);
        if (delegate != null) {
            delegate.success(result);
        }
    }

    @Override
    public void failure(TwitterException exception) {
        if (delegate != null) {
            delegate.failure(exception);
        }
    }
}
