// Stand-in for the Twitter Kit's UrlEntity: the URL, its expanded and its display form.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class UrlEntity extends Entity {
    @SerializedName("url") public String url;
    @SerializedName("expanded_url") public String expandedUrl;
    @SerializedName("display_url") public String displayUrl;
}
