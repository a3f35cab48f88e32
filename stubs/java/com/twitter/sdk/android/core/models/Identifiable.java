// Stand-in for the Twitter Kit's Identifiable (models with a numeric id).
package com.twitter.sdk.android.core.models;

public interface Identifiable {
    long getId();
}
