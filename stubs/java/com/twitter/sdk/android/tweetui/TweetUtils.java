// Stand-in for Twitter Kit's tweetui TweetUtils: the tweet to display (a retweet's original),
// and the web permalinks of hashtags, tweets, profiles and cashtags.
package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.models.Tweet;

final class TweetUtils {
    private TweetUtils() {
    }

    static Tweet getDisplayTweet(Tweet tweet) {
        return tweet == null || tweet.retweetedStatus == null ? tweet : tweet.retweetedStatus;
    }

    static String getHashtagPermalink(String hashtag) {
        return "https://twitter.com/hashtag/" + Uri.encode(hashtag) + "?src=hash";
    }

    static Uri getPermalink(String screenName, long tweetId) {
        return Uri.parse(TextUtils.isEmpty(screenName)
                ? "https://twitter.com/i/web/status/" + tweetId
                : "https://twitter.com/" + screenName + "/status/" + tweetId);
    }

    static String getProfilePermalink(String screenName) {
        return "https://twitter.com/" + screenName;
    }

    static String getSymbolPermalink(String symbol) {
        return "https://twitter.com/search?q=%24" + Uri.encode(symbol) + "&src=ctag";
    }
}
