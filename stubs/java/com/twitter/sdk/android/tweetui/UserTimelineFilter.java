// Stand-in for Twitter Kit's tweetui BasicTimelineFilter as the app uses it for user timelines
// (the list's filter keeps that timeline's search words here).
package com.twitter.sdk.android.tweetui;

public class UserTimelineFilter extends BasicTimelineFilter {
    public UserTimelineFilter(FilterValues values) {
        super(values);
    }
}
