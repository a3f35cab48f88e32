/*
 * Describes one link in a tweet's text. It keeps the start and end positions plus the url,
 * display_url and expanded_url strings, decoded by Gson.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class UrlEntity {
    @SerializedName("start")
    public final int start;
    @SerializedName("end")
    public final int end;
    @SerializedName("url")
    public final String url;
    @SerializedName("display_url")
    public final String displayUrl;
    @SerializedName("expanded_url")
    public final String expandedUrl;

    private UrlEntity() {
        // Gson creates the object here and then overwrites start, end and the three URL strings
        // from any matching JSON keys.
        this(0, 0, null, null, null, 0, null, null, null);
    }
    public UrlEntity(int start, int end, String url, String displayUrl,
                     String expandedUrl, int status, String title,
                     String description, String unwoundUrl){
        this.start = start;
        this.end = end;
        this.url = url;
        this.displayUrl = displayUrl;
        this.expandedUrl = expandedUrl;
    }
}
