// Stand-in for the Twitter Kit's TwitterSession under its obfuscated name.
package com.twitter.sdk.android.core;

public class b0 extends TwitterSession {
    public b0(TwitterAuthToken authToken, long userId, String userName) {
        super(authToken, userId, userName);
    }
}
