// Stand-in for Twitter Kit's tweetui FilterValues: keywords, hashtags, handles and URLs to filter out.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class FilterValues {
    final List<String> keywords;
    final List<String> hashtags;
    final List<String> handles;
    final List<String> urls;

    public FilterValues(List<String> keywords, List<String> hashtags, List<String> handles, List<String> urls) {
        this.keywords = keywords;
        this.hashtags = hashtags;
        this.handles = handles;
        this.urls = urls;
    }
}
