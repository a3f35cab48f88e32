/*
 * Kinds of link from one tweet to another. Gson maps each JSON string to its constant through
 * @SerializedName, and value holds that same string.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public enum ReferenceType {
    @SerializedName("retweeted") RETWEETED("retweeted"),
    @SerializedName("quoted") QUOTED("quoted"),
    @SerializedName("replied_to") REPLIED_TO("replied_to"),
    @SerializedName("default") DEFAULT("default");

    public final String value;

    ReferenceType(String value){
        this.value = value;
    }
}
