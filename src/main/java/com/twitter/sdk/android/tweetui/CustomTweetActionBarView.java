/*
 * Replaces the stock tweet action bar with one that also binds reply, retweet, quote and delete
 * buttons. onFinishInflate calls a() to look up the buttons, and setTweet then wires every button
 * for one tweet, passing the adapter from setAdapter into the like, retweet and delete handlers so
 * they can change the list. Retweet and quote are disabled and dimmed for a protected account
 * other than the own one; delete is shown only for the own screen name; the like colour filter is
 * applied only for the yellow and pink theme colours.
 */
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

public class CustomTweetActionBarView extends TweetActionBarView {
    ToggleImageButton retweetButton;
    ImageButton deleteButton;
    ImageButton replyButton;
    ImageButton quoteButton;
    /**
     * Stays null until setAdapter is called; the like and retweet listeners and the delete result
     * read it.
     */
    TweetListAdapter adapter;

    /**
     * Supplies a new DependencyProvider, from which the setters get the TweetUi config.
     */
    public CustomTweetActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs, new TweetActionBarView.DependencyProvider());
    }

    /**
     * Calls super first, then looks up the four extra buttons; the setters below fail on a null
     * field if the layout lacks any of these ids.
     */
    @Override
    void a() {
        super.a();
        replyButton = findViewById(R.id.tw__tweet_reply_button);
        retweetButton = findViewById(R.id.tw__tweet_retweet_button);
        quoteButton = findViewById(R.id.tw__tweet_quote_button);
        deleteButton = findViewById(R.id.tw__tweet_delete_button);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs a() once the children are inflated, so findViewById can find them.
        a();
    }

    public void setAdapter(TweetListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Delete is shown only when tweet.user.screenName equals the stored screen name. INVISIBLE keeps the
     * layout space, and the click listener is attached either way.
     */
    void setDelete(final com.twitter.sdk.android.core.models.Tweet tweet) {
        if (tweet != null) {
            // Compares tweet.user, not retweetedStatus.user, against the stored screen name.
            if (TimelineSettings.getInstance().getScreenName().equals(tweet.user.screenName)) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }
            deleteButton.setOnClickListener(new DeleteClickListener(this, tweet));
        }
    }

    @Override
    void setLike(final com.twitter.sdk.android.core.models.Tweet tweet) {
        final TweetUi config = dependencyProvider.getTweetUi();
        // With a null tweet nothing is changed.
        if (tweet != null) {
            r.setToggledOn(tweet.favorited);
            // The colour filter is touched only for the yellow and pink theme colours; for other
            // themes any existing filter stays.
            if (TimelineSettings.primaryYellowColor == TimelineSettings.getInstance().getThemeColor()
                    || TimelineSettings.primaryPinkColor == TimelineSettings.getInstance().getThemeColor()) {
                r.setColorFilter(TimelineSettings.getInstance().getThemeColor());
                if (!r.q)r.clearColorFilter();
            }

            LikeTweetAction likeListener = new LikeTweetAction(tweet, config, t, adapter);
            r.setOnClickListener(likeListener);
        }
    }

    /**
     * When tweet.retweetedStatus is set, the check uses its user instead of tweet.user. The button is disabled and
     * dimmed to alpha 150 when S.u is true and S.r differs from the own account id, otherwise
     * restored to 255.
     */
    void setQuote(final com.twitter.sdk.android.core.models.Tweet tweet) {
        final TweetUi config = dependencyProvider.getTweetUi();
        if (tweet != null) {
            if (tweet.retweetedStatus == null) {
                // Disabled when the author is protected and its idStr differs from the own account
                // id; a null listener stops clicks on the dimmed button.
                if (tweet.user.protectedUser && !tweet.user.idStr.equals(TimelineSettings.getInstance().getAccountId())) {
                    quoteButton.setEnabled(false);
                    quoteButton.setImageAlpha(150);
                    quoteButton.setOnClickListener(null);
                } else {
                    quoteButton.setEnabled(true);
                    quoteButton.setImageAlpha(255);
                    quoteButton.setOnClickListener(new QuoteTweetAction(tweet, config));
                }
            } else {
                if (tweet.retweetedStatus.user.protectedUser && !tweet.retweetedStatus.user.idStr.equals(TimelineSettings.getInstance().getAccountId())) {
                    quoteButton.setEnabled(false);
                    quoteButton.setImageAlpha(150);
                    quoteButton.setOnClickListener(null);
                } else {
                    quoteButton.setEnabled(true);
                    quoteButton.setImageAlpha(255);
                    quoteButton.setOnClickListener(new QuoteTweetAction(tweet, config));
                }
            }
        }
    }

    void setReply(final com.twitter.sdk.android.core.models.Tweet tweet) {
        if (tweet != null) {
            // The listener captures this tweet, so a later setTweet is needed to point it at
            // another one.
            replyButton.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the web reply intent with tweet.idStr as in_reply_to, in whatever
                            // app handles ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse(
                                    "https://twitter.com/intent/tweet?in_reply_to=" + tweet.idStr);
                            intent.setData(data);
                            view.getContext().startActivity(intent);
                        }
                    });
        }
    }

    void setRetweet(final com.twitter.sdk.android.core.models.Tweet tweet) {
        final TweetUi config = dependencyProvider.getTweetUi();
        if (tweet != null) {
            // Same enable rule as setQuote. The toggle state from tweet.retweeted is set only when the
            // button is enabled.
            if (tweet.retweetedStatus == null) {
                if (tweet.user.protectedUser && !tweet.user.idStr.equals(TimelineSettings.getInstance().getAccountId())) {
                    retweetButton.setEnabled(false);
                    retweetButton.setImageAlpha(150);
                    retweetButton.setOnClickListener(null);
                } else {
                    retweetButton.setEnabled(true);
                    retweetButton.setImageAlpha(255);
                    retweetButton.setToggledOn(tweet.retweeted);

                    // The listener gets the adapter, which is null if setAdapter was not called
                    // first.
                    RetweetClickListener retweetListener = new RetweetClickListener(tweet, config, t, adapter);
                    retweetButton.setOnClickListener(retweetListener);
                }
            } else {
                if (tweet.retweetedStatus.user.protectedUser && !tweet.retweetedStatus.user.idStr.equals(TimelineSettings.getInstance().getAccountId())) {
                    retweetButton.setEnabled(false);
                    retweetButton.setImageAlpha(150);
                    retweetButton.setOnClickListener(null);
                } else {
                    retweetButton.setEnabled(true);
                    retweetButton.setImageAlpha(255);
                    retweetButton.setToggledOn(tweet.retweeted);

                    RetweetClickListener retweetListener = new RetweetClickListener(tweet, config, t, adapter);
                    retweetButton.setOnClickListener(retweetListener);
                }
            }
        }
    }

    @Override
    void setShare(final com.twitter.sdk.android.core.models.Tweet tweet) {
        final TweetUi config = dependencyProvider.getTweetUi();
        if (tweet != null) {
            // With a null tweet the previous listener is left in place.
            s.setOnClickListener(new ShareTweetAction(tweet, config));
        }
    }

    @Override
    void setTweet(com.twitter.sdk.android.core.models.Tweet tweet) {
        // Each setter ignores a null tweet, so a null leaves every button as it was.
        setLike(tweet);
        setReply(tweet);
        setRetweet(tweet);
        setShare(tweet);
        setQuote(tweet);
        setDelete(tweet);
    }
}
