// Stand-in for Twitter Kit's tweetui ScribeConstants: the event namespaces of a timeline's
// impression and filter events.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.EventNamespace;

final class ScribeConstants {
    private ScribeConstants() {
    }

    static EventNamespace getTfwEventImpressionNamespace(String timelineType) {
        return new EventNamespace.Builder().setClient("tfw").setPage("android").setSection("timeline").setAction(timelineType + ":impression").builder();
    }

    static EventNamespace getSyndicatedSdkTimelineNamespace(String timelineType) {
        return new EventNamespace.Builder().setClient("android").setPage("timeline").setSection(timelineType).setAction("initial").builder();
    }
}
