// Stand-in for Twitter Kit's tweetui TweetScribeClient (tweet action analytics; nothing is sent).
package com.twitter.sdk.android.tweetui;

interface TweetScribeClient {
}
