// Stand-in for Twitter Kit's tweetui TimelineStateHolder: the cursors of the newer and older ends
// and the single in-flight request slot.
package com.twitter.sdk.android.tweetui;

import java.util.concurrent.atomic.AtomicBoolean;

class TimelineStateHolder {
    private TimelineCursor next;
    private TimelineCursor previous;
    private final AtomicBoolean requestInFlight = new AtomicBoolean(false);

    /** Claims the request slot; false while another request is open. */
    boolean h() {
        return requestInFlight.compareAndSet(false, true);
    }

    /** Releases the request slot. */
    void a() {
        requestInFlight.set(false);
    }

    /** since_id for the next (newer) page. */
    Long b() {
        return next == null ? null : next.maxPosition;
    }

    /** max_id for the previous (older) page. */
    Long c() {
        return previous == null ? null : previous.minPosition;
    }

    void d() {
        next = null;
        previous = null;
    }

    void f(TimelineCursor cursor) {
        next = cursor;
        if (previous == null) {
            previous = cursor;
        }
    }

    void g(TimelineCursor cursor) {
        previous = cursor;
        if (next == null) {
            next = cursor;
        }
    }
}
