package com.twitter.sdk.android.tweetui;

import android.widget.Toast;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

/**
 * Result of the destroy request. A failure answered 404 shows the HasBeenDeleted text; any other
 * failure shows nothing.
 */
class DeleteResultCallback extends com.twitter.sdk.android.core.Callback<com.twitter.sdk.android.core.models.Tweet> {
    final DeleteConfirmListener confirmListener;

    DeleteResultCallback(DeleteConfirmListener deleteConfirmListener) {
        confirmListener = deleteConfirmListener;
    }

    @Override
    public void failure(com.twitter.sdk.android.core.TwitterException exception) {
        if (!String.valueOf(exception.getMessage()).contains("404")) {
            return;
        }
        Toast toast = Toast.makeText(
                confirmListener.clickListener.actionBarView.getContext(),
                R.string.HasBeenDeleted,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void success(com.twitter.sdk.android.core.Result<com.twitter.sdk.android.core.models.Tweet> result) {
        confirmListener.clickListener.actionBarView.adapter.removeTweet(confirmListener.clickListener.tweet);

        // On success the tweet is removed through removeTweet. When the data source is a UserTimeline and the screen name
        // equals the own @screen name, addTweet is called as well.
        if (confirmListener.clickListener.actionBarView.adapter.getDataSource() instanceof com.twitter.sdk.android.tweetui.UserTimeline
                && TimelineSettings.getInstance().getAtScreenName().equals(confirmListener.clickListener.actionBarView.adapter.getScreenName())) {
            confirmListener.clickListener.actionBarView.adapter.addTweet(confirmListener.clickListener.tweet);
        }

        Toast toast = Toast.makeText(
                confirmListener.clickListener.actionBarView.getContext(),
                R.string.Deleted,
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
