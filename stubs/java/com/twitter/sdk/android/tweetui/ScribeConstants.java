// Stand-in for Twitter Kit's tweetui ScribeConstants: the event namespaces of a timeline's
// impression and filter events.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.EventNamespace;

final class ScribeConstants {
    private ScribeConstants() {
    }

    static EventNamespace a(String timelineType) {
        return new EventNamespace.Builder().c("tfw").f("android").g("timeline").b(timelineType + ":impression").a();
    }

    static EventNamespace c(String timelineType) {
        return new EventNamespace.Builder().c("android").f("timeline").g(timelineType).b("initial").a();
    }
}
