// Stand-in for the Twitter Kit's TwitterCore: the session manager (k()) and an API client per
// session (d() for the active one, e(session)). j() is getInstance().
package com.twitter.sdk.android.core;

import java.util.Map;
import java.util.WeakHashMap;

public class TwitterCore {
    private static final y INSTANCE = new y();
    private final SessionManager sessionManager = new SessionManager();
    private final Map<TwitterSession, TwitterApiClient> clients = new WeakHashMap<>();

    TwitterCore() {
    }

    public static y getInstance() {
        return INSTANCE;
    }

    public static y j() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public SessionManager k() {
        return sessionManager;
    }

    public TwitterApiClient d() {
        return e(sessionManager.c());
    }

    public synchronized TwitterApiClient e(TwitterSession session) {
        TwitterApiClient client = session == null ? null : clients.get(session);
        if (client == null || !client.baseUrl.equals(TwitterApiClient.baseUrl())) {
            client = new TwitterApiClient(session);
            if (session != null) {
                clients.put(session, client);
            }
        }
        return client;
    }
}
