// Stand-in for Twitter Kit's tweetui BaseTimeline: d() the timeline type, c() the max_id just below
// a given id, and a, the callback that wraps a page of tweets as a TimelineResult (i1).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.c;
import com.twitter.sdk.android.core.d0.u;
import com.twitter.sdk.android.core.p;
import com.twitter.sdk.android.core.z;

import java.util.ArrayList;
import java.util.List;

public abstract class b {
    abstract String d();

    static Long c(Long maxId) {
        return maxId == null ? null : maxId - 1;
    }

    static class a extends c<List<u>> {
        final c<i1<u>> cb;

        a(c<i1<u>> cb) {
            this.cb = cb;
        }

        @Override
        public void d(p<List<u>> result) {
            List<u> items = result.a == null ? new ArrayList<u>() : result.a;
            if (cb != null) {
                cb.d(new p<>(new i1<>(new e1(items), items), result.b));
            }
        }

        @Override
        public void c(z exception) {
            if (cb != null) {
                cb.c(exception);
            }
        }
    }
}
