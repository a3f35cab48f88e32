/*
 * Asks for confirmation before deleting a tweet, in an AlertDialog built on the action bar's
 * context. Yes hands off to DeleteConfirmListener, which keeps this listener to reach the tweet,
 * the view and its adapter.
 */
package com.twitter.sdk.android.tweetui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dalrilia.android.hometimeline.R;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Read by DeleteConfirmListener and DeleteResultCallback for the context and adapter.
     */
    final CustomTweetActionBarView actionBarView;
    final com.twitter.sdk.android.core.models.Tweet tweet;

    DeleteClickListener(CustomTweetActionBarView customTweetActionBarView, com.twitter.sdk.android.core.models.Tweet targetTweet) {
        actionBarView = customTweetActionBarView;
        tweet = targetTweet;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(actionBarView.getContext());
        builder.setTitle(R.string.DoYouDelete)
                .setPositiveButton(
                        R.string.Yes,
                        new DeleteConfirmListener(this))
                .setNegativeButton(
                        R.string.No,
                        new DialogInterface.OnClickListener() {
                            // Pressing No only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
    }
}
