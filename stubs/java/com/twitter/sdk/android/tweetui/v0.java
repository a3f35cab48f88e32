// Stand-in for Twitter Kit's tweetui R.string: date patterns for other years and future times (d)
// and for earlier dates of this year (e).
package com.twitter.sdk.android.tweetui;

final class v0 {
    static final int d = com.dalrilia.android.hometimeline.R.string.tw__relative_date_format_short;
    static final int e = com.dalrilia.android.hometimeline.R.string.tw__relative_date_format_long;

    private v0() {
    }
}
