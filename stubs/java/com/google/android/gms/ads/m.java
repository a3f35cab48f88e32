// Stand-in for the Google Mobile Ads SDK LoadAdError (obfuscated name m): why an ad load failed.
package com.google.android.gms.ads;

public class m extends a {
    public m(String message) {
        super(message);
    }
}
