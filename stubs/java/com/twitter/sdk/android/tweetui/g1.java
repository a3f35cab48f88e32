// Stand-in for Twitter Kit's tweetui TimelineFilter: a() how many filter values it holds,
// b(tweets) the tweets it lets through.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.u;

import java.util.List;

public interface g1 {
    int a();

    List<u> b(List<u> tweets);
}
