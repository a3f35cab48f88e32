// Stand-in for the Twitter Kit's Callback under its obfuscated name: d(p) success, c(z) failure.
// As a Retrofit callback it turns a 2xx response into d(new p(body, response)) and anything else
// into c(new z(..)) whose message holds the HTTP status code and which carries the API's error code.
package com.twitter.sdk.android.core;

import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Response;

public abstract class c<T> implements retrofit2.Callback<T> {
    public abstract void d(p<T> result);

    public abstract void c(z exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            d(new p<>(response.body(), response));
        } else {
            c(new z("HTTP " + response.code() + " " + response.message(), errorCode(response)));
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
        z e = new z(String.valueOf(t.getMessage()));
        e.initCause(t);
        c(e);
    }
}
