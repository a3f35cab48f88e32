// Stand-in for Twitter Kit's tweetui BaseTweetView: a tweet view that also shows the avatar (N),
// the time (M, "• " + relative time), who retweeted it (J), the quoted tweet (P in O), the
// twitter logo (L) and the action bar (K, shown when w_2). Its hooks run, after the base's, in
// this order: setProfilePhotoView, action bar, v (retweeted by), setQuoteTweet. Fields R, S, T:
// container background colour, logo drawable, avatar placeholder.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.twitter.sdk.android.core.models.Tweet;

public abstract class BaseTweetView extends AbstractTweetView {
    TextView J;
    TweetActionBarView K;
    ImageView L;
    TextView M;
    ImageView N;
    ViewGroup O;
    AbstractTweetView P;
    int R;
    int S;
    ColorDrawable T;
    boolean w_2;

    BaseTweetView(Context context, Tweet tweet, int style) {
        super(context, tweet, style);
    }

    @Override
    void b() {
        super.b();
        J = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_retweeted_by);
        L = findViewById(com.dalrilia.android.hometimeline.R.id.tw__twitter_logo);
        M = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_timestamp);
        N = findViewById(com.dalrilia.android.hometimeline.R.id.tw__tweet_author_avatar);
        O = findViewById(com.dalrilia.android.hometimeline.R.id.quote_tweet_holder);
    }

    @Override
    protected void q() {
        super.q();
        setBackgroundColor(R);
        J.setTextColor(E);
        M.setTextColor(E);
        if (S != 0) {
            L.setImageResource(S);
        }
    }

    @Override
    void j() {
        super.j();
        if (v == null) {
            return;
        }
        Tweet shown = TweetUtils.getDisplayTweet(v);
        setProfilePhotoView(shown);
        long time = TweetDateUtils.parseTime(shown.createdAt);
        M.setText(time == -1 ? "" : TweetDateUtils.prefixBullet(
                TweetDateUtils.formatRelativeTime(getResources(), System.currentTimeMillis(), time)));
        if (K != null) {
            K.setTweet(v);
            K.setVisibility(w_2 ? VISIBLE : GONE);
        }
        v(v);
        setQuoteTweet(v);
    }

    /** Loads the author's avatar into N. */
    void setProfilePhotoView(Tweet tweet) {
        Picasso picasso = dependencyProvider.getImageLoader();
        if (picasso == null || N == null) {
            return;
        }
        RequestCreator request = picasso.load(tweet == null ? null
                : com.twitter.sdk.android.core.internal.UserUtils.getProfileImageUrlHttps(tweet.user, com.twitter.sdk.android.core.internal.UserUtils.AvatarSize.REASONABLY_SMALL));
        if (T != null) {
            request.placeholder(T);
        }
        request.into(N);
    }

    /** Shows who retweeted the tweet, for a retweet. */
    void v(Tweet tweet) {
        if (tweet != null && tweet.retweetedStatus != null && tweet.user != null) {
            J.setText(getResources().getString(com.dalrilia.android.hometimeline.R.string.tw__retweeted_by_format,
                    TweetRepository.unescape(tweet.user.name)));
            J.setVisibility(VISIBLE);
        } else {
            J.setVisibility(GONE);
        }
    }

    /** Shows the quoted tweet; the base has no quote view of its own, so it hides the holder. */
    void setQuoteTweet(Tweet tweet) {
        P = null;
        O.removeAllViews();
        O.setVisibility(GONE);
    }

    /** Tweet actions report to cb, after the tweet is cached and shown again. */
    public void setOnActionCallback(com.twitter.sdk.android.core.Callback<Tweet> cb) {
        if (K != null) {
            K.t = new TweetUpdateCallback(this, dependencyProvider.getTweetUi().getTweetRepository(), cb);
            setTweet(v);
        }
    }

    public void setTweetActionsEnabled(boolean enabled) {
        w_2 = enabled;
        if (K != null) {
            K.setVisibility(enabled ? VISIBLE : GONE);
        }
    }
}
