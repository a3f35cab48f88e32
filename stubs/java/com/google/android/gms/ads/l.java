// Stand-in for the Google Mobile Ads SDK FullScreenContentCallback (obfuscated name l).
package com.google.android.gms.ads;

public abstract class l {
    /** Full-screen content dismissed. */
    public void b() {
    }

    /** Full-screen content failed to show. */
    public void c(a adError) {
    }

    /** Full-screen content shown. */
    public void e() {
    }
}
