// Stand-in for the Twitter Kit's Result under its obfuscated name.
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class p<T> extends Result<T> {
    public p(T data, Response response) {
        super(data, response);
    }
}
