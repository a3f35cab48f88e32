// Stand-in for Twitter Kit's tweetui GalleryScribeClient: show, impression, navigate, dismiss.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

interface GalleryScribeClient {
    void show();

    void impression(ScribeItem item);

    void navigate();

    void dismiss();
}
