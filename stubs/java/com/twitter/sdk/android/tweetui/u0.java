// Stand-in for Twitter Kit's tweetui R.plurals: relative times in hours (a), minutes (b), seconds (c).
package com.twitter.sdk.android.tweetui;

final class u0 {
    static final int a = com.dalrilia.android.hometimeline.R.plurals.tw__time_hours;
    static final int b = com.dalrilia.android.hometimeline.R.plurals.tw__time_mins;
    static final int c = com.dalrilia.android.hometimeline.R.plurals.tw__time_secs;

    private u0() {
    }
}
