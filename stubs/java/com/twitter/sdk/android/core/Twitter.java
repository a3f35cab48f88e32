// Stand-in for the Twitter Kit's Twitter (initialisation); keeps the config it is given.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    static volatile TwitterConfig config;

    Twitter() {
    }

    public static void initialize(Context context) {
        if (config == null) {
            config = new TwitterConfig.Builder(context).build();
        }
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static Logger getLogger() {
        TwitterConfig c = config;
        return c != null && c.logger != null ? c.logger : new DefaultLogger(android.util.Log.ERROR);
    }

    /** The application context Twitter was initialised with; null before that (read by TweetUi). */
    public static Context getContext() {
        TwitterConfig c = config;
        return c == null ? null : c.context;
    }
}
