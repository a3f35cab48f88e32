// Stand-in for the Google Mobile Ads SDK InterstitialAdLoadCallback (obfuscated name y.b).
package com.google.android.gms.ads.y;

import com.google.android.gms.ads.m;

public abstract class b {
    /** onAdFailedToLoad */
    public void a(m loadAdError) {
    }

    /** onAdLoaded */
    public void b(a ad) {
    }
}
