// Stand-in for Twitter Kit's tweetui TweetMediaClickListener: a(tweet, media) on a media tap.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.l;
import com.twitter.sdk.android.core.d0.u;

public interface m1 {
    void a(u tweet, l media);
}
