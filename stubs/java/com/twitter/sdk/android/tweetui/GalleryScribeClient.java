// Stand-in for Twitter Kit's tweetui GalleryScribeClient: show, impression, navigate, dismiss.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.ScribeItem;

interface GalleryScribeClient {
    void a();

    void b(ScribeItem item);

    void c();

    void dismiss();
}
