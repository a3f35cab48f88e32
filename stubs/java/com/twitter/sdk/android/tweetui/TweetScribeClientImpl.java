// Stand-in for Twitter Kit's tweetui TweetScribeClientImpl (no scribe service: does nothing).
package com.twitter.sdk.android.tweetui;

class TweetScribeClientImpl implements TweetScribeClient {
    TweetScribeClientImpl(TweetUi tweetUi) {
    }
}
