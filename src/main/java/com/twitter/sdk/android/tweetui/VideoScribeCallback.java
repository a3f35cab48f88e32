package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.w;

/**
 * Receives video play and impression scribe items.
 */
public interface VideoScribeCallback {
    /**
     * Each call carries a single item for one video.
     */
    public void onPlay(final w scribeItem);

    public void onImpression(final w scribeItem);
}
