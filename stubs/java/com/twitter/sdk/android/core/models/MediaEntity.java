// Stand-in for the Twitter Kit's MediaEntity (a UrlEntity with an id, image URL and alt text);
// type is "photo", "video" or "animated_gif".
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaEntity extends UrlEntity {
    @SerializedName("id_str") public String idStr;
    @SerializedName("media_url_https") public String mediaUrlHttps;
    @SerializedName("ext_alt_text") public String altText;
    @SerializedName("type") public String type;
    @SerializedName("sizes") public Sizes sizes;
    @SerializedName("video_info") public VideoInfo videoInfo;

    public static class Sizes implements Serializable {
        @SerializedName("medium") public Size medium;
    }

    public static class Size implements Serializable {
        @SerializedName("w") public int w;
        @SerializedName("h") public int h;
    }
}
