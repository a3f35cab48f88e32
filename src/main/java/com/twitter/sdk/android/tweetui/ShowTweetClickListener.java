/*
 * Lets a compact row refetch its tweet on tap and, once the fetch succeeds, switch that row into
 * its actions-enabled state. The tweet is taken from the view once, when the listener is built, so
 * the row must hold the intended tweet at that moment.
 */
package com.twitter.sdk.android.tweetui;

import android.util.Log;
import android.view.View;

import com.twitter.sdk.android.core.services.StatusesService;

/**
 * On click, fetches this.tweet again through StatusesService. On success it records tweet.idStr in
 * adapter.enabledTweetIds, enables the row's tweet actions and passes the result to the wrapped action.
 */
class ShowTweetClickListener extends BaseTweetAction implements View.OnClickListener {
    final com.twitter.sdk.android.core.models.Tweet tweet;
    final CustomCompactTweetView tweetView;

    ShowTweetClickListener(CustomCompactTweetView tweetView,
            com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet> action) {
        super(action);
        this.tweetView = tweetView;
        // The view's tweet is read once here; later changes to the view's tweet do not affect
        // which id is fetched.
        this.tweet = tweetView.v;
    }

    private void showTweet() {
        final Long tweetId = this.tweet.id;
        StatusesService service = com.twitter.sdk.android.core.TwitterCore.getInstance().getApiClient().getStatusesService();
        // Runs asynchronously, so a tap returns at once and the row changes only when the callback
        // arrives.
        service.show(
                tweetId,
                false,
                true,
                true)
                .enqueue(new com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet>() {
                    @Override
                    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
                        // A failure is only logged; the row and the adapter's id set stay
                        // unchanged.
                        Log.d("ReplyApi2Timeline", "show : exception : " + exception);
                    }

                    @Override
                    public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.models.Tweet> result) {
                        Log.d("ReplyApi2Timeline", "show : success");
                        Log.d("ReplyApi2Timeline", "tweet:createdAt:" + ShowTweetClickListener.this.tweet.createdAt);
                        Log.d("ReplyApi2Timeline", "result:createdAt:" + result.data.createdAt);
                        // The id is recorded before the actions are enabled, then the wrapped
                        // action gets the fetched result.
                        ShowTweetClickListener.this.tweetView.adapter.enabledTweetIds.add(ShowTweetClickListener.this.tweet.idStr);
                        ShowTweetClickListener.this.tweetView.setCustomTweetActionsEnabled(true);
                        ShowTweetClickListener.this.getActionCallback().success(result);
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        showTweet();
    }
}
