// Stand-in for the Twitter Kit's HashtagEntity.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class HashtagEntity extends Entity {
    @SerializedName("text") public String text;
}
