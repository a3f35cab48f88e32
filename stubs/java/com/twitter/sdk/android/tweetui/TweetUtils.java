// Stand-in for Twitter Kit's tweetui TweetUtils: a() the tweet to display (a retweet's original),
// and the web permalinks of hashtags (b), tweets (c), profiles (d) and cashtags (e).
package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.models.Tweet;

final class TweetUtils {
    private TweetUtils() {
    }

    static Tweet a(Tweet tweet) {
        return tweet == null || tweet.retweetedStatus == null ? tweet : tweet.retweetedStatus;
    }

    static String b(String hashtag) {
        return "https://twitter.com/hashtag/" + Uri.encode(hashtag) + "?src=hash";
    }

    static Uri c(String screenName, long tweetId) {
        return Uri.parse(TextUtils.isEmpty(screenName)
                ? "https://twitter.com/i/web/status/" + tweetId
                : "https://twitter.com/" + screenName + "/status/" + tweetId);
    }

    static String d(String screenName) {
        return "https://twitter.com/" + screenName;
    }

    static String e(String symbol) {
        return "https://twitter.com/search?q=%24" + Uri.encode(symbol) + "&src=ctag";
    }
}
