// Stand-in for the Google Mobile Ads SDK FullScreenContentCallback.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** Full-screen content dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** Full-screen content failed to show. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** Full-screen content shown. */
    public void onAdShowedFullScreenContent() {
    }
}
