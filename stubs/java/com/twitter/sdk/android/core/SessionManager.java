// Stand-in for the Twitter Kit's SessionManager: holds the active session in memory (the app
// saves and restores its tokens itself).
package com.twitter.sdk.android.core;

public class SessionManager {
    private volatile TwitterSession active;

    public TwitterSession getActiveSession() {
        return active;
    }

    public void setActiveSession(TwitterSession session) {
        active = session;
    }
}
