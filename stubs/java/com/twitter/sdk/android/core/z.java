// Stand-in for the Twitter Kit's TwitterException under its obfuscated name (what the stand-in throws).
package com.twitter.sdk.android.core;

public class z extends TwitterException {
    public z(String message) {
        super(message);
    }
}
