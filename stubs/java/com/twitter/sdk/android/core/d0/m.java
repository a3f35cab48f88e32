// Stand-in for the Twitter Kit's MentionEntity; r is the screen name.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

public class m extends Entity {
    @SerializedName("screen_name") public String r;
}
