// Stand-in for the Twitter Kit's ImageValue (an image in a card): c url, d alt text.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

public class j_2 {
    @SerializedName("url") public String c;
    @SerializedName("alt") public String d;
}
