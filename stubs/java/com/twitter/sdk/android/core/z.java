// Stand-in for the Twitter Kit's TwitterException under its obfuscated name (what the stand-in throws).
package com.twitter.sdk.android.core;

public class z extends TwitterException {
    private final int errorCode;

    public z(String message) {
        this(message, 0);
    }

    public z(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The API's error code from the error body, 0 where there is none. */
    public int getErrorCode() {
        return errorCode;
    }
}
