package com.twitter.sdk.android.tweetui;

import android.content.Context;

import com.twitter.sdk.android.core.d0.u;

/**
 * The list's data store with a filter (k). D(cb) loads the next older page for the keep-position
 * search; such a page passes the filter in an a, then is added as q's previous-page callback adds
 * it.
 */
public class k_2 extends q<u> {
    final g1 k;

    k_2(d1<u> timeline, g1 filter, Context context) {
        super(timeline);
        this.k = filter;
    }

    /** Loads the page older than the oldest loaded tweet; cb gets the result once it is added. */
    public void D(com.twitter.sdk.android.core.c<i1<u>> cb) {
        o(e.c(), new a(cb));
    }

    class a extends com.twitter.sdk.android.core.c<i1<u>> {
        private final com.twitter.sdk.android.core.c<i1<u>> previous;

        a(com.twitter.sdk.android.core.c<i1<u>> cb) {
            previous = new c(cb, e);
        }

        @Override
        public void d(com.twitter.sdk.android.core.p<i1<u>> result) {
            // The cursor stays the unfiltered page's, so paging goes on past filtered tweets.
            previous.d(new com.twitter.sdk.android.core.p<>(new i1<>(result.a.a, k.b(result.a.b)), result.b));
        }

        @Override
        public void c(com.twitter.sdk.android.core.z exception) {
            previous.c(exception);
        }
    }
}
