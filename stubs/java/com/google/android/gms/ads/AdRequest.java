// Stand-in for the Google Mobile Ads SDK AdRequest and its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** build() */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
