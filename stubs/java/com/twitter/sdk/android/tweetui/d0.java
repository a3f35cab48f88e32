// Stand-in for Twitter Kit's tweetui GalleryScribeClientImpl (no scribe service: does nothing).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.internal.scribe.w;

class d0 implements c0 {
    d0(t1 tweetUi) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b(w item) {
    }

    @Override
    public void c() {
    }

    @Override
    public void dismiss() {
    }
}
