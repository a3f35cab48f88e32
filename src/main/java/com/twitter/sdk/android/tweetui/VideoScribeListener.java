/*
 * Turns video play and impression callbacks into scribe events sent through TweetUi. Each event
 * carries only the given ScribeItem, under the client, page and section tfw, android and video.
 */
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.EventNamespace;
import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

import java.util.ArrayList;
import java.util.List;

class VideoScribeListener implements VideoScribeCallback {
    final TweetUi scribeController;

    VideoScribeListener(final TweetUi scribeController) {
        this.scribeController = scribeController;
    }

    /**
     * A new namespace is built on every call; this builder and buildPlayEvent differ only in the
     * action, impression or play.
     */
    static EventNamespace buildImpressionEvent() {
        final EventNamespace.Builder builder = new EventNamespace.Builder();
        builder.setClient("tfw");
        builder.setPage("android");
        builder.setSection("video");
        builder.setAction("impression");
        return builder.builder();
    }

    static EventNamespace buildPlayEvent() {
        final EventNamespace.Builder builder = new EventNamespace.Builder();
        builder.setClient("tfw");
        builder.setPage("android");
        builder.setSection("video");
        builder.setAction("play");
        return builder.builder();
    }

    @Override
    public void onPlay(final ScribeItem scribeItem) {
        // scribe takes a list, so the single item is wrapped in a fresh one-element list for each
        // event.
        final List<ScribeItem> items = new ArrayList<>();
        items.add(scribeItem);
        scribeController.scribe(buildPlayEvent(), items);
    }

    @Override
    public void onImpression(final ScribeItem scribeItem) {
        final List<ScribeItem> items = new ArrayList<>();
        items.add(scribeItem);
        scribeController.scribe(buildImpressionEvent(), items);
    }
}
