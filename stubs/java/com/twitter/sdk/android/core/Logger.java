// Stand-in for the Twitter Kit's Logger.
package com.twitter.sdk.android.core;

public interface Logger {
    void e(String tag, String message, Throwable t);
}
