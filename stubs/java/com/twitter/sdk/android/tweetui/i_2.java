// Stand-in for Twitter Kit's tweetui BasicTimelineFilter as the app uses it for user timelines
// (the list's filter keeps that timeline's search words here).
package com.twitter.sdk.android.tweetui;

public class i_2 extends h_2 {
    public i_2(x values) {
        super(values);
    }
}
