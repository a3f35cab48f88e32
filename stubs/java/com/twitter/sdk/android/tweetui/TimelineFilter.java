// Stand-in for Twitter Kit's tweetui TimelineFilter: a() how many filter values it holds,
// b(tweets) the tweets it lets through.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public interface TimelineFilter {
    int a();

    List<Tweet> b(List<Tweet> tweets);
}
