// Stand-in for Twitter Kit's tweetui TweetActionBarView: the like (r) and share (s) buttons of a
// tweet view; t is the callback the tweet's actions report to. a() finds the buttons,
// setTweet() binds them.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.d0.u;

public class TweetActionBarView extends LinearLayout {
    final a q;
    ToggleImageButton r;
    ImageButton s;
    com.twitter.sdk.android.core.Callback<u> t;

    TweetActionBarView(Context context, AttributeSet attrs, a dependencyProvider) {
        super(context, attrs);
        q = dependencyProvider;
    }

    void a() {
        r = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_like_button);
        s = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_share_button);
    }

    void setTweet(u tweet) {
        setLike(tweet);
        setShare(tweet);
    }

    void setLike(u tweet) {
        if (tweet != null && r != null) {
            r.setToggledOn(tweet.w_2);
        }
    }

    void setShare(u tweet) {
        if (tweet != null && s != null) {
            s.setOnClickListener(new p(tweet, q.a()));
        }
    }

    /** Gives the TweetUi the actions use. */
    static class a {
        a() {
        }

        t1 a() {
            return t1.c();
        }
    }
}
