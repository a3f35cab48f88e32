// Stand-in for Twitter Kit's tweetui GalleryScribeClient: show, impression, navigate, dismiss.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.w;

interface c0 {
    void a();

    void b(w item);

    void c();

    void dismiss();
}
