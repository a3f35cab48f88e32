// Stand-in for Twitter Kit's tweetui BaseTweetAction: a tweet action that reports its result to
// a callback, a().
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.u;

abstract class c {
    private final com.twitter.sdk.android.core.Callback<u> actionCallback;

    c(com.twitter.sdk.android.core.Callback<u> actionCallback) {
        this.actionCallback = actionCallback;
    }

    com.twitter.sdk.android.core.Callback<u> a() {
        return actionCallback;
    }
}
