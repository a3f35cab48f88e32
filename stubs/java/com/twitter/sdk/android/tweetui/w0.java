// Stand-in for Twitter Kit's tweetui R.styleable: h is tw__TweetView (action colour, action
// highlight colour, container background, primary text colour, tweet actions enabled).
package com.twitter.sdk.android.tweetui;

final class w0 {
    static final int[] h = com.dalrilia.android.hometimeline.R.styleable.tw__TweetView;

    private w0() {
    }
}
