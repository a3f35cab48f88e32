// Stand-in for Twitter Kit's tweetui TweetScribeClientImpl (no scribe service: does nothing).
package com.twitter.sdk.android.tweetui;

class p1 implements o1 {
    p1(t1 tweetUi) {
    }
}
