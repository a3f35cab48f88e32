/*
 * Describes one @-mention in a tweet's text: its start and end positions, the username as written
 * and the id of the mentioned user, decoded from JSON.
 */
package com.dalrilia.android.simpletweetreader.api.model.v2;

import com.google.gson.annotations.SerializedName;

public class MentionEntity {
    @SerializedName("start")
    public final int start;
    @SerializedName("end")
    public final int end;
    @SerializedName("username")
    public final String username;
    @SerializedName("id")
    public final String id;


    private MentionEntity() {
        this(0, 0, null, null);
    }
    public MentionEntity(int start, int end, String username, String id){
        this.start = start;
        this.end = end;
        this.username = username;
        this.id = id;
    }
}
