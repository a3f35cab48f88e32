// Stand-in for the Twitter Kit's HashtagEntity; d0.h_2 is its obfuscated twin.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;
import com.twitter.sdk.android.core.d0.Entity;

public class HashtagEntity extends Entity {
    @SerializedName("text") public String text;
}
