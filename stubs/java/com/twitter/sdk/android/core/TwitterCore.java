// Stand-in for the Twitter Kit's TwitterCore: the session manager and an API client per session.
package com.twitter.sdk.android.core;

import java.util.Map;
import java.util.WeakHashMap;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();
    private final Map<TwitterSession, TwitterApiClient> clients = new WeakHashMap<>();

    TwitterCore() {
    }

    /**
     * This stub returns its instance at any time; Twitter Kit's getInstance throws
     * IllegalStateException until Twitter has been initialized.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return getApiClient(sessionManager.getActiveSession());
    }

    public synchronized TwitterApiClient getApiClient(TwitterSession session) {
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
