// Stand-in for the Twitter Kit's ImageValue (an image in a card): its URL and alt text.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class ImageValue {
    @SerializedName("url") public String url;
    @SerializedName("alt") public String alt;
}
