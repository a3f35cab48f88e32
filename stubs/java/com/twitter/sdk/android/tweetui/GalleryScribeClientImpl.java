// Stand-in for Twitter Kit's tweetui GalleryScribeClientImpl (no scribe service: does nothing).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

class GalleryScribeClientImpl implements GalleryScribeClient {
    GalleryScribeClientImpl(TweetUi tweetUi) {
    }

    @Override
    public void show() {
    }

    @Override
    public void impression(ScribeItem item) {
    }

    @Override
    public void navigate() {
    }

    @Override
    public void dismiss() {
    }
}
