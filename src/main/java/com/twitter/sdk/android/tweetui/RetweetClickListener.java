/*
 * Retweets or undoes a retweet when a toggle button is clicked, then keeps the button and the
 * timeline list in step with the server. onClick picks a path from the retweeted flag of the Tweet
 * given at construction and enqueues a retweet or unretweet request. A successful request leads to
 * refreshRetweetState, which fetches the tweet again and sets the button from the returned flag.
 * The timeline adapter is shared by every callback and is edited on some outcomes.
 */
package com.twitter.sdk.android.tweetui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

class RetweetClickListener extends BaseTweetAction implements View.OnClickListener {
    /**
     * Adapter whose data source and screen name decide the confirm dialog, and whose list gains or
     * loses this tweet after some responses.
     */
    TweetListAdapter timeline;
    /**
     * The tweet every request acts on; its id is sent and the same object is passed to addTweet
     * and removeTweet.
     */
    final Tweet tweet;

    RetweetClickListener(Tweet tweet, TweetUi scribeConfig,
                         com.twitter.sdk.android.core.Callback<Tweet> tweetCallback, TweetScribeClient actionLogger, TweetListAdapter timeline) {
        // The callback goes to BaseTweetAction, and refreshRetweetState later reaches it through
        // getActionCallback().
        super(tweetCallback);

        this.tweet = tweet;
        scribeConfig.getTweetRepository();

        this.timeline = timeline;
    }

    RetweetClickListener(Tweet tweet, TweetUi scribeConfig,
                         com.twitter.sdk.android.core.Callback<Tweet> tweetCallback, TweetListAdapter timeline) {
        // Builds a TweetScribeClientImpl from the same TweetUi so callers don't have to supply a
        // logger.
        this(tweet, scribeConfig, tweetCallback, new TweetScribeClientImpl(scribeConfig), timeline);
    }

    /**
     * reloading tells the callbacks which request came before: true after a retweet and false
     * after an unretweet.
     */
    private void refreshRetweetState(final ToggleImageButton button, final boolean reloading) {
        long id = tweet.id;
        // Fetches the tweet again so the button shows the server's retweeted state and not a
        // guess.
        TwitterCore.getInstance().getApiClient().getStatusesService().show(
                id, false, true, true).enqueue(
                new com.twitter.sdk.android.core.Callback<Tweet>() {
                    @Override
                    public void success(@NonNull Result<Tweet> result) {
                        // The fresh tweet is passed on to the caller's callback before any button
                        // or list change.
                        RetweetClickListener.this.getActionCallback().success(result);

                        // The result, not the click, decides the final toggle state and which
                        // toast is shown.
                        if (result.data.retweeted == true) {
                            Toast.makeText(button.getContext(), R.string.tw__retweeted, Toast.LENGTH_SHORT).show();
                            button.setToggledOn(true);
                        } else {
                            Toast.makeText(button.getContext(), R.string.tw__undo_retweeted, Toast.LENGTH_SHORT).show();
                            button.setToggledOn(false);

                            // When no longer retweeted and the timeline is a UserTimeline with a screen name
                            // equal to the screen name in settings, the tweet is passed to
                            // timeline.addTweet.
                            if (timeline.getDataSource() instanceof UserTimeline && TimelineSettings.getInstance().getAtScreenName().equals(timeline.getScreenName())) {
                                timeline.addTweet(tweet);
                            }
                        }
                    }

                    @Override
                    public void failure(@NonNull TwitterException exception) {
                        // reloading is true after a retweet and false after an unretweet. Only the
                        // unretweet path shows the undo toast and passes the tweet to timeline.removeTweet
                        // on failure.
                        if (!reloading) {
                            // After an unretweet whose refresh fails, the tweet is taken out of
                            // the list.
                            Toast.makeText(button.getContext(), R.string.tw__undo_retweeted, Toast.LENGTH_SHORT).show();
                            timeline.removeTweet(tweet);
                        }
                        Log.d("removeItem", "show : exception : " + exception);
                    }

                });
    }

    /**
     * Sends the unretweet request. On failure the button goes back to on; on success the state is
     * read again with reloading false.
     */
    public void undoRetweet(final ToggleImageButton button) {
        // リツイートを取り消す
        TwitterCore.getInstance().getApiClient().getStatusesService().unretweet(
                tweet.id, true).enqueue(
                new com.twitter.sdk.android.core.Callback<Tweet>() {
                    @Override
                    public void failure(@NonNull TwitterException exception) {
                        Log.d("removeItem", "unretweet : exception : " + exception);
                        // The request failed, so the tweet is still retweeted and the button must
                        // show on again.
                        button.setToggledOn(true);
                        // 404の場合はリストから削除する。
                        if (exception.getMessage().contains("404")) {
                            timeline.removeTweet(tweet);
                        }
                    }

                    @Override
                    public void success(@NonNull Result<Tweet> result) {
                        // Unretweet成功
                        refreshRetweetState(button,false);

                    }
                }
        );
    }


    @Override
    public void onClick(final View v) {
        // Clicks from any other kind of view are ignored.
        if (v instanceof ToggleImageButton) {
            final ToggleImageButton button = (ToggleImageButton) v;

            if (this.tweet.retweeted == true) {
                // On a matching UserTimeline, a confirmation dialog is shown before undoing.
                if (timeline.getDataSource() instanceof UserTimeline && TimelineSettings.getInstance().getAtScreenName().equals(timeline.getScreenName())) {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(button.getContext());
                    builder.setTitle(com.dalrilia.android.hometimeline.R.string.tw__undo_retweeted_Q)
                            .setPositiveButton(com.dalrilia.android.hometimeline.R.string.Yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    undoRetweet(button);
                                }
                            })
                            .setNegativeButton(com.dalrilia.android.hometimeline.R.string.No, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing No cancels the undo, so the button is set back to
                                    // on.
                                    button.setToggledOn(true);
                                }
                            })
                            .show();
                } else {
                    undoRetweet(button);
                }

            } else {
                // リツイートする
                TwitterCore.getInstance().getApiClient().getStatusesService().retweet(
                        tweet.id, true).enqueue(
                        new com.twitter.sdk.android.core.Callback<Tweet>() {
                            @Override
                            public void failure(@NonNull TwitterException exception) {
                                Log.d("removeItem", "retweet : exception : " + exception);
                                // The retweet failed, so the button goes back to off; a "404"
                                // message also takes the tweet out of the list.
                                button.setToggledOn(false);
                                // 404の場合はリストから削除する。
                                if (exception.getMessage().contains("404")) {
                                    timeline.removeTweet(tweet);
                                }
                            }

                            @Override
                            public void success(@NonNull Result<Tweet> result) {

                                // Retweet成功
                                refreshRetweetState(button,true);

                            }
                        }
                );

            }
        }
    }
}
