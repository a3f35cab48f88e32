/*
 * Who may reply to a tweet, as the values Gson maps from JSON strings through each constant's
 * @SerializedName.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public enum ReplySetting {
    @SerializedName("everyone") EVERYONE("everyone"),
    @SerializedName("mentionedUsers") MENTIONED_USERS("mentionedUsers"),
    @SerializedName("following") FOLLOWING("following"),
    @SerializedName("other") OTHER("other");

    ReplySetting(String value){}
}
