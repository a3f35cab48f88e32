// Stand-in for the Twitter Kit's Result: data and response, also readable as a and b.
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;
    public final T a;
    public final Response b;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
        this.a = data;
        this.b = response;
    }
}
