/*
 * Describes one media item that a tweet's attachment media keys point to, with its type, URLs,
 * pixel size and alt text, decoded by Gson.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class MediaAttachment {
    @SerializedName("media_key")
    public final String mediaKey;
    @SerializedName("type")
    public final String type;
    @SerializedName("url")
    public final String url;
    @SerializedName("preview_image_url")
    public final String previewImageUrl;
    @SerializedName("width")
    public final int width;
    @SerializedName("height")
    public final int height;
    @SerializedName("alt_text")
    public final String altText;

    /**
     * Gson instantiates through this constructor and then writes each annotated field present in
     * the JSON. A width or height missing from the response therefore stays 0, and the missing
     * strings stay null.
     */
    private MediaAttachment(){
        this(null, null, 0, 0, 0, null, null, null, null);
    }
    public MediaAttachment(String mediaKey, String type, int durationMs, int height, int width,
                           String url, String previewImageUrl, UnusedPayloadB publicMetrics, String altText){
        this.mediaKey = mediaKey;
        this.type = type;
        this.height = height;
        this.width = width;
        this.url = url;
        this.previewImageUrl  = previewImageUrl;
        this.altText = altText;
    }
}
