// Stand-in for Twitter Kit's tweetui TimelineResult under its obfuscated name: a cursor, b items.
package com.twitter.sdk.android.tweetui;

import java.util.List;

public class i1<T> extends TimelineResult<T> {
    public final e1 a;
    public final List<T> b;

    public i1(e1 cursor, List<T> items) {
        a = cursor;
        b = items;
    }
}
