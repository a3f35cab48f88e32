// Stand-in for Twitter Kit's tweetui TweetLinkClickListener: a(tweet, url) on a link tap.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

public interface TweetLinkClickListener {
    void a(Tweet tweet, String url);
}
