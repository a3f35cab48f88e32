// Stand-in for Twitter Kit's tweetui BaseTweetAction: a tweet action that reports its result to
// a callback, getActionCallback().
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

abstract class BaseTweetAction {
    private final com.twitter.sdk.android.core.Callback<Tweet> actionCallback;

    BaseTweetAction(com.twitter.sdk.android.core.Callback<Tweet> actionCallback) {
        this.actionCallback = actionCallback;
    }

    com.twitter.sdk.android.core.Callback<Tweet> getActionCallback() {
        return actionCallback;
    }
}
