// Stand-in for the Twitter Kit's Callback: success(Result) and failure(TwitterException).
// As a Retrofit callback it turns a 2xx response into success(new Result(body, response)) and
// anything else into failure(..) whose message holds the HTTP status code and which carries the
// API's error code.
package com.twitter.sdk.android.core;

import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            failure(new TwitterException("HTTP " + response.code() + " " + response.message(), errorCode(response)));
        }
    }

    /** The code of the first error in an error body {"errors":[{"code":..}]}, or 0. */
    private static int errorCode(Response<?> response) {
        try {
            return JsonParser.parseString(response.errorBody().string()).getAsJsonObject()
                    .getAsJsonArray("errors").get(0).getAsJsonObject().get("code").getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        TwitterException e = new TwitterException(String.valueOf(t.getMessage()));
        e.initCause(t);
        failure(e);
    }
}
