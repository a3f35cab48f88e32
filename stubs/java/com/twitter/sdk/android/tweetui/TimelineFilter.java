// Stand-in for Twitter Kit's tweetui TimelineFilter: how many filter values it holds,
// and the tweets it lets through.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

public interface TimelineFilter {
    int totalFilters();

    List<Tweet> filter(List<Tweet> tweets);
}
