// Stand-in for Twitter Kit's tweetui TimelineStateHolder: the cursors of the newer and older ends
// and the single in-flight request slot.
package com.twitter.sdk.android.tweetui;

import java.util.concurrent.atomic.AtomicBoolean;

class j1 {
    private e1 next;
    private e1 previous;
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
        return next == null ? null : next.b;
    }

    /** max_id for the previous (older) page. */
    Long c() {
        return previous == null ? null : previous.a;
    }

    void d() {
        next = null;
        previous = null;
    }

    void f(e1 cursor) {
        next = cursor;
        if (previous == null) {
            previous = cursor;
        }
    }

    void g(e1 cursor) {
        previous = cursor;
        if (next == null) {
            next = cursor;
        }
    }
}
