/*
 * Holds four drawable resource IDs from R as static constants, set once in the class's static
 * initializer.
 */
package com.twitter.sdk.android.tweetui;

public final class ActionIcons {
    // Drawable
    public static final int a;
    public static final int b;
    public static final int c;
    public static final int d;

    static {
        a = R.drawable.ic_heart;
        b = R.drawable.ic_retweet_done;
        c = R.drawable.ic_heart_mute;
        d = R.drawable.ic_heart_done;
    }
}
