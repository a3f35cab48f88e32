package com.twitter.sdk.android.tweetui;

import android.widget.Toast;

import com.dalrilia.android.hometimeline.R;
import com.dalrilia.android.simpletweetreader.util.TimelineSettings;

/**
 * Result of the destroy request. The exception path shows the HasBeenDeleted text.
 */
class DeleteResultCallback extends com.twitter.sdk.android.core.c<com.twitter.sdk.android.core.d0.u> {
    final DeleteConfirmListener confirmListener;

    DeleteResultCallback(DeleteConfirmListener deleteConfirmListener) {
        confirmListener = deleteConfirmListener;
    }

    @Override
    public void c(com.twitter.sdk.android.core.z exception) {
        Toast toast = Toast.makeText(
                confirmListener.clickListener.actionBarView.getContext(),
                R.string.HasBeenDeleted,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void d(com.twitter.sdk.android.core.p<com.twitter.sdk.android.core.d0.u> result) {
        confirmListener.clickListener.actionBarView.adapter.m(confirmListener.clickListener.tweet);

        // On success the tweet is removed through m. When adapter.g() is a v and adapter.d()
        // equals the own @screen name, l is called as well.
        if (confirmListener.clickListener.actionBarView.adapter.g() instanceof com.twitter.sdk.android.tweetui.v
                && TimelineSettings.getInstance().getAtScreenName().equals(confirmListener.clickListener.actionBarView.adapter.d())) {
            confirmListener.clickListener.actionBarView.adapter.l(confirmListener.clickListener.tweet);
        }

        Toast toast = Toast.makeText(
                confirmListener.clickListener.actionBarView.getContext(),
                R.string.Deleted,
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
