package com.twitter.sdk.android.tweetui;

import android.net.Uri;
import android.util.Log;

import com.dalrilia.android.simpletweetreader.util.TimelineHelper;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.Locale;

/**
 * Permalink helpers that switch to the mobile site when neither the Twitter app nor Chrome
 * is installed.
 */
public class PermalinkUtils {

    public static String getHashtagPermalink(String enc) {
        String hashtagPermalink = TweetUtils.getHashtagPermalink(enc);
        // "&f=live" is appended to whatever TweetUtils.b returns.
        hashtagPermalink = hashtagPermalink + "&f=live";

        // The package check runs on every call and is not cached, so installing or removing either
        // app changes the next result.
        if(!TimelineHelper.getInstance().isPackageInstalled("com.twitter.android") && !TimelineHelper.getInstance().isPackageInstalled("com.android.chrome"))
        {
            hashtagPermalink = hashtagPermalink.replace("https://twitter.com/", "https://mobile.twitter.com/");
        }
        // Logged after the host rewrite, so the log shows the URL that is returned.
        Log.d("LookUpError", "hashtagPermalink:" + hashtagPermalink);

        return hashtagPermalink;
    }

    public static String getListPermalink(String listId) {
        String listPermalink = String.format(Locale.US, "https://twitter.com/i/lists/%s", listId);

        if(!TimelineHelper.getInstance().isPackageInstalled("com.twitter.android") && !TimelineHelper.getInstance().isPackageInstalled("com.android.chrome"))
        {
            listPermalink = listPermalink.replace("https://twitter.com/", "https://mobile.twitter.com/");
        }

        return listPermalink;
    }

    public static Uri getTweetPermalink(String screenName, long tweetId) {
        Uri tweetPermalink = TweetUtils.getPermalink(screenName, tweetId);

        if(!TimelineHelper.getInstance().isPackageInstalled("com.twitter.android") && !TimelineHelper.getInstance().isPackageInstalled("com.android.chrome"))
        {
            // A Uri has no replace method, so the Uri is turned into a string, rewritten and
            // parsed back into a new Uri.
            tweetPermalink = Uri.parse(tweetPermalink.toString().replace("https://twitter.com/", "https://mobile.twitter.com/"));
        }
        return tweetPermalink;
    }

    public static String getProfilePermalink(String screenName) {
        String userPermalink =  TweetUtils.getProfilePermalink(screenName);
        if(!TimelineHelper.getInstance().isPackageInstalled("com.twitter.android") && !TimelineHelper.getInstance().isPackageInstalled("com.android.chrome"))
        {
            userPermalink = userPermalink.replace("https://twitter.com/", "https://mobile.twitter.com/");
        }

        return userPermalink;
    }

    public static String getSymbolPermalink(String enc) {
        String symbolPermalink = TweetUtils.getSymbolPermalink(enc);
        // The suffix is added before the host check, so it is present whichever host the link ends
        // up with.
        symbolPermalink = symbolPermalink + "&f=live";

        if(!TimelineHelper.getInstance().isPackageInstalled("com.twitter.android") && !TimelineHelper.getInstance().isPackageInstalled("com.android.chrome"))
        {
            symbolPermalink = symbolPermalink.replace("https://twitter.com/", "https://mobile.twitter.com/");
        }
        Log.d("LookUpError", "symbolPermalink:" + symbolPermalink);

        return symbolPermalink;
    }

    /**
     * A quote tweet needs quotedStatus set and card null.
     */
    static boolean isQuoteTweet(Tweet tweet) {
        return (tweet.quotedStatus != null) && !(tweet.card != null);
    }
}
