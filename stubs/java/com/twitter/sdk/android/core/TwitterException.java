// Stand-in for the Twitter Kit's TwitterException (what the stand-in reports failures with).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    private final int errorCode;

    public TwitterException(String message) {
        this(message, 0);
    }

    public TwitterException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The API's error code from the error body, 0 where there is none. */
    public int getErrorCode() {
        return errorCode;
    }
}
