// Part of the Twitter Kit stand-in: a model whose twin fields (the real-named and the obfuscated
// names of one JSON value) are filled from each other once Gson has parsed it.
// Code that builds such a model by hand calls tie() when its fields are set.
package com.twitter.sdk.android.core.d0;

public interface Twin {
    void tie();
}
