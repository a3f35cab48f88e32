// Stand-in for Twitter Kit's tweetui TimelineCursor: a min (oldest) and b max (newest) id of a page.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.d0.i_2;

import java.util.List;

public class e1 {
    public final Long a;
    public final Long b;

    public e1(Long minPosition, Long maxPosition) {
        a = minPosition;
        b = maxPosition;
    }

    /** Items come newest first: min is the last item's id, max the first's; empty gives nulls. */
    public e1(List<? extends i_2> items) {
        this(items.isEmpty() ? null : items.get(items.size() - 1).getId(),
                items.isEmpty() ? null : items.get(0).getId());
    }
}
