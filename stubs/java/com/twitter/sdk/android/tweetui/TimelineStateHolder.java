// Stand-in for Twitter Kit's tweetui TimelineStateHolder: the cursors of the newer and older ends
// and the single in-flight request slot.
package com.twitter.sdk.android.tweetui;

import java.util.concurrent.atomic.AtomicBoolean;

class TimelineStateHolder {
    private TimelineCursor next;
    private TimelineCursor previous;
    private final AtomicBoolean requestInFlight = new AtomicBoolean(false);

    /** Claims the request slot; false while another request is open. */
    boolean startTimelineRequest() {
        return requestInFlight.compareAndSet(false, true);
    }

    /** Releases the request slot. */
    void finishTimelineRequest() {
        requestInFlight.set(false);
    }

    /** since_id for the next (newer) page. */
    Long positionForNext() {
        return next == null ? null : next.maxPosition;
    }

    /** max_id for the previous (older) page. */
    Long positionForPrevious() {
        return previous == null ? null : previous.minPosition;
    }

    void resetCursors() {
        next = null;
        previous = null;
    }

    void setNextCursor(TimelineCursor cursor) {
        next = cursor;
        if (previous == null) {
            previous = cursor;
        }
    }

    void setPreviousCursor(TimelineCursor cursor) {
        previous = cursor;
        if (next == null) {
            next = cursor;
        }
    }
}
