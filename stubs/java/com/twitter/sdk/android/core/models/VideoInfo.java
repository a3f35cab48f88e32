// Stand-in for the Twitter Kit's VideoInfo of a video or GIF media entity.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {
    @SerializedName("aspect_ratio") public List<Integer> aspectRatio;
    @SerializedName("duration_millis") public long durationMillis;
    @SerializedName("variants") public List<Variant> variants;

    /** One encoding of the video. */
    public static class Variant implements Serializable {
        @SerializedName("bitrate") public long bitrate;
        @SerializedName("content_type") public String contentType;
        @SerializedName("url") public String url;
    }
}
