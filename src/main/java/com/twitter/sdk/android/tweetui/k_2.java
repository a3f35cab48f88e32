package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.d0.u;

/**
 * The list's data store with a filter (k). Every page (refresh, older page, D's page for the
 * keep-position search) passes through an a, which keeps the page as received in h (q merges it
 * into the unfiltered list g, which the search filter reads) and hands on the page the filter
 * lets through.
 */
public class k_2 extends q<u> {
    final g1 k;

    k_2(d1<u> timeline, g1 filter, Context context) {
        super(timeline);
        this.k = filter;
    }

    @Override
    public void g(com.twitter.sdk.android.core.c<i1<u>> cb) {
        e.d();
        m(e.b(), new a(new d_2(cb, e)));
    }

    @Override
    public void p() {
        n(e.c(), new a(new c(e)));
    }

    /** Loads the page older than the oldest loaded tweet; cb gets the result once it is added. */
    public void D(com.twitter.sdk.android.core.c<i1<u>> cb) {
        o(e.c(), new a(new c(cb, e)));
    }

    class a extends com.twitter.sdk.android.core.c<i1<u>> {
        private final com.twitter.sdk.android.core.c<i1<u>> next;

        a(com.twitter.sdk.android.core.c<i1<u>> next) {
            this.next = next;
        }

        @Override
        public void d(com.twitter.sdk.android.core.p<i1<u>> result) {
            h.clear();
            h.addAll(result.a.b);
            if (h.isEmpty()) {
                // The end of the timeline: the keep-position search stops here (reset when a
                // refresh starts).
                com.dalrilia.android.simpletweetreader.util.TimelineSettings.getInstance().setLiveUpdates(true);
            }
            // The cursor stays the unfiltered page's, so paging goes on past filtered tweets.
            next.d(new com.twitter.sdk.android.core.p<>(new i1<>(result.a.a, k.b(result.a.b)), result.b));
        }

        @Override
        public void c(com.twitter.sdk.android.core.z exception) {
            next.c(exception);
        }
    }
}
