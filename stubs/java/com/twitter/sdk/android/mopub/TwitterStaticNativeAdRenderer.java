// Stand-in for the Twitter-MoPub bridge's static native ad renderer,
// styled by a style resource. No ad is ever placed, so it never draws a row.
package com.twitter.sdk.android.mopub;

import com.mopub.nativeads.MoPubAdRenderer;

public class TwitterStaticNativeAdRenderer implements MoPubAdRenderer {
    private final int styleResId;

    public TwitterStaticNativeAdRenderer(int styleResId) {
        this.styleResId = styleResId;
    }
}
