// Stand-in for Twitter Kit's tweetui TimelineCursor: the min (oldest) and max (newest) id of a page.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Identifiable;

import java.util.List;

public class TimelineCursor {
    public final Long minPosition;
    public final Long maxPosition;

    public TimelineCursor(Long minPosition, Long maxPosition) {
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
    }

    /** Items come newest first: min is the last item's id, max the first's; empty gives nulls. */
    public TimelineCursor(List<? extends Identifiable> items) {
        this(items.isEmpty() ? null : items.get(items.size() - 1).getId(),
                items.isEmpty() ? null : items.get(0).getId());
    }
}
