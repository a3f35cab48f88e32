package com.twitter.sdk.android.tweetui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.twitter.sdk.android.core.models.Tweet;

/**
 * The quote button's action: opens the web tweet composer with the tweet's permalink (for a
 * retweet, the original tweet's).
 */
class QuoteTweetAction implements View.OnClickListener {
    final Tweet tweet;

    QuoteTweetAction(Tweet tweet, TweetUi tweetUi) {
        this.tweet = tweet;
    }

    @Override
    public void onClick(View view) {
        Tweet shown = TweetUtils.getDisplayTweet(tweet);
        Uri permalink = TweetUtils.getPermalink(shown.user == null ? null : shown.user.screenName, shown.id);
        com.twitter.sdk.android.core.IntentUtils.safeStartActivity(view.getContext(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?url=" + Uri.encode(permalink.toString()))));
    }
}
