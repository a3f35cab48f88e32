package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

/**
 * Receives video play and impression scribe items.
 */
public interface VideoScribeCallback {
    /**
     * Each call carries a single item for one video.
     */
    public void onPlay(final ScribeItem scribeItem);

    public void onImpression(final ScribeItem scribeItem);
}
