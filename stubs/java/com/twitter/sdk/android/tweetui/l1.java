// Stand-in for Twitter Kit's tweetui TweetLinkClickListener: a(tweet, url) on a link tap.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.u;

public interface l1 {
    void a(u tweet, String url);
}
