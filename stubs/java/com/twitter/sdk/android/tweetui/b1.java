// Stand-in for Twitter Kit's tweetui ScribeConstants: the event namespaces of a timeline's
// impression and filter events.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.e_2;

final class b1 {
    private b1() {
    }

    static e_2 a(String timelineType) {
        return new e_2.a().c("tfw").f("android").g("timeline").b(timelineType + ":impression").a();
    }

    static e_2 c(String timelineType) {
        return new e_2.a().c("android").f("timeline").g(timelineType).b("initial").a();
    }
}
