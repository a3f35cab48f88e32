/*
 * Holds three int constants named for the light, dark and compact tweet styles.
 */
package com.twitter.sdk.android.tweetui;

public final class TweetStyleIds {
    public static final int lightStyle = 2131755009;
    public static final int darkStyle = 2131755010;
    public static final int compactStyle = 2131755011;
}
