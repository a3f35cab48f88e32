// Stand-in for Twitter Kit's tweetui TweetActionBarView: the like (r) and share (s) buttons of a
// tweet view; t is the callback the tweet's actions report to. a() finds the buttons,
// setTweet() binds them.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetActionBarView extends LinearLayout {
    final DependencyProvider dependencyProvider;
    ToggleImageButton r;
    ImageButton s;
    com.twitter.sdk.android.core.Callback<Tweet> t;

    TweetActionBarView(Context context, AttributeSet attrs, DependencyProvider dependencyProvider) {
        super(context, attrs);
        this.dependencyProvider = dependencyProvider;
    }

    void a() {
        r = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_like_button);
        s = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_share_button);
    }

    void setTweet(Tweet tweet) {
        setLike(tweet);
        setShare(tweet);
    }

    void setLike(Tweet tweet) {
        if (tweet != null && r != null) {
            r.setToggledOn(tweet.favorited);
        }
    }

    void setShare(Tweet tweet) {
        if (tweet != null && s != null) {
            s.setOnClickListener(new ShareTweetAction(tweet, dependencyProvider.getTweetUi()));
        }
    }

    /** Gives the TweetUi the actions use. */
    static class DependencyProvider {
        DependencyProvider() {
        }

        TweetUi getTweetUi() {
            return TweetUi.getInstance();
        }
    }
}
