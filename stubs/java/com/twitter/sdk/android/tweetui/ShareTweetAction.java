// Stand-in for Twitter Kit's tweetui ShareTweetAction: opens the share chooser with the tweet's
// permalink.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.twitter.sdk.android.core.models.Tweet;

class ShareTweetAction implements View.OnClickListener {
    final Tweet tweet;

    ShareTweetAction(Tweet tweet, TweetUi tweetUi) {
        this.tweet = tweet;
    }

    @Override
    public void onClick(View view) {
        Tweet shown = TweetUtils.getDisplayTweet(tweet);
        String screenName = shown.user == null ? "" : shown.user.screenName;
        String name = shown.user == null ? "" : TweetRepository.unescape(shown.user.name);
        // The subject is fixed English here, whereas the library builds it from a string resource;
        // the TweetUi passed in is also ignored.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Tweet from " + name + " (@" + screenName + ")")
                .putExtra(Intent.EXTRA_TEXT, TweetUtils.getPermalink(screenName, shown.id).toString());
        Context context = view.getContext();
        com.twitter.sdk.android.core.IntentUtils.safeStartActivity(context, Intent.createChooser(send, null));
    }
}
