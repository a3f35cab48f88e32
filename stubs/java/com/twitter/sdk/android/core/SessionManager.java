// Stand-in for the Twitter Kit's SessionManager: holds the active session in memory (the app
// saves and restores its tokens itself). c() gets it, e() sets it, stored as a b0 so callers may
// cast it to either session type.
package com.twitter.sdk.android.core;

public class SessionManager {
    private volatile b0 active;

    public TwitterSession getActiveSession() {
        return active;
    }

    public TwitterSession c() {
        return active;
    }

    public void e(TwitterSession session) {
        active = session == null || session instanceof b0 ? (b0) session
                : new b0(session.getAuthToken(), session.getUserId(), session.getUserName());
    }
}
