package com.twitter.sdk.android.tweetui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        clickListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Runs only for the "Yes" button. It sends destroy for tweet.id with Boolean.TRUE, and the
        // result goes to DeleteResultCallback.
        com.twitter.sdk.android.core.TwitterCore.getInstance().getApiClient().getStatusesService().
                destroy(clickListener.tweet.id, Boolean.TRUE)
                .enqueue(new DeleteResultCallback(this));
    }
}
