/*
 * Gson target listing the poll ids and media keys attached to a tweet.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class AttachmentIds {
    @SerializedName("poll_ids")
    public String[] pollIds;
    @SerializedName("media_keys")
    public String[] mediaKeys;
}
