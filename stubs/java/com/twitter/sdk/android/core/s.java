// Stand-in for the Twitter Kit's Twitter under its obfuscated name; h() is getLogger().
package com.twitter.sdk.android.core;

public class s extends Twitter {
    public static Logger h() {
        TwitterConfig c = config;
        return c != null && c.logger != null ? c.logger : new DefaultLogger(android.util.Log.ERROR);
    }
}
