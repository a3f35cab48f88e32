// Stand-in for the Twitter Kit's Callback (real name); forwards c's d/c to success/failure.
package com.twitter.sdk.android.core;

public abstract class Callback<T> extends c<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void d(p<T> result) {
        success(result);
    }

    @Override
    public final void c(z exception) {
        failure(exception);
    }
}
