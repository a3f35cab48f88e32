/*
 * Describes one hashtag in a tweet's text: its start and end positions in that text and the tag
 * itself, as decoded by Gson.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class HashtagEntity {
    @SerializedName("start")
    public final int start;
    @SerializedName("end")
    public final int end;
    @SerializedName("tag")
    public final String tag;

    private HashtagEntity() {
        this(0, 0, null);
    }
    public HashtagEntity(int start, int end, String tag){
        this.start = start;
        this.end = end;
        this.tag = tag;
    }
}
