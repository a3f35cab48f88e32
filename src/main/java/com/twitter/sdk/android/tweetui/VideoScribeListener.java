package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.e_2;
import com.twitter.sdk.android.core.internal.scribe.w;

import java.util.ArrayList;
import java.util.List;

/**
 * Each play or impression is sent through scribeController.f as one event with one item.
 */
class VideoScribeListener implements VideoScribeCallback {
    final t1 scribeController;

    VideoScribeListener(final t1 scribeController) {
        this.scribeController = scribeController;
    }

    /**
     * Play and impression events share every field except the last one set, "impression" or
     * "play".
     */
    static e_2 buildImpressionEvent() {
        final e_2.a builder = new e_2.a();
        builder.c("tfw");
        builder.f("android");
        builder.g("video");
        builder.b("impression");
        return builder.a();
    }

    static e_2 buildPlayEvent() {
        final e_2.a builder = new e_2.a();
        builder.c("tfw");
        builder.f("android");
        builder.g("video");
        builder.b("play");
        return builder.a();
    }

    @Override
    public void onPlay(final w scribeItem) {
        // Each item goes out alone, in a new one-element list per call.
        final List<w> items = new ArrayList<>();
        items.add(scribeItem);
        scribeController.f(buildPlayEvent(), items);
    }

    @Override
    public void onImpression(final w scribeItem) {
        final List<w> items = new ArrayList<>();
        items.add(scribeItem);
        scribeController.f(buildImpressionEvent(), items);
    }
}
