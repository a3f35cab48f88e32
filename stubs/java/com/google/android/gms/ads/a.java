// Stand-in for the Google Mobile Ads SDK AdError (obfuscated name a): an error with a message.
package com.google.android.gms.ads;

public class a {
    private final String message;

    public a(String message) {
        this.message = message;
    }

    /** The message (getMessage). */
    public String c() {
        return message;
    }
}
