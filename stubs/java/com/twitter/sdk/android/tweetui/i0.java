// Stand-in for Twitter Kit's tweetui LoggingCallback: logs a failure and passes it on to the
// wrapped callback; the subclass handles success.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Logger;
import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.z;

abstract class i0<T> extends c<T> {
    private final c<?> cb;
    private final Logger logger;

    i0(c<?> cb, Logger logger) {
        this.cb = cb;
        this.logger = logger;
    }

    @Override
    public void c(z exception) {
        logger.e("TweetUi", exception.getMessage(), exception);
        if (cb != null) {
            cb.c(exception);
        }
    }
}
