// Stand-in for Twitter Kit's tweetui string helper used on user names: e() unescapes HTML entities.
package com.twitter.sdk.android.tweetui;

final class x1 {
    private x1() {
    }

    static String e(String text) {
        return TweetRepository.unescape(text);
    }
}
