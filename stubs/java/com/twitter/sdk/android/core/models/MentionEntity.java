// Stand-in for the Twitter Kit's MentionEntity.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MentionEntity extends Entity {
    @SerializedName("screen_name") public String screenName;
}
