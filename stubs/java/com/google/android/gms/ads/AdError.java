// Stand-in for the Google Mobile Ads SDK AdError: an error with a message.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    /** The message (getMessage). */
    public String getMessage() {
        return message;
    }
}
