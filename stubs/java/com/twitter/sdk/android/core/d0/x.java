// Stand-in for the Twitter Kit's UrlEntity: r url, s expanded URL, t display URL.
package com.twitter.sdk.android.core.d0;

import com.google.gson.annotations.SerializedName;

public class x extends Entity {
    @SerializedName("url") public String r;
    @SerializedName("expanded_url") public String s;
    @SerializedName("display_url") public String t;
}
