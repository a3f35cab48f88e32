// Stand-in for Twitter Kit's tweetui LoggingCallback: logs a failure and passes it on to the
// wrapped callback; the subclass handles success.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Logger;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;

abstract class LoggingCallback<T> extends Callback<T> {
    private final Callback<?> cb;
    private final Logger logger;

    LoggingCallback(Callback<?> cb, Logger logger) {
        this.cb = cb;
        this.logger = logger;
    }

    @Override
    public void failure(TwitterException exception) {
        logger.e("TweetUi", exception.getMessage(), exception);
        if (cb != null) {
            cb.failure(exception);
        }
    }
}
