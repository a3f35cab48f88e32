// Stand-in for Twitter Kit's tweetui TimelineResult: the cursor of a page and its items.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class TimelineResult<T> {
    public final TimelineCursor cursor;
    public final List<T> items;

    public TimelineResult(TimelineCursor cursor, List<T> items) {
        this.cursor = cursor;
        this.items = items;
    }
}
